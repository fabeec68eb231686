package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu SDK's converter: GPS (WGS-84) to BD-09, through GCJ-02 as the app's
 * maps.CoordinateConverter2 computes it, then the BD-09 offset.
 */
public class CoordinateConverter {

    public enum CoordType { GPS }

    private LatLng coord;

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        this.coord = coord;
        return this;
    }

    public LatLng convert() {
        maps.CoordinateConverter2.LatLng gcj = maps.CoordinateConverter2.INSTANCE.convert(coord.longitude, coord.latitude);
        double xPi = Math.PI * 3000.0 / 180.0;
        double x = gcj.getLongitude(), y = gcj.getLatitude();
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}
