/*
 * Single callback that hands a changed, non-null CameraInfo to its listener.
 */
package app.callback

import com.selrevio.imagetransmission.contract.protocol.camera.CameraInfo

interface CameraInfoListener {
    fun onCameraInfoChanged(info: CameraInfo)
}
