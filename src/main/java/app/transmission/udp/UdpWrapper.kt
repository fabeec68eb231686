/*
 * Frames CyraRiaV2 packets over a DataChannel by giving BaseRCWrapper the header constant, length
 * readers and resync helpers it parses with. A header is read from bytes 0–8: a big-endian flag in
 * 0–3 and a little-endian length in 5–8, with 20 bytes added to get the total size. After a bad
 * packet, the stream is rescanned for the header flag at 4-byte-aligned offsets. The send helpers
 * build a packet through CyraRiaV2 and pass it to send.
 */
package app.transmission.udp

import app.cyraria.BaseCyraRia
import app.usb2.DataChannel
import app.util.ByteUtils
import com.selrevio.imagetransmission.contract.parser.BaseParser
import com.selrevio.imagetransmission.contract.wrapper.BaseRCWrapper
import com.selrevio.imagetransmission.log.Logcat
import protocol.CyraRiaV2

/**
 * # UdpWrapper
 *
 * description：UDP包装器，负责数据包的发送和接收。
 *
 * 提供对数据包的处理，例如发送自定义数据包、处理ACK包等。
 *
 * 继承自BaseRCWrapper。
 */
internal class UdpWrapper(parser: BaseParser, driver: DataChannel) :
    BaseRCWrapper(parser, driver) {

    override fun createMessage(): BaseCyraRia {
        return CyraRiaV2() // 返回协议实现
    }

    override fun getHeaderFlag(): Int {
        return 1432791739 // 返回数据包头标识
    }

    override fun getMinPacketLength(): Int {
        return 20 // 返回协议最小包长度
    }

    fun getMaxPacketLength(): Int {
        return 300 // 返回协议最大包长度
    }

    override fun readHeaderFlag(head: ByteArray): Int {
        // Masks undo the sign extension of toInt on negative bytes, so byte -1 contributes 0xFF in
        // its slot rather than setting all higher bits.
        return head[0].toInt() shl 24 and -0x1000000 or (head[1].toInt() shl 16 and 0xFF0000) or (head[2].toInt() shl 8 and 0xFF00) or (head[3].toInt() and 0xFF) // 从头部读取标识
    }

    override fun readLengthField(head: ByteArray): Int {
        // Byte 4 is skipped and byte 5 is the low byte; bytes 5–8 = 10, 1, 0, 0 give 10 + 256 =
        // 266.
        return (head[5].toInt() and 0xFF) or (head[6].toInt() shl 8 and 0xFF00) or (head[7].toInt() shl 16 and 0xFF0000) or (head[8].toInt() shl 24 and -0x1000000) // 从头部读取长度字段
    }

    override fun computeTotalLength(i: Int): Int {
        // A payload length of 266 gives 286 bytes; length 0 gives 20, equal to getMinPacketLength.
        return i + 20 // 计算包总长度，i为负载长度
    }

    override fun isAckPacket(bs: ByteArray?): Boolean {
        return CyraRiaV2.hasSecondFlag(bs) // 判断是否为ACK包
    }

    override fun needsAck(bs: ByteArray?): Boolean {
        return CyraRiaV2.hasFirstFlag(bs) // 判断是否需要ACK响应
    }

    override fun isValidPacket(bs: ByteArray?): Boolean {
        return CyraRiaV2.verifyChecksums(bs) == 1 // 验证包的有效性
    }

    override fun skipToNextPacket(bs: ByteArray?): ByteArray? {
        var data: ByteArray? = null
        if (bs != null && bs.size > 0) {
            // Dropping the first 4 bytes stops the search from matching the same header again; the
            // index found is relative to origin, not bs.
            val origin = ByteUtils.copyRange(bs, 4, bs.size - 4)
            val index = indexOfMagic(origin)
            Logcat.e("UdpWrapper", "invalid protocol from full data, throw head and find index: $index")
            if (index != -1) {
                data = ByteUtils.copyRange(origin, index, origin.size - index)
            }
        }
        // Null means no header flag was found in the remaining bytes.
        return data
    }

    override fun skipInvalidBytes(buff: ByteArray): ByteArray? {
        var data: ByteArray? = null
        val tmp = indexOfMagic(buff)
        if (tmp != -1) {
            data = ByteUtils.copyRange(buff, tmp, buff.size - tmp)
        }
        return data
    }

    override fun trimToPacket(bs: ByteArray?): ByteArray {
        // The 9 bytes cover both the flag (0–3) and the length field (5–8).
        return ByteUtils.copyRange(bs, 0, 9) // 取包的前9字节
    }

    fun sendTcp(bs: ByteArray?) {
        if (bs != null && bs.isNotEmpty()) {
            // The cast throws ClassCastException if protocol is not a CyraRiaV2.
            val packet = CyraRiaV2.buildRawPacket(protocol as CyraRiaV2, bs) // 构建数据包
            send(packet) // 发送数据包
        } else {
            Logcat.w("UdpWrapper", "data is empty")
        }
    }

    fun sendTcpPacket(i: Int, bs: ByteArray?) {
        if (bs != null && bs.isNotEmpty()) {
            val packet = CyraRiaV2.buildPrefixedPacket(protocol as CyraRiaV2, i, bs) // 构建带前缀的数据包
            send(packet) // 发送数据包
        } else {
            Logcat.w("UdpWrapper", "data is empty")
        }
    }

    fun indexOfMagic(bs: ByteArray?): Int {
        var index = -1
        if (bs != null) {
            // Only offsets 0, 4, 8 and so on are checked; with fewer than 4 bytes the range is
            // empty and -1 is returned.
            for (i in 0..bs.size - 4 step 4) {
                if ((bs[i].toInt() shl 24 and -0x1000000 or (bs[i + 1].toInt() shl 16 and 0xFF0000) or (bs[i + 2].toInt() shl 8 and 0xFF00) or (bs[i + 3].toInt() and 0xFF)) == 1432791739) {
                    index = i
                    break
                }
            }
        }
        return index
    }

    fun sendTcpTimestamp(timestamp: Long) {
        val packet = CyraRiaV2.buildCommand7(protocol as CyraRiaV2, timestamp) // 构建命令包
        send(packet) // 发送命令包
    }

    fun sendTcpWithHeader(value: Long, timestamp: Long, header: ByteArray) {
        val packet = CyraRiaV2.buildDataPacket(
            protocol as CyraRiaV2, value, timestamp, header // 构建带头部的数据包
        )
        send(packet) // 发送数据包
    }

    companion object
}
