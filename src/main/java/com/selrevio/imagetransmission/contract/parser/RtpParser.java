/*
 * parse splits its input into RTP packets and keeps any incomplete interleaved bytes in pending
 * for the next call. onRtpPacket strips the header, extensions and padding, then passes the
 * payload to the H.264 or H.265 reader. Those readers append NAL units, each with a start code, to
 * the shared frame buffer. emitFrame hands the buffer to the listener and resets it. Because parse
 * is synchronized and emitFrame runs inside it, the listener is called on the parsing thread while
 * the lock is held.
 */
package com.selrevio.imagetransmission.contract.parser;

import java.io.ByteArrayOutputStream;

/**
 * Depacketizes RTP video (RFC 6184 H.264, RFC 7798 H.265) into Annex-B frames. Input is either a
 * stream of RTSP interleaved frames ('$', channel, u16 length, RTP packet) in chunks of any size,
 * or one bare RTP packet per call. A frame is handed on at the marker bit or when the timestamp
 * moves, with the RTP time since the previous frame in ms (90 kHz clock).
 */
public class RtpParser {
    public interface OnFrameListener {
        void onFrame(byte[] frame, int timestamp);
    }

    /**
     * Written before every NAL unit, so the output is Annex-B.
     */
    private static final byte[] START_CODE = {0, 0, 0, 1};
    private final int encodeType;
    private final int payloadType;
    private OnFrameListener frameListener;
    /**
     * Tail of earlier input that does not yet form a whole interleaved frame.
     */
    private byte[] pending = new byte[0];
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    /**
     * -1 means no packet has been accepted yet. lastFrameTimestamp is -1 until the first frame is
     * emitted.
     */
    private long frameTimestamp = -1;
    private long lastFrameTimestamp = -1;

    public RtpParser() {
        this(1, -1);
    }

    /**
     * encodeType 2 is H.265, anything else H.264; payloadType -1 accepts any payload type.
     */
    public RtpParser(int encodeType, int payloadType) {
        this.encodeType = encodeType;
        this.payloadType = payloadType;
    }

    public void setFrameListener(OnFrameListener listener) {
        frameListener = listener;
    }

    public synchronized void parse(byte[] data) {
        if (data == null || data.length == 0) return;
        // With nothing pending and RTP version 2 in the top two bits, the whole array is taken as
        // one bare packet and not scanned for '$'.
        if (pending.length == 0 && data[0] != '$' && (data[0] & 0xC0) == 0x80) {
            onRtpPacket(data, 0, data.length);
            return;
        }
        byte[] buf = new byte[pending.length + data.length];
        System.arraycopy(pending, 0, buf, 0, pending.length);
        System.arraycopy(data, 0, buf, pending.length, data.length);
        int pos = 0;
        while (pos < buf.length) {
            // Bytes outside a '$' frame are skipped one at a time and are not kept.
            if (buf[pos] != '$') {
                pos++;
                continue;
            }
            if (buf.length - pos < 4) break;
            int channel = buf[pos + 1] & 0xFF;
            // Example: the bytes 24 00 05 DC give channel 0 and length 1500, so 1504 bytes must be
            // available from pos, or the loop stops and waits.
            int len = ((buf[pos + 2] & 0xFF) << 8) | (buf[pos + 3] & 0xFF);
            if (buf.length - pos - 4 < len) break;
            // Odd channels, such as 1 from the SETUP's interleaved=0-1, are skipped, but pos still
            // moves past them.
            if (channel % 2 == 0) {
                onRtpPacket(buf, pos + 4, len);
            }
            pos += 4 + len;
        }
        // Everything from pos onward is kept. It is empty when the last frame ended exactly at the
        // end of the buffer.
        pending = new byte[buf.length - pos];
        System.arraycopy(buf, pos, pending, 0, pending.length);
    }

    private void onRtpPacket(byte[] p, int off, int len) {
        // Packets shorter than the 12-byte fixed header, or not version 2, are dropped.
        if (len < 12 || (p[off] & 0xC0) != 0x80) return;
        if (payloadType >= 0 && (p[off + 1] & 0x7F) != payloadType) return;
        boolean marker = (p[off + 1] & 0x80) != 0;
        // The 32-bit timestamp is read into a long, so it stays unsigned.
        long ts = ((p[off + 4] & 0xFFL) << 24) | ((p[off + 5] & 0xFF) << 16) | ((p[off + 6] & 0xFF) << 8) | (p[off + 7] & 0xFF);
        // Each CSRC adds 4 bytes. For example, first byte 0x82 gives a 20-byte header.
        int header = 12 + 4 * (p[off] & 0x0F);
        if ((p[off] & 0x10) != 0 && len >= header + 4) {
            // With the extension bit set, the header grows by the 4-byte extension header plus 4
            // bytes for each unit in the extension's length field.
            header += 4 + 4 * (((p[off + header + 2] & 0xFF) << 8) | (p[off + header + 3] & 0xFF));
        }
        int end = off + len;
        // With the padding bit set, the last byte gives the number of padding bytes to cut from
        // the end.
        if ((p[off] & 0x20) != 0) end -= p[end - 1] & 0xFF;
        int start = off + header;
        // Nothing is left after header and padding, so the packet is dropped and frameTimestamp is
        // not updated.
        if (start >= end) return;
        // A new timestamp flushes the previous frame even if its marker packet never came.
        if (frameTimestamp != -1 && ts != frameTimestamp && frame.size() > 0) {
            emitFrame();
        }
        frameTimestamp = ts;
        if (encodeType == 2) {
            readH265(p, start, end);
        } else {
            readH264(p, start, end);
        }
        if (marker) emitFrame();
    }

    private void readH264(byte[] p, int start, int end) {
        // STAP-A (24) holds several NAL units, each with a 2-byte size. FU-A (28) holds one
        // fragment of a NAL unit. Any other type is a complete NAL unit.
        int type = p[start] & 0x1F;
        if (type == 24) {
            readAggregate(p, start + 1, end);
        } else if (type == 28) {
            if (end - start < 2) return;
            // Only the start fragment writes a start code and a rebuilt NAL header; later
            // fragments are appended as they are. Example: indicator 0x7C and FU header 0x85 give
            // 0x60 | 0x05 = 0x65.
            if ((p[start + 1] & 0x80) != 0) {
                frame.write(START_CODE, 0, 4);
                frame.write((p[start] & 0xE0) | (p[start + 1] & 0x1F));
            }
            frame.write(p, start + 2, end - start - 2);
        } else {
            frame.write(START_CODE, 0, 4);
            frame.write(p, start, end - start);
        }
    }

    private void readH265(byte[] p, int start, int end) {
        if (end - start < 3) return;
        // The H.265 NAL type is bits 1 to 6 of the first byte. 48 is an aggregation packet and 49
        // is a fragmentation unit, both with a 2-byte payload header.
        int type = (p[start] >> 1) & 0x3F;
        if (type == 48) {
            readAggregate(p, start + 2, end);
        } else if (type == 49) {
            int fuType = p[start + 2] & 0x3F;
            if ((p[start + 2] & 0x80) != 0) {
                frame.write(START_CODE, 0, 4);
                // The rebuilt first byte keeps the F bit and the top LayerId bit (0x81) and puts
                // in the real type. Example: 0x62 0x01 with FU header 0x93 gives type 19 and
                // header 0x26 0x01.
                frame.write((p[start] & 0x81) | (fuType << 1));
                frame.write(p[start + 1]);
            }
            frame.write(p, start + 3, end - start - 3);
        } else {
            frame.write(START_CODE, 0, 4);
            frame.write(p, start, end - start);
        }
    }

    private void readAggregate(byte[] p, int pos, int end) {
        // Units are read while a 2-byte size fits. A unit that runs past end stops the loop, and
        // the units before it stay written.
        while (pos + 2 <= end) {
            int size = ((p[pos] & 0xFF) << 8) | (p[pos + 1] & 0xFF);
            pos += 2;
            if (pos + size > end) return;
            frame.write(START_CODE, 0, 4);
            frame.write(p, pos, size);
            pos += size;
        }
    }

    private void emitFrame() {
        if (frame.size() == 0) return;
        // The unsigned 32-bit difference in 90 kHz ticks is divided by 90 to get ms. For example,
        // 3000 ticks gives 33. A wrap from 0xFFFFFF00 to 0x00000100 gives 512 ticks, which is 5
        // ms. The first frame gets 0.
        int delta = lastFrameTimestamp == -1 ? 0 : (int) (((frameTimestamp - lastFrameTimestamp) & 0xFFFFFFFFL) / 90);
        lastFrameTimestamp = frameTimestamp;
        // The buffer is copied and reset before the callback, so the listener owns its array. With
        // no listener set, the frame is dropped, but lastFrameTimestamp still advances.
        byte[] out = frame.toByteArray();
        frame.reset();
        if (frameListener != null) frameListener.onFrame(out, delta);
    }
}
