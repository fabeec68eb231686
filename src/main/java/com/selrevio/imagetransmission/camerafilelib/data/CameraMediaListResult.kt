package com.selrevio.imagetransmission.camerafilelib.data

/**
 * Get files list result from camera
 */
class CameraMediaListResult : BaseResult() {

    /**
     * Null when the response has no data object.
     */
    var data: CameraMediaListData? = null
}
