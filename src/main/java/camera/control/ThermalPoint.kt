/*
 * Mutable point with coordinates and float temperature; equals and hashCode use only pointId, so
 * updating the other fields keeps hash-set lookups stable.
 */
package camera.control

class ThermalPoint(var pointId: Int) {
    var pointX = 0
    var pointY = 0
    var pointTemp = 0f

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ThermalPoint) return false

        return pointId == other.pointId
    }

    override fun hashCode(): Int {
        return pointId
    }

    override fun toString(): String {
        return "pointX: $pointX, pointY: $pointY, pointTemp: $pointTemp"
    }
}
