/*
 * Callbacks for stream data keyed by streamId and pts: raw frames, frame metadata and packets; two
 * hand over a ThermalCallback and one an AckCallback for the receiver to answer through.
 */
package app.callback

import camera.control.AckCallback
import camera.control.ThermalCallback

interface FrameDataListener {
    fun onFrameReceived(streamId: Int, pts: Long, data: ByteArray)
    fun onFrameMetaChanged(streamId: Int, pts: Long, dataSize: Long, transmit: ThermalCallback)
    fun onPacketReceived(streamId: Int, pts: Long, dataSize: Int, data: ByteArray, ack: AckCallback)
    fun onStreamDataReceived(streamId: Int, pts: Long, dataSize: Long, data: ByteArray, transmit: ThermalCallback)
}
