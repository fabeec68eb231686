/*
 * Copy, join, encode and hex-format helpers for byte arrays, each returning a new array or string
 * and leaving its inputs unchanged.
 */
package app.util;

/**
 * Byte array helpers for the protocol code. Multi-byte values are little-endian, as the frames
 * carry them.
 */
public class ByteUtils {

    public static byte[] copyRange(byte[] src, int start, int length) {
        byte[] dst = new byte[length];
        System.arraycopy(src, start, dst, 0, length);
        return dst;
    }

    public static byte[] copyFrom(byte[] src, int start) {
        // Copies from start to the end; a start equal to src.length gives an empty array.
        return copyRange(src, start, src.length - start);
    }

    public static byte[] subBytes(byte[] src, int start, int length) {
        return copyRange(src, start, length);
    }

    public static void copyBytes(byte[] src, int srcPos, byte[] dst, int dstPos, int length) {
        System.arraycopy(src, srcPos, dst, dstPos, length);
    }

    public static byte[] concat(byte[] first, byte[] second) {
        // The result has the length of both arrays together, with first's bytes followed by
        // second's.
        byte[] dst = new byte[first.length + second.length];
        System.arraycopy(first, 0, dst, 0, first.length);
        System.arraycopy(second, 0, dst, first.length, second.length);
        return dst;
    }

    public static boolean isEmpty(byte[] data) {
        return data == null || data.length == 0;
    }

    public static byte[] intToBytes(int value) {
        // Lowest byte first: 0x12345678 gives 78 56 34 12.
        return new byte[]{(byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24)};
    }

    public static String toHexString(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Masking gives the unsigned value 0–255, so each byte prints as two hex digits.
            sb.append(String.format("%02X ", b & 0xff));
        }
        // The trim removes the trailing space: {0x0A, (byte) 0xFF} gives "0A FF", and an empty
        // array gives "".
        return sb.toString().trim();
    }
}
