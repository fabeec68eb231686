/*
 * Callback type taken by CameraController's thermal log and range queries.
 */
package camera.control

interface ThermalCallback {
    fun onRectUpdated(rectId: Int, maxTemp: Int)
    fun onFrameTimed(timestamp: Int, frameTime: Long, x: Int)
    fun onModeChanged(x: Int)
}
