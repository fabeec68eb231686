package telemetry;

import cyraria.BaseProtocol;

public class PacketUtil {

    /**
     * An OSD frame ends in the low byte of the unsigned sum of all its bytes before it.
     * Returns 1 when it does, 0 otherwise.
     */
    public static int checkFrame(byte[] frame) {
        int sum = BaseProtocol.checksum(frame, frame.length - 1);
        return (byte) sum == frame[frame.length - 1] ? 1 : 0;
    }
}
