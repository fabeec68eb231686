/*
 * A packet whose bytes are always the same constant array, whatever is parsed or set. parse
 * returns this instance, and setCSeq does nothing, so no sequence number is ever written into it.
 */
package rtsp;

import app.cyraria.ParseResult;
import app.cyraria.SimpleCyraRia;

/**
 *  rtsp封包.
 */
public class FixedPacket extends SimpleCyraRia {
    /**
     * The array is static and getBytes hands it out without copying, so a write into the returned
     * array changes it for every instance.
     */
    public static byte[] packetBytes = new byte[]{
            36, 1, 0, 52, -127, -55, 0, 7, -9, -47, -125, -87,
            -71, -95, -123, 108, -1, -1, -1, -1, 0, 1, -110, -68,
            0, 0, 7, 28, 0, 0, 0, 0, 0, 0, 0, 0, -127, -54,
            0, 4, -9, -47, -125, -87, 1, 7, 100, 101, 118, 117,
            115, 101, 114, 0, 0, 0
    };

    public FixedPacket() {
    }

    @Override
    public ParseResult parse(ParseResult parseResult) {
        return this;
    }

    @Override
    public byte[] getBytes() {
        return packetBytes;
    }

    @Override
    public void setCSeq(int cseq) {
        return;
    }
}
