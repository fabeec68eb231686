/*
 * Image modes keyed by integer value; unmatched values fall back to NORMAL.
 */
package camera.control

enum class ImageMode(var value: Int) {
    NORMAL(0),
    INSULATOR(1),
    THERMAL_IMAGING(2);

    companion object {
        fun fromValue(value: Int): ImageMode {
            return values().find { it.value == value } ?: NORMAL
        }
    }
}
