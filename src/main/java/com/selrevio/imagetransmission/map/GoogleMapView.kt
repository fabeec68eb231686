/*
 * Shows a Google MapView inside a ConstraintLayout, tracks the device through the fused location
 * provider and draws one rotated marker at the position given to addMarker. Device fixes and
 * marker positions both go through CoordinateConverter2.convert before reaching the map. Fixes are
 * fed to the map's location layer through CustomLocationSource. onCreate must run before onResume,
 * onPause or onDestroy because it assigns the lateinit client and callback those methods use; the
 * GoogleMap itself arrives later in onMapReady, and calls made before then reach no map.
 */
package com.selrevio.imagetransmission.map

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.toBitmap
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.Granularity
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.LocationSource
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.selrevio.imagetransmission.R
import com.selrevio.imagetransmission.log.Logcat
import maps.CoordinateConverter2
import maps.MapDelegate

class GoogleMapView(
    context: Context,
) : ConstraintLayout(context), MapDelegate, OnMapReadyCallback {

    companion object {
        private const val TAG = "GoogleMapView"
    }

    private val mapView: MapView = MapView(context)
    /**
     * Set by the secondary constructor after init has already requested the map; onMapReady
     * applies it once the map arrives.
     */
    private var initialMapMode: Int? = null
    private var googleMap: GoogleMap? = null
    private var marker: Marker? = null
    private var lastMarkerType = 0
    private var lastLatLng: LatLng? = null
    private var clickListener: OnClickListener? = null
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var locationCallback: LocationCallback
    private lateinit var locationRequest: LocationRequest
    private lateinit var locationSource: CustomLocationSource
    /**
     * Last fix applied by moveToLocation, which serves as the reference point for the 5 m movement
     * check.
     */
    private var lastLocation: Location? = null

    init {
        addView(mapView)
        locationSource = CustomLocationSource()
        mapView.getMapAsync(this)
    }

    constructor(context: Context, mapMode: Int) : this(context) {
        initialMapMode = mapMode
    }

    private fun onLocationUpdate(location: Location?) {
        location?.let {
            moveToLocation(it, true)
        }
    }

    private fun onMapTap(latLng: LatLng) {
        clickListener?.onClick(this)
    }

    @SuppressLint("MissingPermission")
    private fun setupLocationClient() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
        // The cached last known fix, if there is one, is applied with animate true, so it is the
        // only update that moves the camera.
        fusedLocationClient.lastLocation.addOnSuccessListener {
            onLocationUpdate(it)
        }
        // Requests high-accuracy fixes every 1000 ms, delivered only after at least 5 m of
        // movement, and waits for an accurate first fix.
        locationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 1000).apply {
            setMinUpdateDistanceMeters(5f)
            setGranularity(Granularity.GRANULARITY_FINE)
            setWaitForAccurateLocation(true)
        }.build()
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)
                val location = locationResult.locations.last()

                Logcat.d(TAG, "location updated, location($location")
                // Only fixes with accuracy within 40 m that moved more than 5 m are applied
                if (location.hasAccuracy() && location.accuracy <= 40f) {
                    // Null until moveToLocation has run once, so the first accurate update is
                    // applied directly.
                    val distance = lastLocation?.distanceTo(location)
                    Logcat.d(TAG, "location updated, distance: $distance")
                    if (distance == null || distance > 5) {
                        moveToLocation(location)
                    }
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun requestLocationUpdates() {
        fusedLocationClient.requestLocationUpdates(
            locationRequest, locationCallback, Looper.getMainLooper()
        )
    }

    fun moveToLocation(location: Location, animate: Boolean = false) {
        lastLocation = location
        // convert takes longitude first, and its result is repacked into a Google LatLng.
        val convertedLatLng =
            CoordinateConverter2.convert(location.longitude, location.latitude)
        val latLng = LatLng(convertedLatLng.latitude, convertedLatLng.longitude)
        // Pushing the point to the source moves the map's my-location indicator even when the
        // camera stays where it is.
        locationSource.dispatchLocation(latLng)
        if (animate) {
            // Example: the first last-known fix animates the camera to that point at zoom level
            // 16; later callback fixes leave the camera alone.
            googleMap?.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    latLng,
                    16f
                )
            )
        }
    }

    private fun applyMapMode(mapMode: Int) {
        // 0 and 1 match the values FpvMapImpl stores; any other value selects MAP_TYPE_NONE, and
        // nothing happens while googleMap is still null.
        when (mapMode) {
            0 -> googleMap?.setMapType(GoogleMap.MAP_TYPE_NORMAL)
            1 -> googleMap?.setMapType(GoogleMap.MAP_TYPE_SATELLITE)
            else -> googleMap?.setMapType(GoogleMap.MAP_TYPE_NONE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state is not handed to the MapView, so it always starts fresh.
        mapView.onCreate(null)
        setupLocationClient()
    }

    @SuppressLint("MissingPermission")
    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        // The location layer enabled below takes its fixes from locationSource, which gets its
        // listener through activate.
        googleMap?.setLocationSource(locationSource)
        googleMap?.setOnMapClickListener(::onMapTap)
        googleMap?.uiSettings?.isMyLocationButtonEnabled = false
        googleMap?.isMyLocationEnabled = true
        initialMapMode?.let {
            applyMapMode(it)
        }
    }

    override fun addMarker(latitude: Double, longitude: Double, type: Int) {


        // Skips the redraw when the raw coordinates and type match the last call and the marker is
        // visible; if the map was not ready last time, marker stayed null, so the same call draws
        // again.
        if (lastLatLng?.latitude == latitude
            && lastLatLng?.longitude == longitude
            && marker?.isVisible == true && lastMarkerType == type){
            Logcat.w(TAG, "current position equal prev, and mark has been added")
            return
        }

        marker?.remove()
        marker = null

        // Raw, unconverted coordinates are kept so the next comparison matches the values the
        // caller passes.
        lastLatLng = LatLng(latitude, longitude)

        val convertedLatLng =
            CoordinateConverter2.convert(lastLatLng!!.longitude, lastLatLng!!.latitude)
        val latLng = LatLng(convertedLatLng.latitude, convertedLatLng.longitude)

        val icon = AppCompatResources.getDrawable(context, R.drawable.generic_track_point_icon)?.toBitmap()?.let {
            BitmapDescriptorFactory.fromBitmap(it)
        }

        val markerOptions = MarkerOptions()
            .position(latLng).rotation(type.toFloat())
            .icon(icon)
        lastMarkerType = type
        marker = googleMap?.addMarker(markerOptions)
    }

    override fun onDestroy() {
        mapView.onDestroy()
        // Clearing the cached position and type makes the next addMarker draw regardless of its
        // arguments.
        fusedLocationClient.removeLocationUpdates(locationCallback)
        lastLatLng = null
        lastMarkerType = 0
    }

    override fun onPause() {
        mapView.onPause()
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    override fun onResume() {
        mapView.onResume()
        requestLocationUpdates()
    }

    override fun setMapMode(mapMode: Int) {
        applyMapMode(mapMode)
    }

    override fun setMapOnClickListener(listener: OnClickListener) {
        clickListener = listener
    }

    // Feeds converted positions to the map's location layer
    class CustomLocationSource : LocationSource {

        private var listener: LocationSource.OnLocationChangedListener? = null

        fun dispatchLocation(latLng: LatLng) {
            // Each dispatched fix gets a fixed 100 m accuracy, whatever the accuracy of the device
            // fix was.
            val location = Location("CustomLocationProvider").apply {
                latitude = latLng.latitude
                longitude = latLng.longitude
                accuracy = 100f
            }
            // Fixes are dropped before the map activates the source and after it deactivates it.
            listener?.onLocationChanged(location)
        }

        override fun activate(listener: LocationSource.OnLocationChangedListener) {
            this.listener = listener
        }

        override fun deactivate() {
            listener = null
        }
    }
}
