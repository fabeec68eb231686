/*
 * Mutable pair of main and sub work-mode codes with a readable toString.
 */
package camera.control

class CameraWorkMode(
    var mainWorkMode: Int,
    var subWorkMode: Int
) {

    override fun toString(): String {
        return "CameraWorkMode{ mainWorkMode: $mainWorkMode, subWorkMode: $subWorkMode}"
    }

    companion object
}
