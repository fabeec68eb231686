/*
 * Single callback that hands a changed, non-null CameraWorkMode to its listener.
 */
package app.callback

import camera.control.CameraWorkMode

interface WorkModeListener {
    fun onWorkModeChanged(workMode: CameraWorkMode)
}
