/*
 * Carries a camera directory listing on top of BaseResult; data may stay null.
 */
package com.selrevio.imagetransmission.camerafilelib.data

class CameraDirectoriesResult : BaseResult() {

    var data: CameraDirectoryData? = null
}
