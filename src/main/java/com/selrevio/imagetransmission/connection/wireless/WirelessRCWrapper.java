/*
 * Supplies the format-specific hooks that BaseRCWrapper uses to frame the RC byte stream. It finds
 * a packet by its 4-byte header flag, reads the payload length, checks the checksums and reads the
 * two ack-related flags. When data is out of step, it drops bytes until the next header flag.
 */
package com.selrevio.imagetransmission.connection.wireless;

import app.cyraria.ParseResult;
import app.usb2.DataChannel;
import app.util.ByteUtils;

import com.selrevio.imagetransmission.contract.parser.BaseParser;
import com.selrevio.imagetransmission.contract.wrapper.BaseRCWrapper;

import cyraria.AppLayerProtocol;
import protocol.CyraRiaV2;

/**
 * Frames the RC link (AppLayerProtocol): big-endian header flag 0x5566AABB in bytes 0..3, flags
 * in byte 4, the payload length in bytes 5..8, 18 bytes of overhead.
 */
public class WirelessRCWrapper extends BaseRCWrapper {

    public WirelessRCWrapper(BaseParser parser, DataChannel channel) {
        super(parser, channel);
    }

    @Override
    public ParseResult createMessage() {
        return new AppLayerProtocol();
    }

    @Override
    public byte[] trimToPacket(byte[] buff) {
        // The first 9 bytes are the header flag, the flags byte and the length field, which is
        // enough for readLengthField.
        return ByteUtils.copyRange(buff, 0, 9);
    }

    @Override
    public int getHeaderFlag() {
        // 1432791739 is the same int as 0x5566AABB, and it is compared with readHeaderFlag's
        // big-endian result.
        return 1432791739;
    }

    @Override
    public int readHeaderFlag(byte[] packet) {
        return ((packet[0] & 0xFF) << 24) | ((packet[1] & 0xFF) << 16) | ((packet[2] & 0xFF) << 8) | (packet[3] & 0xFF);
    }

    @Override
    public int getMinPacketLength() {
        // With 18 bytes of overhead, a packet with an empty payload is exactly 18 bytes.
        return 18;
    }

    @Override
    public boolean isAckPacket(byte[] packet) {
        return CyraRiaV2.hasSecondFlag(packet);
    }

    @Override
    public boolean needsAck(byte[] packet) {
        return CyraRiaV2.hasFirstFlag(packet);
    }

    @Override
    public boolean isValidPacket(byte[] packet) {
        // verifyChecksums returns an int, and only the value 1 counts as valid.
        return AppLayerProtocol.verifyChecksums(packet) == 1;
    }

    @Override
    public int readLengthField(byte[] packet) {
        // Unlike the header flag, the length is little-endian. For example, bytes 10 00 00 00 give
        // 16, and computeTotalLength then gives 34.
        return (packet[5] & 0xFF) | (packet[6] & 0xFF) << 8 | (packet[7] & 0xFF) << 16 | (packet[8] & 0xFF) << 24;
    }

    @Override
    public int computeTotalLength(int dataLen) {
        return dataLen + 18;
    }

    @Override
    public byte[] skipToNextPacket(byte[] buff) {
        if (buff == null || buff.length <= 1) return null;
        // Drops the first byte so that the flag at offset 0 is not matched again, then searches. A
        // buffer of 0 or 1 bytes gives null.
        return skipInvalidBytes(ByteUtils.copyRange(buff, 1, buff.length - 1));
    }

    @Override
    public byte[] skipInvalidBytes(byte[] buff) {
        // Tries every offset where 4 bytes fit and returns the rest of the buffer from the first
        // match, flag included. It returns null when nothing matches, including when fewer than 4
        // bytes remain, even if they start a flag.
        for (int i = 0; i + 4 <= buff.length; i++) {
            if (readHeaderFlag(ByteUtils.copyRange(buff, i, 4)) == getHeaderFlag()) {
                return ByteUtils.copyRange(buff, i, buff.length - i);
            }
        }
        return null;
    }
}
