package com.selrevio.imagetransmission.camerafilelib.data

/** The wrapper every media API reply shares: whether the camera did what was asked. */
open class BaseResult {
    var success = false
}
