/*
 * Mutable rectangle measurement: corner coordinates plus the maximum and minimum temperatures and
 * where each occurs. Identity rests on rectId alone, so equals and hashCode ignore every measured
 * field and an updated rectangle still matches its earlier copy in sets and maps.
 */
package camera.control

class ThermalRectTempInfo(var rectId: Int) {

    var startX = 0
    var startY = 0
    var endX = 0
    var endY = 0
    var maxTemp = 0f
    var maxTempX = 0
    var maxTempY = 0
    var minTemp = 0f
    var minTempX = 0
    var minTempY = 0


    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ThermalRectTempInfo) return false

        return rectId == other.rectId
    }

    override fun hashCode(): Int {
        return rectId
    }

    /**
     * toString omits rectId, so rectangles with equal values print identically.
     */
    override fun toString(): String {
        return "ThermalRectTempInfo{" +
                "startX: " + startX +
                ", startY: " + startY +
                ", endX: " + endX +
                ", endY: " + endY +
                "," +
                "maxTemp: " + maxTemp +
                ", maxTempX: " + maxTempX +
                ", maxTempY: " + maxTempY +
                "," +
                "minTemp: " + minTemp +
                ", minTempX: " + minTempX +
                ", minTempY: " + minTempY +
                '}'
    }
}
