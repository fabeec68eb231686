/*
 * Builds and checks the binary frames of a command protocol: static builder methods fill a
 * CyraRiaV2 with header flags, a numeric command id and a payload, and toBytes turns the result
 * into bytes through assemble. Each builder mutates and returns the instance it is given, so a
 * caller creates one with the constructor (which installs a PacketHeaderV2), passes it to one
 * builder and then calls toBytes. A frame is a nine-byte header, the command bytes, a four-byte
 * checksum of those two, the payload, and a final four-byte checksum of everything before it.
 * verifyChecksums recomputes both checksums on a received frame, and hasFirstFlag and
 * hasSecondFlag read the two header flag bits back from byte 4. The builders set the header's
 * sequence field to the length of the payload they lay out, or 0 when there is none, counting four
 * bytes for each intToBytes value.
 */
package protocol;

import cyraria.BaseProtocol;
import app.cyraria.BaseCyraRia;
import app.util.ByteUtils;

import com.selrevio.imagetransmission.log.Logcat;

/**
 * Instances are mutable carriers. Builders overwrite the flags, sequence, command id and payload
 * on whatever header and command the instance already holds, so one object can be rebuilt and sent
 * more than once.
 */
public class CyraRiaV2 extends BaseCyraRia {

    /**
     * Installing PacketHeaderV2 is what makes toBytes emit the nine-byte header with flag bits and
     * a little-endian sequence.
     */
    public CyraRiaV2() {
        header = new PacketHeaderV2();
    }

    public static class Constants {
        /**
         * 0x9D is 157, the id buildCommand157 sends. The field is static but not final, so
         * assigning it at runtime changes what buildCommand157 sends, while getFilmInfo keeps the
         * value it copied when the class was initialized.
         */
        public static int defaultCommand = 0x9D;
        // the reply to the request sent with defaultCommand carries the same id
        public static int getFilmInfo = defaultCommand;
    }

    /**
     * Reuses the received object when it is a CyraRiaV2, overwriting its flags, sequence, id and
     * payload, so the caller's result object itself becomes the ack. Any other type gets a fresh
     * instance instead.
     */
    @Override
    public BaseProtocol buildAck(BaseProtocol result) {
        if (result instanceof CyraRiaV2) {
            return buildCommand128((CyraRiaV2) result);
        }
        return buildCommand128(new CyraRiaV2());
    }

    /**
     * Serializes the current header, command and payload on every call with nothing cached, so a
     * builder applied after an earlier toBytes shows up in the next call.
     */
    @Override
    public byte[] toBytes() {
        return assemble(header, command, payload);
    }

    @Override
    public boolean isResponseFlagSet() {
        // A missing header counts as "not set" rather than throwing.
        if (header != null) {
            return header.isResponse();
        }
        return false;
    }

    /**
     * Only the encoding changes here. The flags and the sequence it writes are inherited header
     * fields that the builders set through setAckFlag, setResponseFlag and setSequence.
     */
    public static class PacketHeaderV2 extends BaseCyraRia.PacketHeader {

        @Override
        public byte[] encode() {
            // Fixed nine-byte layout: four constant marker bytes, one flag byte, then four
            // sequence bytes.
            byte[] data = new byte[9];
            data[0] = 0x55;
            data[1] = 0x66;
            data[2] = (byte) 0xAA;
            data[3] = (byte) 0xBB;
            // Bit 0 carries the response flag and bit 1 the ack flag. For example, response true
            // with ack false gives 0x01, ack alone gives 0x02, and both give 0x03.
            byte flag = 0;
            if (responseFlag) {
                flag = 1;
            }
            if (ackFlag) {
                flag = (byte) (flag | 2);
            }

            data[4] = (byte) (flag & 0xff);
            // Sequence is written least significant byte first, so 10 becomes 0A 00 00 00. Each
            // shift is masked to one byte.
            data[5] = (byte) (this.sequence & 0xff);
            data[6] = (byte) (this.sequence >>> 8 & 0xff);
            data[7] = (byte) (this.sequence >>> 16 & 0xff);
            data[8] = (byte) (this.sequence >>> 24 & 0xff);
            return data;
        }
    }

    /**
     * Tests bit 0 of byte 4, where PacketHeaderV2.encode puts the response flag. Null input and
     * arrays shorter than 20 bytes give false. Twenty is the smallest frame under verifyChecksums'
     * offsets: a 12-byte head plus two four-byte checksums with no payload.
     */
    public static boolean hasFirstFlag(byte[] data) {
        if (data == null) {
            return false;
        }
        return (data.length >= 20) && (1 == (data[4] & 1));
    }

    /**
     * Tests bit 1 of byte 4, the ack flag. The byte is sign-extended to int before the shift, but
     * only bit 1 survives the mask, so a flag byte of 0xFE still yields true.
     */
    public static boolean hasSecondFlag(byte[] data) {
        if (data == null) {
            return false;
        }
        return (data.length >= 20) && (1 == (data[4] >>> 1 & 1));
    }

    // Frame: header + command, checksum of those, payload, then checksum of all preceding bytes.
    public final byte[] assemble(BaseCyraRia.PacketHeader header, BaseCyraRia.Command command, byte[] payload) {
        // Encoding header and command first fixes every offset: the head checksum goes right after
        // them, and the payload starts four bytes later.
        byte[] headerData = header.encode();
        byte[] commandData = command.toBytes();
        byte[] buffer;
        if (payload != null) {
            // Eight extra bytes hold the head checksum and the trailing frame checksum. For
            // example, a 9-byte header, a 3-byte command and a 5-byte payload give 25 bytes: head
            // checksum at 12..15, payload at 16..20 and frame checksum at 21..24.
            buffer = new byte[(headerData.length + commandData.length + payload.length + 8)];
            System.arraycopy(payload, 0, buffer, headerData.length + commandData.length + 4, payload.length);
        } else {
            // A null payload just removes the payload region, so the two checksums sit back to
            // back. An empty array produces the same size.
            buffer = new byte[(headerData.length + commandData.length + 8)];
        }

        // Header and command are joined in a scratch buffer so the head checksum covers exactly
        // those bytes and none of the payload.
        byte[] headCommandBuffer = new byte[(headerData.length + commandData.length)];
        System.arraycopy(headerData, 0, headCommandBuffer, 0, headerData.length);
        System.arraycopy(commandData, 0, headCommandBuffer, headerData.length, commandData.length);
        // The layout reserves four bytes for this value. verifyChecksums decodes bytes 12..15 as
        // little-endian, so intToBytes must produce that order and length for frames built here to
        // verify.
        byte[] headChecksumData = ByteUtils.intToBytes(BaseProtocol.checksum(headCommandBuffer, headCommandBuffer.length));

        System.arraycopy(headCommandBuffer, 0, buffer, 0, headCommandBuffer.length);
        System.arraycopy(headChecksumData, 0, buffer, headCommandBuffer.length, headChecksumData.length);
        // Must run after header, command, head checksum and payload are all in place, because it
        // sums every byte before the final four.
        int tmpCRC = BaseProtocol.checksum(buffer, buffer.length - 4);
        // Stored least significant byte first, matching how verifyChecksums decodes the trailing
        // four bytes.
        buffer[buffer.length - 4] = (byte) (tmpCRC & 0xff);
        buffer[buffer.length - 3] = (byte) (tmpCRC >>> 8 & 0xff);
        buffer[buffer.length - 2] = (byte) (tmpCRC >>> 16 & 0xff);
        buffer[buffer.length - 1] = (byte) (tmpCRC >>> 24 & 0xff);
        return buffer;
    }

    // Returns 1 when both the head checksum and the frame checksum match, -1 otherwise.
    public static int verifyChecksums(byte[] dataEntry) {
        // Takes bytes 0..11 as the head, which fits a 9-byte header plus a 3-byte command; a frame
        // with another command length would fail this check. The direct reads of bytes 12..15
        // below need at least 16 bytes in the array.
        byte[] headData = ByteUtils.copyRange(dataEntry, 0, 12);
        int headCheckSumValue = BaseProtocol.checksum(headData, headData.length);
        // Little-endian decode: bytes 12..15 of 34 12 00 00 give 0x1234. Masking each byte with
        // 0xff first keeps sign extension from setting higher bits.
        int gotHeadCheckSumValue = 0 | ((0xff & (int) dataEntry[15]) << 24 & 0xff000000)
                | ((0xff & (int) dataEntry[14]) << 16 & 0xff0000)
                | ((0xff & (int) dataEntry[13]) << 8 & 0xff00) |
                (0xff & (int) dataEntry[12]);
        // A head mismatch returns before the frame checksum is computed, so only the first failure
        // is logged.
        if (headCheckSumValue != gotHeadCheckSumValue) {
            Logcat.e("RCProtocolV2", "head check sum(" + gotHeadCheckSumValue + ") not equals to calculated(" + headCheckSumValue + ")");
            return -1;
        }

        // The trailing four bytes are read from the end, so this check works for any payload size.
        byte[] checkSumRawData = ByteUtils.copyRange(dataEntry, dataEntry.length - 4, 4);
        int checkSum = 0 | ((0xff & (int) checkSumRawData[3]) << 24 & 0xff000000)
                | ((0xff & (int) checkSumRawData[2]) << 16 & 0xff0000)
                | ((0xff & (int) checkSumRawData[1]) << 8 & 0xff00) |
                (0xff & (int) checkSumRawData[0]);
        // Sums everything except the last four bytes, the same span assemble summed before writing
        // them.
        int calculatedCheckSum = BaseProtocol.checksum(dataEntry, dataEntry.length - 4);
        if (checkSum != calculatedCheckSum) {
            Logcat.e("RCProtocolV2", "dataEntry from protocol not equal: " + checkSum + ", calculate value: " + calculatedCheckSum + ", buffer: " + ByteUtils.toHexString(dataEntry));
            return -1;
        }
        return 1;
    }

    /**
     * Called by buildAck. Like every builder here, it writes into the header and command that pt
     * already holds, so pt must carry both. It returns the same pt, ready for toBytes.
     */
    public static CyraRiaV2 buildCommand128(CyraRiaV2 pt) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(0);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(128);
        pt.setCommand(c);
        // Setting null clears any payload left from an earlier build, so a reused object is sent
        // with the no-payload layout.
        pt.setPayload(null);
        return pt;
    }

    /**
     * The boolean goes out as one byte, 1 for true and 0 for false, and sequence 1 matches that
     * single byte.
     */
    public static CyraRiaV2 buildCommand129(CyraRiaV2 pt, boolean arg1) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(1);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(129);
        pt.setCommand(c);
        pt.setPayload(new byte[]{(byte) (arg1 ? 1 : 0)});
        return pt;
    }

    /**
     * Same shape as buildCommand128 apart from the id: flags response-only, sequence 0, no
     * payload.
     */
    public static CyraRiaV2 buildCommand130(CyraRiaV2 pt) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(0);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(130);
        pt.setCommand(c);
        pt.setPayload(null);
        return pt;
    }

    /**
     * Only the low 8 bits of arg1 are sent, so 300 goes out as 0x2C.
     */
    public static CyraRiaV2 buildCommand131(CyraRiaV2 pt, int arg1) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(1);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(131);
        pt.setCommand(c);
        pt.setPayload(new byte[]{(byte) (arg1 & 0xff)});
        return pt;
    }

    /**
     * Payload is ten bytes: arg1 and arg2 as single bytes, then arg3 to arg6 each as 16-bit
     * little-endian. For example, arg3 = 300 becomes 2C 01. Sequence 10 equals that length.
     */
    public static CyraRiaV2 buildCommand132(CyraRiaV2 pt, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(10);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(132);
        pt.setCommand(c);
        pt.setPayload(new byte[]{(byte) arg1, (byte) arg2, (byte) arg3, (byte) (arg3 >>> 8), (byte) arg4, (byte) (arg4 >>> 8), (byte) arg5, (byte) (arg5 >>> 8), (byte) arg6, (byte) (arg6 >>> 8)});
        return pt;
    }

    public static CyraRiaV2 buildCommand133(CyraRiaV2 pt) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(0);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(133);
        pt.setCommand(c);
        pt.setPayload(null);
        return pt;
    }

    /**
     * One-byte payload holding arg1's low 8 bits; larger values wrap, so 256 is sent as 0.
     */
    public static CyraRiaV2 buildCommand134(CyraRiaV2 pt, int arg1) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(1);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(134);
        pt.setCommand(c);
        pt.setPayload(new byte[]{(byte) (arg1 & 0xff)});
        return pt;
    }

    public static CyraRiaV2 buildCommand135(CyraRiaV2 pt) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(0);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(135);
        pt.setCommand(c);
        pt.setPayload(null);
        return pt;
    }

    public static CyraRiaV2 buildCommand136(CyraRiaV2 pt, int arg1) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(1);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(136);
        pt.setCommand(c);
        pt.setPayload(new byte[]{(byte) (arg1 & 0xff)});
        return pt;
    }

    public static CyraRiaV2 buildCommand137(CyraRiaV2 pt) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(0);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(137);
        pt.setCommand(c);
        pt.setPayload(null);
        return pt;
    }

    /**
     * Five bytes: arg1 and arg2 as 16-bit little-endian pairs, then the boolean as 1 or 0. Bits
     * above 16 are dropped, so 70000 (0x11170) would be sent as 70 11.
     */
    public static CyraRiaV2 buildCommand138(CyraRiaV2 pt, int arg1, int arg2, boolean arg3) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(5);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(138);
        pt.setCommand(c);
        pt.setPayload(new byte[]{(byte) arg1, (byte) (arg1 >>> 8), (byte) arg2, (byte) (arg2 >>> 8), (byte) (arg3 ? 1 : 0)});
        return pt;
    }

    /**
     * Nine bytes: arg1 to arg4 as 16-bit little-endian pairs followed by the boolean byte, which
     * is why the sequence is 9.
     */
    public static CyraRiaV2 buildCommand139(CyraRiaV2 pt, int arg1, int arg2, int arg3, int arg4, boolean arg5) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(9);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(139);
        pt.setCommand(c);
        pt.setPayload(new byte[]{(byte) arg1, (byte) (arg1 >>> 8), (byte) arg2, (byte) (arg2 >>> 8), (byte) arg3, (byte) (arg3 >>> 8), (byte) arg4, (byte) (arg4 >>> 8), (byte) (arg5 ? 1 : 0)});
        return pt;
    }

    /**
     * No-payload request, so the frame carries only header, command and the two checksums.
     */
    public static CyraRiaV2 buildCommand140(CyraRiaV2 pt) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(0);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(140);
        pt.setCommand(c);
        pt.setPayload(null);
        return pt;
    }

    public static CyraRiaV2 buildCommand141(CyraRiaV2 pt, int arg1) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(1);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(141);
        pt.setCommand(c);
        pt.setPayload(new byte[]{(byte) (arg1 & 0xff)});
        return pt;
    }

    public static CyraRiaV2 buildCommand143(CyraRiaV2 pt) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(0);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(143);
        pt.setCommand(c);
        pt.setPayload(null);
        return pt;
    }

    public static CyraRiaV2 buildCommand144(CyraRiaV2 pt, boolean arg1) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(1);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(144);
        pt.setCommand(c);
        pt.setPayload(new byte[]{(byte) (arg1 ? 1 : 0)});
        return pt;
    }

    /**
     * Unlike most builders, this one sets the ack flag and clears the response flag, so header
     * byte 4 becomes 0x02 and hasSecondFlag, not hasFirstFlag, is true on the frame. Payload is
     * seven bytes: arg1 as 16-bit little-endian, then arg2 to arg6 one byte each.
     */
    public static CyraRiaV2 buildCommand145(CyraRiaV2 pt, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(true);
        header.setResponseFlag(false);
        header.setSequence(7);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(145);
        pt.setCommand(c);
        pt.setPayload(new byte[]{(byte) arg1, (byte) (arg1 >>> 8), (byte) arg2, (byte) arg3, (byte) arg4, (byte) arg5, (byte) arg6});
        return pt;
    }

    /**
     * The long is narrowed to its low 32 bits before encoding, so anything above 0xFFFFFFFF loses
     * its upper half. Sequence 4 counts the four bytes reserved for that int.
     */
    public static CyraRiaV2 buildCommand7(CyraRiaV2 pt, long arg1) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(4);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(7);
        pt.setCommand(c);
        pt.setPayload(ByteUtils.intToBytes((int) arg1));
        return pt;
    }

    public static CyraRiaV2 buildCommand146(CyraRiaV2 pt) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(0);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(146);
        pt.setCommand(c);
        pt.setPayload(null);
        return pt;
    }

    /**
     * Two single-byte values, each cut to its low 8 bits, hence sequence 2.
     */
    public static CyraRiaV2 buildCommand147(CyraRiaV2 pt, int arg1, int arg2) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(2);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(147);
        pt.setCommand(c);
        pt.setPayload(new byte[]{(byte) (arg1 & 0xff), (byte) (arg2 & 0xff)});
        return pt;
    }

    public static CyraRiaV2 buildCommand148(CyraRiaV2 pt) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(0);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(148);
        pt.setCommand(c);
        pt.setPayload(null);
        return pt;
    }

    public static CyraRiaV2 buildCommand149(CyraRiaV2 pt, boolean arg1) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(1);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(149);
        pt.setCommand(c);
        pt.setPayload(new byte[]{(byte) (arg1 ? 1 : 0)});
        return pt;
    }

    /**
     * Payload is arg1's low byte followed by arg2 encoded by intToBytes; sequence 5 counts 1 + 4.
     */
    public static CyraRiaV2 buildCommand151(CyraRiaV2 pt, int arg1, int arg2) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(5);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(151);
        pt.setCommand(c);
        pt.setPayload(ByteUtils.concat(new byte[]{(byte) arg1}, ByteUtils.intToBytes(arg2)));
        return pt;
    }


    /**
     * Both flags are cleared here, so header byte 4 is 0x00 and both hasFirstFlag and
     * hasSecondFlag return false on the resulting frame.
     */
    public static CyraRiaV2 buildCommand152(CyraRiaV2 pt, int arg1) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(false);
        header.setSequence(1);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(152);
        pt.setCommand(c);
        pt.setPayload(new byte[]{(byte) (arg1 & 0xff)});
        return pt;
    }

    public static CyraRiaV2 buildCommand153(CyraRiaV2 pt, int arg1) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(1);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(153);
        pt.setCommand(c);
        pt.setPayload(new byte[]{(byte) (arg1 & 0xff)});
        return pt;
    }

    /**
     * The plain (byte) casts keep the low 8 bits, the same result the & 0xff masks give in other
     * builders.
     */
    public static CyraRiaV2 buildCommand154(CyraRiaV2 pt, int arg1, int arg2) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(2);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(154);
        pt.setCommand(c);
        pt.setPayload(new byte[]{(byte) arg1, (byte) arg2});
        return pt;
    }

    /**
     * Takes no argument but still sends one byte. new byte[1] is zero-filled, so the payload is a
     * single 0x00 and the sequence is 1.
     */
    public static CyraRiaV2 buildCommand155(CyraRiaV2 pt) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(1);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(155);
        pt.setCommand(c);
        pt.setPayload(new byte[1]);
        return pt;
    }

    /**
     * The caller's byte is sent unchanged, so no masking is needed.
     */
    public static CyraRiaV2 buildCommand156(CyraRiaV2 pt, byte arg1) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(1);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(156);
        pt.setCommand(c);
        pt.setPayload(new byte[]{arg1});
        return pt;
    }

    /**
     * The id is read from Constants.defaultCommand at call time, so it follows any runtime
     * assignment to that field.
     */
    public static CyraRiaV2 buildCommand157(CyraRiaV2 pt) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(0);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(Constants.defaultCommand);
        pt.setCommand(c);
        pt.setPayload(null);
        return pt;
    }

    /**
     * Like buildCommand152, both flags stay clear, giving flag byte 0x00.
     */
    public static CyraRiaV2 buildCommand159(CyraRiaV2 pt, int arg1) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(false);
        header.setSequence(1);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(159);
        pt.setCommand(c);
        pt.setPayload(new byte[]{(byte) (arg1 & 0xff)});
        return pt;
    }

    public static CyraRiaV2 buildCommand160(CyraRiaV2 pt) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(0);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(160);
        pt.setCommand(c);
        pt.setPayload(null);
        return pt;
    }

    public static CyraRiaV2 buildCommand161(CyraRiaV2 pt, boolean arg1) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(1);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(161);
        pt.setCommand(c);
        pt.setPayload(new byte[]{(byte) (arg1 ? 1 : 0)});
        return pt;
    }

    public static CyraRiaV2 buildCommand162(CyraRiaV2 pt) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(0);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(162);
        pt.setCommand(c);
        pt.setPayload(null);
        return pt;
    }

    public static CyraRiaV2 buildCommand163(CyraRiaV2 pt, boolean arg1) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(1);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(163);
        pt.setCommand(c);
        pt.setPayload(new byte[]{(byte) (arg1 ? 1 : 0)});
        return pt;
    }

    public static CyraRiaV2 buildCommand164(CyraRiaV2 pt) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(0);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(164);
        pt.setCommand(c);
        pt.setPayload(null);
        return pt;
    }

    public static CyraRiaV2 buildCommand165(CyraRiaV2 pt, int arg1) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(1);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(165);
        pt.setCommand(c);
        pt.setPayload(new byte[]{(byte) (arg1 & 0xff)});
        return pt;
    }

    public static CyraRiaV2 buildCommand166(CyraRiaV2 pt) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(0);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(166);
        pt.setCommand(c);
        pt.setPayload(null);
        return pt;
    }

    /**
     * The mapping is reversed compared with the other boolean builders: true sends 0 and false
     * sends 1. By precedence the & 0xff applies only to the 1 and leaves it unchanged.
     */
    public static CyraRiaV2 buildCommand167(CyraRiaV2 pt, boolean arg1) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(1);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(167);
        pt.setCommand(c);
        pt.setPayload(new byte[]{(byte) ((arg1) ? 0 : 1 & 0xff)});
        return pt;
    }

    public static CyraRiaV2 buildCommand168(CyraRiaV2 pt) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(0);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(168);
        pt.setCommand(c);
        pt.setPayload(null);
        return pt;
    }

    /**
     * Shares id 169 with buildCommand169Byte. This form sends no payload, and the other sends one
     * byte with sequence 1.
     */
    public static CyraRiaV2 buildCommand169(CyraRiaV2 pt) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(0);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(169);
        pt.setCommand(c);
        pt.setPayload(null);
        return pt;
    }

    /**
     * Same id as buildCommand169, but with arg1's low byte as payload.
     */
    public static CyraRiaV2 buildCommand169Byte(CyraRiaV2 pt, int arg1) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(1);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(169);
        pt.setCommand(c);
        pt.setPayload(new byte[]{(byte) (arg1 & 0xff)});
        return pt;
    }

    /**
     * The boolean byte comes first, then arg2 to arg5 as 16-bit little-endian pairs, nine bytes in
     * all.
     */
    public static CyraRiaV2 buildCommand170(CyraRiaV2 pt, boolean arg1, int arg2, int arg3, int arg4, int arg5) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(9);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(170);
        pt.setCommand(c);
        pt.setPayload(new byte[]{(byte) (arg1 ? 1 : 0), (byte) arg2, (byte) (arg2 >>> 8), (byte) arg3, (byte) (arg3 >>> 8), (byte) arg4, (byte) (arg4 >>> 8), (byte) arg5, (byte) (arg5 >>> 8)});
        return pt;
    }

    public static CyraRiaV2 buildCommand172(CyraRiaV2 pt) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(0);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(172);
        pt.setCommand(c);
        pt.setPayload(null);
        return pt;
    }

    /**
     * Overloaded with the boolean form below. Both use id 175; this one sends no payload.
     */
    public static CyraRiaV2 buildCommand175(CyraRiaV2 pt) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(0);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(175);
        pt.setCommand(c);
        pt.setPayload(null);
        return pt;
    }

    /**
     * One-byte payload, 1 or 0, on the same id 175 as the no-argument overload.
     */
    public static CyraRiaV2 buildCommand175(CyraRiaV2 pt, boolean arg1) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(1);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(175);
        pt.setCommand(c);
        pt.setPayload(new byte[]{(byte) (arg1 ? 1 : 0)});
        return pt;
    }

    public static CyraRiaV2 buildCommand180(CyraRiaV2 pt) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(0);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(180);
        pt.setCommand(c);
        pt.setPayload(null);
        return pt;
    }

    public static CyraRiaV2 buildCommand182(CyraRiaV2 pt) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(0);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(182);
        pt.setCommand(c);
        pt.setPayload(null);
        return pt;
    }

    public static CyraRiaV2 buildCommand183(CyraRiaV2 pt, boolean arg1) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(1);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(183);
        pt.setCommand(c);
        pt.setPayload(new byte[]{(byte) (arg1 ? 1 : 0)});
        return pt;
    }

    public static CyraRiaV2 buildCommand184(CyraRiaV2 pt) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(0);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(184);
        pt.setCommand(c);
        pt.setPayload(null);
        return pt;
    }

    public static CyraRiaV2 buildCommand185(CyraRiaV2 pt, boolean arg1) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(1);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(185);
        pt.setCommand(c);
        pt.setPayload(new byte[]{(byte) (arg1 ? 1 : 0)});
        return pt;
    }

    public static CyraRiaV2 buildCommand186(CyraRiaV2 pt) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(0);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(186);
        pt.setCommand(c);
        pt.setPayload(null);
        return pt;
    }

    /**
     * Uses id 187 with a one-byte boolean payload, in the same shape as the numbered boolean
     * builders.
     */
    public static CyraRiaV2 buildCameraWorkingMode(CyraRiaV2 pt, boolean arg1) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(1);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(187);
        pt.setCommand(c);
        pt.setPayload(new byte[]{(byte) (arg1 ? 1 : 0)});
        return pt;
    }

    public static CyraRiaV2 buildCommand188(CyraRiaV2 pt) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(0);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(188);
        pt.setCommand(c);
        pt.setPayload(null);
        return pt;
    }

    public static CyraRiaV2 buildCommand189(CyraRiaV2 pt, int arg1) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(1);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(189);
        pt.setCommand(c);
        pt.setPayload(new byte[]{(byte) (arg1 & 0xff)});
        return pt;
    }

    public static CyraRiaV2 buildCommand190(CyraRiaV2 pt) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(0);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(190);
        pt.setCommand(c);
        pt.setPayload(null);
        return pt;
    }

    public static CyraRiaV2 buildCommand191(CyraRiaV2 pt, boolean arg1) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(1);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(191);
        pt.setCommand(c);
        pt.setPayload(new byte[]{(byte) (arg1 ? 1 : 0)});
        return pt;
    }

    public static CyraRiaV2 buildCommand192(CyraRiaV2 pt) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(0);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(192);
        pt.setCommand(c);
        pt.setPayload(null);
        return pt;
    }

    public static CyraRiaV2 buildCommand194(CyraRiaV2 pt) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(0);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(194);
        pt.setCommand(c);
        pt.setPayload(null);
        return pt;
    }

    public static CyraRiaV2 buildCommand195(CyraRiaV2 pt, boolean arg1) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(1);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(195);
        pt.setCommand(c);
        pt.setPayload(new byte[]{(byte) (arg1 ? 1 : 0)});
        return pt;
    }

    public static CyraRiaV2 buildCommand196(CyraRiaV2 pt) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(0);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(196);
        pt.setCommand(c);
        pt.setPayload(null);
        return pt;
    }

    /**
     * (byte) arg1 keeps only the low 8 bits, like the masked builders.
     */
    public static CyraRiaV2 buildCommand197(CyraRiaV2 pt, int arg1) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(1);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(197);
        pt.setCommand(c);
        pt.setPayload(new byte[]{(byte) arg1});
        return pt;
    }

    /**
     * Highest id among these no-payload builders; its frame has the same layout as
     * buildCommand128's.
     */
    public static CyraRiaV2 buildCommand207(CyraRiaV2 pt) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(0);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(207);
        pt.setCommand(c);
        pt.setPayload(null);
        return pt;
    }

    /**
     * Id 5. Both longs are narrowed to int and encoded by intToBytes, then arg3 is appended when
     * present. Sequence 8 + arg3.length counts the two four-byte values plus the extra bytes: 108
     * for a 100-byte arg3, and 8 when arg3 is null.
     */
    public static CyraRiaV2 buildDataPacket(CyraRiaV2 pt, long arg1, long arg2, byte[] arg3) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        if (arg3 != null) {
            header.setSequence(8 + arg3.length);
        } else {
            header.setSequence(8);
        }
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(5);
        pt.setCommand(c);

        // The two four-byte values always come first, so a receiver finds arg3's bytes from
        // payload offset 8 on.
        byte[] data = ByteUtils.concat(ByteUtils.intToBytes((int) arg1), ByteUtils.intToBytes((int) arg2));
        if (arg3 != null) {
            data = ByteUtils.concat(data, arg3);
        }
        pt.setPayload(data);
        return pt;
    }

    /**
     * Id 6 with both flags clear. arg1 is passed as the whole payload and its length as the
     * sequence, so it must not be null. An empty array gives sequence 0 and the same frame size as
     * a null payload.
     */
    public static CyraRiaV2 buildRawPacket(CyraRiaV2 pt, byte[] arg1) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(false);
        header.setSequence(arg1.length);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(6);
        pt.setCommand(c);
        pt.setPayload(arg1);
        return pt;
    }

    // Payload is the 16-bit little-endian prefix followed by the given bytes.
    public static CyraRiaV2 buildPrefixedPacket(CyraRiaV2 pt, int prefix, byte[] arg1) {
        // Id 9. Sequence counts the two prefix bytes plus arg1, which must be non-null because its
        // length is read here. Bits of prefix above 16 are dropped, so 0x10203 is sent as 03 02.
        PacketHeader header = pt.getHeader();
        header.setAckFlag(false);
        header.setResponseFlag(true);
        header.setSequence(2 + arg1.length);
        pt.setHeader(header);
        Command c = pt.getCommand();
        c.setCommandId(9);
        pt.setCommand(c);
        // Sized up front for the two prefix bytes plus arg1, whose bytes are copied in from offset
        // 2.
        byte[] data = new byte[arg1.length + 2];
        data[0] = (byte) (prefix & 255);
        data[1] = (byte) (prefix >>> 8 & 255);
        pt.setPayload(data);
        ByteUtils.copyBytes(arg1, 0, data, 2, arg1.length);
        return pt;
    }
}
