/*
 * Tracking states keyed by integer; an unknown value such as 7 resolves to OFF.
 */
package camera.control

enum class TrackStatus(var value: Int) {
    OFF(0), ON(1), TARGET_UNAVAILABLE(2), TRACK_IS_OFF(3), GPS_DATA_UNAVAILABLE(4);

    companion object {
        fun fromValue(value: Int): TrackStatus {
            return values().find { it.value == value } ?: OFF
        }
    }
}
