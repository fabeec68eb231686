/*
 * Device state callbacks where implementers must handle mode and active changes, while the
 * enabled, model, status and TrackStatus callbacks do nothing by default.
 */
package app.callback

import camera.control.ImageMode
import camera.control.TrackStatus

interface DeviceStateListener {
    fun onModeChanged(mode: Int)
    fun onActiveChanged(active: Boolean)

    fun onEnabledChanged(enabled: Boolean) {}
    fun onModelChanged(model: ImageMode) {}
    fun onStatusChanged(status: Int) {}

    fun onDeviceStateChanged(state: TrackStatus) {}
}
