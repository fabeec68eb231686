/*
 * Holds the camera files listed under one path for one media type; toString shows each entry
 * through CameraMediaFile.toString.
 */
package com.selrevio.imagetransmission.camerafilelib.data

import com.google.gson.annotations.SerializedName
import app.media.type.MediaType

class CameraMediaListData {

    @SerializedName("media_type")
    var type: Int = MediaType.PHOTO.ordinal

    var path: String = ""

    var list: MutableList<CameraMediaFile> = mutableListOf()

    override fun toString(): String {
        return "CameraMediaListData{ type: $type, path: $path, fileList: $list}"
    }
}
