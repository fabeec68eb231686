/*
 * Single callback that hands a changed, non-null TripodConfig to its listener.
 */
package app.callback

import camera.control.TripodConfig

interface ConfigListener {
    fun onConfigChanged(config: TripodConfig)
}
