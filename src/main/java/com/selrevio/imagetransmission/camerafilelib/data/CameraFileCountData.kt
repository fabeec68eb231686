package com.selrevio.imagetransmission.camerafilelib.data

import com.google.gson.annotations.SerializedName
import app.media.type.MediaType

/**
 * Camera file count data
 */
class CameraFileCountData {

    /** the number of specified file(s) */
    var count: Int = 0

    /**
     * Int ordinal under the key media_type, defaulting to PHOTO, as in the other data classes.
     */
    @SerializedName("media_type")
    var type: Int = MediaType.PHOTO.ordinal

    var path: String = ""
}
