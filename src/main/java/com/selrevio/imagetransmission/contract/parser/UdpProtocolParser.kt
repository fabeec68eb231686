/*
 * Parses framed UDP packets and hands decoded payloads to two callbacks. The header overrides read
 * the command id from byte 11 and a little-endian payload length from bytes 5..8, and slice the
 * payload from byte 16. parseCommand switches on that id: commands 0x05, 0x07 and 0x08 go to the
 * ThermalCallback, and 0x09 goes to the AckCallback. A command that arrives before its callback is
 * registered is dropped without a log entry.
 */
package com.selrevio.imagetransmission.contract.parser

import android.content.Context
import app.cyraria.ParseResult
import app.util.ByteUtils
import camera.control.AckCallback
import camera.control.ThermalCallback
import com.selrevio.imagetransmission.log.Logcat

class UdpProtocolParser(context: Context) : FramedRCParser(context) {
    // 回调
    private var cmdCallback: ThermalCallback? = null
    private var dataCallback: AckCallback? = null

    /**
     * Returns an empty array when buffer is null, dataLen is negative, buffer is shorter than the
     * 16-byte header, or the payload would run past the end; e.g. a 20-byte buffer allows dataLen
     * up to 4.
     */
    override fun getProtocolData(buffer: ByteArray?, dataLen: Int): ByteArray {
        // data 从第16个字节开始
        val start = 16
        if (buffer == null || dataLen < 0 || buffer.size < start || dataLen > buffer.size - start) {
            Logcat.e("UdpParser", "invalid data length: $dataLen, buffer size: ${buffer?.size}")
            return ByteArray(0)
        }

        return ByteUtils.copyRange(buffer, start, dataLen)
    }

    override fun parseCommand(cmdId: Int, data: ByteArray?): ParseResult? {
        Logcat.d("UdpParser", "onGetUdpData, cmd id: $cmdId, data: ${ByteUtils.toHexString(data)}")

        when (cmdId) {
            0x05 -> {
                //获取测温信息
                if (null != cmdCallback) {
                    // Defaults to 1 when the payload has no byte 5, i.e. 5 bytes or fewer.
                    val fregPro: Int = if (data != null && data.size > 5) data[5].toInt() else 1
                    // Bytes 1..4 form an unsigned little-endian value built in a Long so it stays
                    // non-negative; e.g. 0x10, 0x27, 0x00, 0x00 gives 10000.
                    if (data != null && data.size > 4) {
                        //temperature
                        val temperature =
                            ((data[4].toLong() and 0xffL) shl 24 and 0xff000000L) or
                                    ((data[3].toLong() and 0xffL) shl 16 and 0xff0000L) or
                                    ((data[2].toLong() and 0xffL) shl 8 and 0xff00L) or
                                    (data[1].toLong() and 0xffL)
                        // Byte 0 picks the type code passed on: 0x01 and 0x00 pass through, 0x02
                        // becomes 0x04, and 0xFF (read signed as -1) becomes 0x05; any other value
                        // is ignored with no log.
                        when (data[0].toInt()) {
                            0x01 -> {
                                cmdCallback?.onFrameTimed(0x01, temperature, fregPro)
                            }

                            0x00 -> {
                                cmdCallback?.onFrameTimed(0x00, temperature, fregPro)
                            }

                            0x02 -> {
                                cmdCallback?.onFrameTimed(0x04, temperature, fregPro)
                            }

                            -0x01 -> {
                                cmdCallback?.onFrameTimed(0x05, temperature, fregPro)
                            }
                        }
                    } else {
                        Logcat.e("UdpParser", "invalid data for cmd id: $cmdId")
                    }
                }
            }

            0x07 -> {
                //change mode
                if (null != cmdCallback) {
                    // An empty payload logs and leaves early, returning null like every other
                    // path.
                    if (data == null || data.isEmpty()) {
                        Logcat.e("UdpParser", "invalid data for cmd id: $cmdId")
                        return null
                    }
                    // Byte 0 of 1 reports mode 0x02 and 0 reports 0x03; other values are ignored.
                    when (data[0].toInt()) {
                        0x01 -> {
                            cmdCallback?.onModeChanged(0x02)
                        }

                        0x00 -> {
                            cmdCallback?.onModeChanged(0x03)
                        }
                    }
                }
            }

            0x08 -> {
                //get framed temperature
                if (null != cmdCallback) {
                    if (data == null || data.size < 2) {
                        Logcat.e("UdpParser", "invalid data for cmd id: $cmdId")
                        return null
                    }
                    // Both bytes are read signed, so values above 127 arrive negative, e.g. 0xC8
                    // becomes -56.
                    val from = data[0].toInt()
                    val to = data[1].toInt()
                    cmdCallback?.onRectUpdated(from, to)
                }
            }

            0x09 -> {
                //ack of a prefixed packet (cmd 9)
                if (null != dataCallback) {
                    // Three bytes are needed: two for the index and one for the status.
                    if (data == null || data.size < 3) {
                        Logcat.e("UdpParser", "invalid data for cmd id: $cmdId")
                        return null
                    }
                    // Bytes 0..1 are the packet index, 16-bit little-endian. Byte 2 is the status,
                    // read signed.
                    val color =
                        (data[0].toInt() and 0xff) or (data[1].toInt() shl 8 and 0xff00)
                    dataCallback?.onAck(color, data[2].toInt())
                }
            }

            0x0a -> {
                //set fra
                data?.getOrNull(0)?.toInt()
            }
        }

        // No branch builds a ParseResult, so the result is null for every command.
        return null
    }

    override fun getCmdId(buffer: ByteArray?): Int {
        // Needs a non-null buffer of at least 12 bytes, otherwise it throws; the mask keeps the id
        // in 0..255.
        return buffer!![11].toInt() and 0xff
    }

    override fun gteProtocolDataLen(buffer: ByteArray?): Int {
        // Little-endian length from bytes 5..8, e.g. 0x20, 0, 0, 0 gives 32; the top-byte mask
        // -0x1000000 equals 0xFF000000, so a length of 2^31 or more comes out negative, which
        // getProtocolData rejects.
        return ((buffer!![5].toInt() and 0xff) or (buffer[6].toInt() shl 8 and 0xff00) or (buffer[7].toInt() shl 16 and 0xff0000) or (buffer[8].toInt() shl 24 and -0x1000000))
    }

    //get real temperature
    fun setCmdCallback(callback: ThermalCallback) {
        // Compared with equals, so re-registering an equal callback leaves the field untouched.
        if (this.cmdCallback != callback) {
            this.cmdCallback = callback
        }
    }

    fun setDataCallback(callback: AckCallback) {
        // Replaces any earlier ack callback without a check.
        this.dataCallback = callback
    }

    companion object
}
