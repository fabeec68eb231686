/*
 * Supplies the MapDelegate that FpvMapImpl creates when mapType is 1, as a ConstraintLayout built
 * from the context alone. Its onCreate only defers to the inherited MapDelegate implementation.
 */
package com.selrevio.imagetransmission.map

import android.content.Context
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import maps.MapDelegate

/**
 * Built without a map mode, so the stored normal or satellite choice does not reach it at
 * creation.
 */
class GaodeMapView(context: Context) : ConstraintLayout(context), MapDelegate {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun setMapMode(mapMode: Int) {
        TODO("Not yet implemented")
    }

    override fun addMarker(latitude: Double, longitude: Double, type: Int) {
        TODO("Not yet implemented")
    }

    override fun setMapOnClickListener(listener: OnClickListener) {
        TODO("Not yet implemented")
    }

    override fun onDestroy() {
        TODO("Not yet implemented")
    }

    override fun onPause() {
        TODO("Not yet implemented")
    }

    override fun onResume() {
        TODO("Not yet implemented")
    }
}
