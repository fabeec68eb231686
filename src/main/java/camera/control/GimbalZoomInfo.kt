/*
 * Holds gimbal and zoom version strings plus mutable status codes, with equality defined by the
 * versions alone.
 */
package camera.control

class GimbalZoomInfo(
    var gimbalVersion: String,
    var zoomVersion: String
) {

    var gimbalStatus = 0
    var zoomStatus = 0

    /**
     * gimbalStatus and zoomStatus take no part in equals or hashCode, so two objects differing
     * only in status compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GimbalZoomInfo) return false
        if (gimbalVersion != other.gimbalVersion) return false
        if (zoomVersion != other.zoomVersion) return false
        return true
    }

    override fun hashCode(): Int {
        var result = gimbalVersion.hashCode()
        result = 31 * result + zoomVersion.hashCode()
        return result
    }

    override fun toString(): String {
        return "GimbalZoomInfo(gimbalVersion=$gimbalVersion, zoomVersion=$zoomVersion)"
    }
}
