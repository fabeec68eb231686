/*
 * Hosts a vendor map chosen by mapType inside a FrameLayout and overlays a layer button that opens
 * a popup for switching between normal and satellite rendering. The chosen mode is persisted in
 * PreferenceStore under one key, which is read at construction and again each time the popup
 * opens. MapLifecycle calls are forwarded to the MapDelegate, and map taps come back through
 * onClick, which passes them on to the listener given to setOnClickListener.
 */
package com.selrevio.imagetransmission.map

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import com.selrevio.imagetransmission.R
import com.selrevio.imagetransmission.log.Logcat
import maps.MapDelegate
import maps.MapLifecycle
import app.util.PreferenceStore

class FpvMapImpl(context: Context, val mapType: Int) :
    FrameLayout(context), MapLifecycle, View.OnClickListener {

    companion object {
        private const val TAG = "FpvMapImpl"
        /**
         * Preference key for the map mode; onClick writes 0 for normal and 1 for satellite.
         */
        private const val CURRENT_FPV_MAP_MODE = "config_map_mode"
    }

    private val context: Context
    private val mapView: MapDelegate
    private val prefs: PreferenceStore
    lateinit var imvModeLayer: ImageView
    /**
     * Assigned only through the overridden setOnClickListener, and it must be set before a map tap
     * reaches onClick, or the lateinit read throws.
     */
    private lateinit var clickListener: View.OnClickListener

    var popupWindow: PopupWindow? = null
    lateinit var imvModeNormal: ImageView
    lateinit var imvModeSatellite: ImageView

    init {
        this.context = context
        this.prefs = PreferenceStore(context)
        val mapMode = prefs.getInt(CURRENT_FPV_MAP_MODE, 0)
        // prefs must exist before the map is built because the stored mode picks its initial
        // rendering; the map is added before the layer button so the button draws above it.
        this.mapView = setupMapView(mapMode)
        initLayerButton()
    }

    private fun onLayerButtonClick(v: View) {
        showModePopup()
    }

    private fun setupMapView(mapMode: Int): MapDelegate {
        // Example: mapType 1 builds GaodeMapView with no mode and 2 builds GoogleMapView with the
        // stored mode; any other value builds Baidu, where a stored 0 becomes type 1 and a stored
        // 1 becomes 2.
        val view: MapDelegate = when (mapType) {
            1 -> GaodeMapView(context)
            2 -> GoogleMapView(context, mapMode)
            else -> {
                // Baidu map types differ from the stored mode values
                val baiduMode = when (mapMode) {
                    1 -> 2
                    2 -> 3
                    else -> 1
                }
                BaiduMapView(context, baiduMode)
            }
        }
        // Map taps come back into onClick's else branch; only delegates that are Views get
        // attached to this layout.
        view.setMapOnClickListener(this)
        if (view is View) {
            this.addView(view)
        }

        return view
    }

    private fun initLayerButton() {
        imvModeLayer = ImageView(context)
        imvModeLayer.setImageResource(R.drawable.selector_map_selected_mode)
        imvModeLayer.setBackgroundResource(R.drawable.background_map_mode_selected)
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.TOP or Gravity.END

        layoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.dp_16)
        layoutParams.rightMargin = resources.getDimensionPixelSize(R.dimen.dp_8)
        this.addView(imvModeLayer, layoutParams)
        imvModeLayer.setOnClickListener { v -> onLayerButtonClick(v) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mapView.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        popupWindow?.dismiss()
        mapView.onDestroy()
    }

    override fun onPause() {
        mapView.onPause()
    }

    override fun onResume() {
        mapView.onResume()
    }

    override fun setMapLocation(latitude: Double, longitude: Double, type: Int) {
        mapView.addMarker(latitude, longitude, type)
    }
    private fun showModePopup() {
        // The popup and its two buttons are built on the first open and then reused, so the
        // lateinit buttons are valid only after this block has run once.
        if (popupWindow == null) {

            val mView = LayoutInflater.from(this.context)
                .inflate(R.layout.item_map_mode_popup_window, null)

            imvModeNormal = mView.findViewById<ImageView>(R.id.map_normal)!!
            imvModeSatellite = mView.findViewById<ImageView>(R.id.map_satellite)!!
            imvModeNormal.setOnClickListener(this)
            imvModeSatellite.setOnClickListener(this)
            popupWindow = PopupWindow(mView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            popupWindow!!.isOutsideTouchable = true
        }
        val mapMode = prefs.getInt(CURRENT_FPV_MAP_MODE, 0)
        Logcat.d(TAG, "mapMode: $mapMode")
        // Selection is refreshed from storage on every open: 1 selects satellite, and any other
        // value selects normal.
        if (mapMode == 1) {
            imvModeNormal.isSelected = false
            imvModeSatellite.isSelected = true
        } else {
            imvModeSatellite.isSelected = false
            imvModeNormal.isSelected = true
        }
        popupWindow?.showAsDropDown(imvModeLayer)
    }

    override fun onClick(v: View?) {
        // Each popup button persists its mode, applies it and closes the popup; any other view,
        // such as the map, is reported to clickListener with this wrapper as the source.
        when (v?.id) {
            R.id.map_normal -> {
                prefs.putInt2(CURRENT_FPV_MAP_MODE, 0)
                mapView.setMapMode(0)
                v?.isSelected = true
                imvModeSatellite.isSelected = false
                popupWindow?.dismiss()
            }
            R.id.map_satellite -> {
                prefs.putInt2(CURRENT_FPV_MAP_MODE, 1)
                mapView.setMapMode(1)
                v?.isSelected = true
                imvModeNormal.isSelected = false
                popupWindow?.dismiss()
            }
            else -> clickListener.onClick(this)
        }
    }

    override fun setOnClickListener(f: OnClickListener?) {
        // Stores the listener for forwarded map taps instead of attaching it to the FrameLayout
        // itself; passing null throws here.
        clickListener = f!!
    }
}
