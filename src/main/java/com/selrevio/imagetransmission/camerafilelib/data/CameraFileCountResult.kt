package com.selrevio.imagetransmission.camerafilelib.data

/**
 * Get files count result from camera
 */
class CameraFileCountResult : BaseResult() {

    /**
     * Null when the response has no data object, so callers must check it.
     */
    var data: CameraFileCountData? = null
}
