package com.selrevio.imagetransmission.camerafilelib.data

import com.google.gson.annotations.SerializedName
import app.media.type.MediaType

/**
 * Unlike the other data classes, type holds the MediaType enum itself rather than its ordinal.
 */
class DeleteFileResult {

    /** delete file result, true means success, while false means failure */
    var success = false

    @SerializedName("media_type")
    var type: MediaType = MediaType.PHOTO
}
