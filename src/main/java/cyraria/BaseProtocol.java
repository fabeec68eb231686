package cyraria;

import app.cyraria.ParseResult;

/**
 * A framed message of the camera protocols, with the checksum their frames carry.
 */
public abstract class BaseProtocol extends ParseResult {

    /**
     * Sum of the first len bytes, each read unsigned (bytes 0xFF and 0x01 give 256), as the
     * firmware upgrade sums the file it sends.
     */
    public static int checksum(byte[] data, int len) {
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum += data[i] & 0xff;
        }
        return sum;
    }
}
