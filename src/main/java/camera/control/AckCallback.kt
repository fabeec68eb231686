package camera.control

/**
 * Answer of the camera to one packet of a UDP transfer: the packet's index and its status
 * (1 received; negative values are errors).
 */
interface AckCallback {
    fun onAck(ackIndex: Int, status: Int)
}
