/*
 * Describes one file on the camera: its MediaType ordinal under the JSON key media_type, its name,
 * and a url that may be null.
 */
package com.selrevio.imagetransmission.camerafilelib.data

import com.google.gson.annotations.SerializedName
import app.media.type.MediaType

class CameraMediaFile {

    @SerializedName("media_type")
    var type: Int = MediaType.PHOTO.ordinal

    var name: String = ""

    /**
     * The url of the media file.
     * */
    var url: String? = null

    override fun toString(): String {
        return "CameraMediaFile{ type: $type, name: $name, url: $url}"
    }
}
