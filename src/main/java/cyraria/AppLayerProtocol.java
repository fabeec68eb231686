package cyraria;

import app.cyraria.ParseResult;
import app.util.ByteUtils;
import protocol.CyraRiaV2;

/**
 * Message of the RC link: the CyraRiaV2 header (magic, flags, length in bytes 5..8, of which the
 * link reads 5..6), a one-byte command id at byte 9, the checksum of bytes 0..9 at 10..13, the
 * payload from byte 14, and the checksum of all bytes before it in the last 4. Total = length + 18.
 */
public class AppLayerProtocol extends CyraRiaV2 {

    public AppLayerProtocol() {
        command = new Command() {
            @Override
            public byte[] toBytes() {
                return new byte[]{(byte) (commandId & 0xff)};
            }
        };
    }

    /**
     * The answer to a decode config (cmd 43): an ack with no payload.
     */
    public static ParseResult createModeRequest(AppLayerProtocol pt) {
        PacketHeader header = pt.getHeader();
        header.setAckFlag(true);
        header.setResponseFlag(false);
        header.setSequence(0);
        pt.getCommand().setCommandId(43);
        pt.setPayload(null);
        return pt;
    }

    // Returns 1 when both the head checksum and the frame checksum match, -1 otherwise.
    public static int verifyChecksums(byte[] data) {
        if (data == null || data.length < 18) {
            return -1;
        }
        int head = BaseProtocol.checksum(data, 10);
        int tail = BaseProtocol.checksum(data, data.length - 4);
        boolean valid = head == readInt(data, 10) && tail == readInt(data, data.length - 4);
        return valid ? 1 : -1;
    }

    private static int readInt(byte[] data, int pos) {
        byte[] b = ByteUtils.copyRange(data, pos, 4);
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }
}
