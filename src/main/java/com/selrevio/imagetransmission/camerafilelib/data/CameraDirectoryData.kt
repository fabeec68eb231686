/*
 * Describes the camera directories for one media type; Gson reads and writes the type as an Int
 * MediaType ordinal under the key media_type.
 */
package com.selrevio.imagetransmission.camerafilelib.data

import com.google.gson.annotations.SerializedName
import app.media.type.MediaType

class CameraDirectoryData {

    @SerializedName("media_type")
    var type: Int = MediaType.PHOTO.ordinal

    var directories: MutableList<Directory> = mutableListOf()

    class Directory {

        var name: String = ""
        var path: String = ""
    }
}
