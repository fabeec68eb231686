package maps

import android.os.Bundle
import android.view.View

/**
 * One map SDK's view as FpvMapImpl drives it: lifecycle, map mode (0 normal, 1 satellite), the
 * drone marker and map taps.
 */
interface MapDelegate {

    fun onCreate(savedInstanceState: Bundle?) {
    }

    fun onDestroy()

    fun onPause()

    fun onResume()

    fun setMapMode(mapMode: Int)

    fun addMarker(latitude: Double, longitude: Double, type: Int)

    fun setMapOnClickListener(listener: View.OnClickListener)
}
