/*
 * Exercises the UDP camera-frame path: hand-built frames go into UdpWrapper, whose
 * UdpProtocolParser callbacks append readable strings to calls, and frames built by CyraRiaV2 or
 * sent by the wrapper are compared byte for byte with the hand builder. The DataChannel yields
 * nothing and records every write in written, so input comes only through onReceive. The last test
 * checks an RTSP reply that arrives during the write.
 */
package app.transmission.udp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selrevio.imagetransmission.contract.parser.RtspRCParser;
import com.selrevio.imagetransmission.contract.parser.UdpProtocolParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.usb2.DataChannel;
import app.usb2.WirelessPort;
import camera.control.AckCallback;
import camera.control.ThermalCallback;
import cyraria.AppLayerProtocol;
import protocol.CyraRiaV2;
import rtsp.RtspRequest;

/** The camera frame (55 66 AA BB ...) over the UDP data link: wrapper, checksums, parser, callbacks. */
@RunWith(RobolectricTestRunner.class)
public class UdpLinkTest {

    private final List<String> calls = new ArrayList<>();
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private UdpWrapper wrapper;

    /** A camera frame written out by hand: magic, flags, length, command, head sum, payload, sum. */
    public static byte[] frame(int flags, int cmd, int... payload) {
        // There are 20 fixed bytes: a 12-byte header (flags at 4, payload length low byte first at
        // 5-6, command at 11), its sum at 12-15, the payload from 16, and a sum of all preceding
        // bytes in the last four, so frame(0, 7, 0) is 21 bytes.
        byte[] f = new byte[payload.length + 20];
        byte[] head = {0x55, 0x66, (byte) 0xAA, (byte) 0xBB, (byte) flags, (byte) payload.length, (byte) (payload.length >> 8), 0, 0, 0, 0, (byte) cmd};
        System.arraycopy(head, 0, f, 0, 12);
        putSum(f, 12);
        for (int i = 0; i < payload.length; i++) {
            f[16 + i] = (byte) payload[i];
        }
        putSum(f, f.length - 4);
        return f;
    }

    /** Writes the LE32 sum of the bytes before at, at at. */
    public static void putSum(byte[] f, int at) {
        // Bytes are added unsigned and the total is stored low byte first: for 55 66 AA BB alone,
        // 85+102+170+187 = 544 = 0x220, stored as 20 02 00 00.
        int sum = 0;
        for (int i = 0; i < at; i++) {
            sum += f[i] & 0xff;
        }
        for (int i = 0; i < 4; i++) {
            f[at + i] = (byte) (sum >>> (8 * i));
        }
    }

    @Before
    public void setUp() {
        UdpProtocolParser parser = new UdpProtocolParser(RuntimeEnvironment.getApplication());
        parser.setCmdCallback(new ThermalCallback() {
            public void onRectUpdated(int rectId, int maxTemp) {
                calls.add("rect " + rectId + " " + maxTemp);
            }

            public void onFrameTimed(int timestamp, long frameTime, int x) {
                calls.add("timed " + timestamp + " " + frameTime + " " + x);
            }

            public void onModeChanged(int x) {
                calls.add("mode " + x);
            }
        });
        parser.setDataCallback((AckCallback) (ackIndex, status) -> calls.add("ack " + ackIndex + " " + status));
        wrapper = new UdpWrapper(parser, new DataChannel() {
            public int read(byte[] buffer, int timeout) {
                return -1;
            }

            public int write(byte[] buffer, int timeout) {
                written.write(buffer, 0, buffer.length);
                return buffer.length;
            }
        });
    }

    @Test
    public void framesInOneReadReachTheirCallbacks() {
        // Four frames arrive in one read, so the wrapper must split them. From the payloads: 0x10
        // 0x27 low byte first is 10000, 0xFF as a signed byte is -1, and 34 12 FE give index 4660
        // and status -2.
        byte[] all = concat(frame(0, 5, 2, 0x10, 0x27, 0, 0, 3), frame(0, 7, 0), frame(0, 8, 2, 0xFF),
                frame(0, 9, 0x34, 0x12, 0xFE));
        wrapper.onReceive(all);
        assertEquals(Arrays.asList("timed 4 10000 3", "mode 3", "rect 2 -1", "ack 4660 -2"), calls);
    }

    @Test
    public void splitFrameIsParsedOnceAndDamagedFrameIsDropped() {
        byte[] f = frame(0, 8, 1, 2);
        // The frame is cut inside the header and one byte before the end: nothing may be reported
        // until the last byte arrives, and then exactly once.
        wrapper.onReceive(Arrays.copyOf(f, 9));
        wrapper.onReceive(Arrays.copyOfRange(f, 9, f.length - 1));
        assertEquals(0, calls.size());
        wrapper.onReceive(Arrays.copyOfRange(f, f.length - 1, f.length));
        assertEquals(Arrays.asList("rect 1 2"), calls);

        byte[] bad = frame(0, 7, 1);
        // A flipped bit in the trailing sum, then in the header sum, each drops its frame; the
        // good frame after them shows that later frames are still found.
        bad[bad.length - 1] ^= 1;
        wrapper.onReceive(bad);
        byte[] badHead = frame(0, 7, 1);
        badHead[12] ^= 1;
        wrapper.onReceive(badHead);
        assertEquals(1, calls.size());
        wrapper.onReceive(frame(0, 7, 0));
        assertEquals(Arrays.asList("rect 1 2", "mode 3"), calls);
    }

    @Test
    public void builtFramesAreTheWireFormatAndTheParserSideAcceptsThem() {
        byte[] prefixed = CyraRiaV2.buildPrefixedPacket(new CyraRiaV2(), 0x1234, new byte[]{7}).toBytes();
        // Flag 1, command 9, 0x1234 low byte first, then the data; parsed back, the ack callback
        // gets 4660 and status 7.
        assertArrayEquals(frame(1, 9, 0x34, 0x12, 7), prefixed);
        wrapper.onReceive(prefixed);
        assertEquals(Arrays.asList("ack 4660 7"), calls);

        // 2024 = 0x07E8 goes out as E8 07, followed by one byte per remaining argument.
        assertArrayEquals(frame(2, 145, 0xE8, 0x07, 5, 6, 7, 8, 9),
                CyraRiaV2.buildCommand145(new CyraRiaV2(), 2024, 5, 6, 7, 8, 9).toBytes());
        assertArrayEquals(frame(1, 5, 1, 0, 0, 0, 2, 0, 0, 0, 9),
                CyraRiaV2.buildDataPacket(new CyraRiaV2(), 1, 2, new byte[]{9}).toBytes());
        // 300 and 200 go out as 16-bit low-byte-first values (2C 01, C8 00), then true as 1.
        assertArrayEquals(frame(1, 138, 0x2C, 0x01, 0xC8, 0, 1),
                CyraRiaV2.buildCommand138(new CyraRiaV2(), 300, 200, true).toBytes());

        // what the wrapper sends is framed the same way
        wrapper.sendTcpPacket(2, new byte[]{1, 2});
        // Index 2 in two bytes, then the data: the same shape as the prefixed packet.
        assertArrayEquals(frame(1, 9, 2, 0, 1, 2), written.toByteArray());

        byte[] reply = AppLayerProtocol.createModeRequest(new AppLayerProtocol()).toBytes();
        assertEquals(18, reply.length);
        assertEquals(43, reply[9]);
        assertEquals(1, AppLayerProtocol.verifyChecksums(reply));
    }

    @Test
    public void theShortestAnswerToPlayStartsTheStream() {
        // the camera answers PLAY at once, before the write returns
        RtspWrapper[] rtsp = new RtspWrapper[1];
        // The array write calls onReceive on the same wrapper, so the 200 reply is handled before
        // sendRequest's write returns; the one-element array lets the stream reach the wrapper
        // built around it.
        rtsp[0] = new RtspWrapper(new RtspRCParser(RuntimeEnvironment.getApplication()), new WirelessPort(null, new OutputStream() {
            public void write(int b) {
            }

            public void write(byte[] b, int off, int len) {
                rtsp[0].onReceive("RTSP/1.0 200 OK\r\nCSeq: 1\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            }
        }));
        rtsp[0].sendRequest(new RtspRequest("PLAY", "rtsp://127.0.0.1/live"));
        assertTrue(rtsp[0].isStreaming());
        rtsp[0].reset();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }
}
