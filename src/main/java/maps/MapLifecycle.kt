package maps

import android.os.Bundle

/**
 * The map as the activity drives it: its lifecycle and the drone position from telemetry.
 */
interface MapLifecycle {

    fun onCreate(savedInstanceState: Bundle?) {
    }

    fun onDestroy()

    fun onPause()

    fun onResume()

    fun setMapLocation(latitude: Double, longitude: Double, type: Int)
}
