/*
 * Builds FpvMapImpl the way the app does and checks three things: the drone marker, the map SDK
 * and mode picked from stored settings, and the WGS-84 to GCJ-02 conversion. createMap reads the
 * settings afresh on each call. So one test can store a setting and then build a new map to see
 * its effect. baiduMap reaches the SDK map object through the view tree: the first child's first
 * child must be the MapView.
 */
package com.selrevio.imagetransmission.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.PreferenceStore;
import maps.CoordinateConverter2;
import maps.MapTypeProvider;
import telemetry.TelemetryData;

@RunWith(RobolectricTestRunner.class)
public class FpvMapTest {

    /** Built as MainActivity.createMapView/addMapToLayout build it. */
    private static FpvMapImpl createMap(Context context) {
        FpvMapImpl map = new FpvMapImpl(context, MapTypeProvider.Companion.getInstance(context).getMapType());
        // An empty listener is set before onCreate, in the same order the app uses to build the
        // map.
        map.setOnClickListener(v -> { });
        // A null Bundle means the map starts with no saved state.
        map.onCreate(null);
        return map;
    }

    private static BaiduMap baiduMap(FpvMapImpl map) {
        return ((MapView) ((ViewGroup) map.getChildAt(0)).getChildAt(0)).getMap();
    }

    /** As MainActivity.updateMapPosition moves it: one marker, at the newest GPS fix in the map's system. */
    @Test
    public void droneMarkerFollowsTheTelemetry() {
        FpvMapImpl map = createMap(RuntimeEnvironment.getApplication());
        TelemetryData telemetry = new TelemetryData();
        telemetry.setLatitude(22.54f);
        telemetry.setLongitude(113.95f);
        // Zoom is left at the telemetry's default, so only the position varies between the two
        // calls.
        map.setMapLocation(telemetry.getLatitude(), telemetry.getLongitude(), telemetry.getZoom());
        telemetry.setLatitude(22.61f);
        telemetry.setLongitude(114.02f);
        map.setMapLocation(telemetry.getLatitude(), telemetry.getLongitude(), telemetry.getZoom());

        // Two calls and still one overlay: a later fix moves the single marker rather than adding
        // another.
        assertEquals(1, baiduMap(map).getOverlays().size());
        LatLng shown = ((Marker) baiduMap(map).getOverlays().get(0)).getPosition();
        // The expected point uses the same float literals as the telemetry setters, so both sides
        // widen to identical doubles before conversion. That is why a 1e-9 tolerance holds.
        LatLng expected = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(22.61f, 114.02f)).convert();
        assertEquals(expected.latitude, shown.latitude, 1e-9);
        assertEquals(expected.longitude, shown.longitude, 1e-9);
    }

    /** config_map_type picks the SDK (Baidu unless set), config_map_mode 1 opens it on satellite. */
    @Test
    public void theSettingsChooseTheMapAndItsMode() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(BaiduMap.MAP_TYPE_NORMAL, baiduMap(createMap(context)).getMapType());
        PreferenceStore prefs = new PreferenceStore(context);
        prefs.putInt2("config_map_mode", 1);
        // Stored settings persist between createMap calls, so this second map is built after mode
        // 1 is already saved.
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, baiduMap(createMap(context)).getMapType());
        prefs.putInt2("config_map_type", 2);
        // With config_map_type set to 2, the view's first child is a GoogleMapView instead of the
        // SDK map wrapper.
        assertTrue(createMap(context).getChildAt(0) instanceof GoogleMapView);
    }

    /** WGS-84 to GCJ-02 on a known point in Beijing; outside China a point stays as it is. */
    @Test
    public void gpsConvertsToGcj02InsideChinaOnly() {
        // convert takes longitude first and latitude second, the reverse of the LatLng it returns.
        CoordinateConverter2.LatLng beijing = CoordinateConverter2.INSTANCE.convert(116.404, 39.915);
        assertEquals(39.91640428150164, beijing.getLatitude(), 1e-9);
        assertEquals(116.41024449916938, beijing.getLongitude(), 1e-9);
        CoordinateConverter2.LatLng paris = CoordinateConverter2.INSTANCE.convert(2.35, 48.85);
        // A delta of 0 demands exact equality: outside China the input doubles come back
        // untouched.
        assertEquals(48.85, paris.getLatitude(), 0);
        assertEquals(2.35, paris.getLongitude(), 0);
    }
}
