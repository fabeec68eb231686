/*
 * Tripod setup keyed by an immutable mode byte, with mutable flags for HDR, log, recording and
 * link zoom, and byte settings for gimbal motion, install direction, video output and stitching.
 */
package camera.control

class TripodConfig(val mode: Byte) {

    var hdrStatus = false
    var logStatus = false
    var recordStatus = false

    var gimbalMotionMode: Byte = 0
    var gimbalInstallDirection: Byte = 0
    var videoOutputMode: Byte = 0
    /**
     * Starts at -1 while the other byte settings start at 0.
     */
    var stitchingMode: Byte = -1
    var linkZoom = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is TripodConfig) return false

        return mode == other.mode
    }

    /**
     * Matches equals, which compares only mode; a mode byte of -1 hashes to -1.
     */
    override fun hashCode(): Int {
        return mode.toInt()
    }

    override fun toString(): String {
        return "TripodConfig{" +
                "mode='" + mode +
                ", hdrStatus='" + hdrStatus +
                ", logStatus=" + logStatus +
                ", recordStatus=" + recordStatus +
                ", gimbalMotionMode=" + gimbalMotionMode +
                ", gimbalInstallDirection=" + gimbalInstallDirection +
                ", videoOutputMode=" + videoOutputMode +
                ", stitchingMode=" + stitchingMode +
                ", linkZoom=" + linkZoom +
                '}'
    }

    companion object
}
