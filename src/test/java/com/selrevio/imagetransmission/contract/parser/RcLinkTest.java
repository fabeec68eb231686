/*
 * Feeds hand-built frames straight into WirelessRCParser, OsdProtocolParser and WirelessRCWrapper
 * and checks the callbacks they make on listener proxies. rcFrame builds packets with the RC
 * link's 14-byte header, osdFrame builds checksummed 0xCC frames, and ints packs 32-bit values
 * little-endian for their payloads. Every recorder proxy appends to the one shared calls list in
 * arrival order, so the assertions index it by position. The OSD path through the RC parser runs
 * on a worker thread, and osdArrived lets the test wait for it.
 */
package com.selrevio.imagetransmission.contract.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selrevio.imagetransmission.connection.wireless.WirelessRCWrapper;
import com.selrevio.imagetransmission.contract.protocol.IRCProtocolListener;
import com.selrevio.imagetransmission.contract.protocol.Param58G;
import com.selrevio.imagetransmission.decoder.DecodeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.cyraria.DeviceInfo;
import app.cyraria.ParseResult;
import app.transmission.udp.ProtocolWrapper;
import app.usb2.DataChannel;
import cyraria.AppLayerProtocol;
import parse.ParseListener;
import telemetry.RcInfo;
import telemetry.TelemetryData;

/** The RC link (14-byte header) into link status, and its OSD stream (0xCC frames) into telemetry. */
@RunWith(RobolectricTestRunner.class)
public class RcLinkTest {

    private final List<Object[]> calls = new ArrayList<>();
    /**
     * Not final: the second half of osdFramesBecomeTelemetry puts a fresh latch here before
     * waiting on the RC parser's worker.
     */
    private CountDownLatch osdArrived = new CountDownLatch(1);

    /** Records each callback as {method name, args...}. */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, args) -> {
            List<Object> call = new ArrayList<>();
            call.add(m.getName());
            if (args != null) {
                call.addAll(Arrays.asList(args));
            }
            calls.add(call.toArray());
            // Counts down on any callback, not only OSD ones; tests that never await it just leave
            // it at zero after the first call.
            osdArrived.countDown();
            return null;
        });
    }

    /** A link that reads nothing and takes no write. */
    private static final DataChannel QUIET = new DataChannel() {
        // Returning -1 means nothing is read, and write takes nothing; the tests push bytes in
        // through parse or onReceive instead.
        public int read(byte[] buffer, int timeout) {
            return -1;
        }

        public int write(byte[] buffer, int timeout) {
            return 0;
        }
    };

    /**
     * The payload length sits little-endian in bytes 5 and 6, the command in byte 9 and the
     * payload from byte 14; the other header bytes stay zero. For example, rcFrame(47) is 14
     * bytes, all zero but 47 at index 9.
     */
    static byte[] rcFrame(int cmd, int... payload) {
        byte[] f = new byte[14 + payload.length];
        f[5] = (byte) payload.length;
        f[6] = (byte) (payload.length >> 8);
        f[9] = (byte) cmd;
        for (int i = 0; i < payload.length; i++) {
            f[14 + i] = (byte) payload[i];
        }
        return f;
    }

    /**
     * Each value becomes four little-endian bytes, and >>> keeps the two's-complement bytes of
     * negatives: ints(-60) gives 0xC4, 0xFF, 0xFF, 0xFF and ints(500) gives 0xF4, 0x01, 0, 0.
     */
    static int[] ints(int... values) {
        int[] out = new int[values.length * 4];
        for (int i = 0; i < values.length; i++) {
            for (int b = 0; b < 4; b++) {
                out[i * 4 + b] = values[i] >>> (8 * b) & 0xff;
            }
        }
        return out;
    }

    /**
     * The frame is 0xCC, the payload length little-endian in bytes 1 and 2, a zero byte 3, the
     * command in byte 4, the payload from byte 5, then one checksum byte. A frame is therefore six
     * bytes longer than its payload.
     */
    static byte[] osdFrame(int cmd, int... payload) {
        byte[] f = new byte[payload.length + 6];
        f[0] = (byte) 0xCC;
        f[1] = (byte) payload.length;
        f[2] = (byte) (payload.length >> 8);
        f[4] = (byte) cmd;
        // The checksum is the low byte of the sum of every byte before it, with byte 3 zero;
        // adding f[1] and f[2] as signed bytes changes the sum only by multiples of 256. For
        // osdFrame(0x04, 55, 0) the sum is 0xCC + 2 + 0 + 4 + 55 + 0 = 265, so the last byte is 9.
        int sum = 0xCC + f[1] + f[2] + cmd;
        for (int i = 0; i < payload.length; i++) {
            f[5 + i] = (byte) payload[i];
            sum += payload[i] & 0xff;
        }
        f[f.length - 1] = (byte) sum;
        return f;
    }

    @Test
    public void linkStatusReachesTheListeners() {
        WirelessRCParser parser = new WirelessRCParser(RuntimeEnvironment.getApplication());
        parser.setCyraRiaListener(recorder(IRCProtocolListener.class));
        int[] auth = {0};
        parser.setAuthenticationListener(() -> auth[0]++);
        // onReceive is a no-op and createMessage returns a fresh AppLayerProtocol, so the parser
        // can build its reply while nothing goes out on the quiet channel.
        parser.setWrapper(new ProtocolWrapper(parser, QUIET) {
            public void onReceive(byte[] buff) {
            }

            public ParseResult createMessage() {
                return new AppLayerProtocol();
            }
        });

        // Nine 32-bit values; the Param58G assertion below reads eight of them, all but 5800.
        parser.parse(rcFrame(131, ints(-60, 12, 3000, 4000, 500, 600, 80, 5800, 149)));
        // Two 4-byte groups; the test expects 3, 2, 1 as "1.2.3" and 6, 5, 4 as "4.5.6". No third
        // group is sent, hence the null image transmission version.
        parser.parse(rcFrame(72, 3, 2, 1, 0, 6, 5, 4, 0));
        parser.parse(rcFrame(47));
        // Sent twice, yet the authentication counter ends at 1, so authentication is reported only
        // once.
        parser.parse(rcFrame(47));
        // The test expects a decode rate of 1.5 from the leading little-endian 150 and a cache
        // value of 30 from the last byte; the returned reply is checked as the response packet.
        ParseResult reply = parser.parse(rcFrame(43, 150, 0, 120, 0, 100, 0, 80, 0, 1, 2, 3, 4, 30));
        parser.parse(rcFrame(131, 1, 2)); // shorter than its 4-byte signal: dropped

        Param58G p = (Param58G) calls.get(0)[1];
        assertEquals("onParam58G", calls.get(0)[0]);
        assertEquals(Arrays.asList(-60, 12, 3000, 4000, 500, 600, 80, 149), Arrays.asList(p.getSignal(), p.getDelayTime(),
                p.getUpstreamAmount(), p.getDownStreamAmount(), p.getUpstreamBandWidth(), p.getDownstreamBandWidth(),
                p.getSignalStrength(), p.getChannel()));
        DeviceInfo info = (DeviceInfo) calls.get(1)[1];
        assertEquals("1.2.3", info.getRcuVersion());
        assertEquals("4.5.6", info.getSkyEndVersion());
        assertEquals(null, info.getRcuImageTransVersion());
        assertEquals(1, auth[0]);
        DecodeConfig config = (DecodeConfig) calls.get(2)[1];
        assertEquals(1.5f, config.getDecodeRate1(), 0.001f);
        assertEquals(30, config.getCacheL5());
        // Three listener calls in all: authentication goes to its own listener, and the short cmd
        // 131 frame produced none.
        assertEquals(3, calls.size());
        byte[] bytes = reply.toBytes();
        assertEquals(43, bytes[9]);
        // verifyChecksums returning 1 is what the test accepts as a reply whose checksums are
        // valid.
        assertEquals(1, AppLayerProtocol.verifyChecksums(bytes));
    }

    @Test
    public void osdFramesBecomeTelemetry() throws InterruptedException {
        OsdProtocolParser osd = new OsdProtocolParser();
        osd.setListener(recorder(ParseListener.class));
        int[] location = new int[34];
        // The test expects latitude 225000000 and longitude 1135000000 as 22.5 and 113.5, and 1234
        // as an altitude of 123.4. The rest of the 34-byte payload stays zero except byte 24.
        System.arraycopy(ints(225_000_000, 1_135_000_000, 0, 1234), 0, location, 0, 16);
        location[24] = 90; // magnetic yaw
        int[] channels = new int[33];
        for (int c = 0; c < 16; c++) {
            // Sixteen 2-byte little-endian channel values, 100 to 115, fill bytes 0 to 31, and
            // byte 32 carries the state.
            channels[2 * c] = 100 + c;
        }
        channels[32] = 1;
        byte[] rc = osdFrame(0x09, channels);
        byte[] bad = osdFrame(0x06, 10, 0, 20, 0);
        // Raising the checksum byte by one makes this frame invalid, so it must give no callback.
        bad[bad.length - 1]++;

        // The noise before the first 0xCC must be skipped. The rc frame is split after 20 bytes
        // across two reads, so the parser has to keep a partial frame.
        osd.parseDataCallback(new byte[]{1, 2, 3});   // noise before the first frame
        osd.parseDataCallback(osdFrame(0x07, location));
        osd.parseDataCallback(Arrays.copyOf(rc, 20));
        osd.parseDataCallback(Arrays.copyOfRange(rc, 20, rc.length));
        osd.parseDataCallback(bad);
        // 0xF6, 0xFF is -10 as a signed little-endian 16-bit value and 20, 0 is 20; the test
        // expects them as -1.0 and 2.0.
        osd.parseDataCallback(osdFrame(0x06, 0xF6, 0xFF, 20, 0));

        assertEquals(3, calls.size());
        TelemetryData t = (TelemetryData) calls.get(0)[1];
        assertEquals("onPosition", calls.get(0)[0]);
        assertEquals(22.5f, t.getLatitude(), 1e-4f);
        assertEquals(113.5f, t.getLongitude(), 1e-4f);
        assertEquals(123.4f, t.getAltitude(), 1e-4f);
        assertEquals(90, t.getHeading());
        RcInfo info = (RcInfo) calls.get(1)[1];
        // getChannel counts from 1: channel 8 is the eighth value, 100 + 7 = 107, and channel 16
        // is 115.
        assertEquals(Arrays.asList(107, 112, 115, 1), Arrays.asList(info.getChannel(8), info.getChannel(13),
                info.getChannel(16), info.getState()));
        assertEquals(Arrays.asList("onRotation", -1.0f, 2.0f), Arrays.asList(calls.get(2)));

        // through the RC link: cmd 138 carries the OSD stream, parsed on its worker
        calls.clear();
        osdArrived = new CountDownLatch(1);
        WirelessRCParser parser = new WirelessRCParser(RuntimeEnvironment.getApplication());
        parser.setVideoSource(recorder(ParseListener.class));
        byte[] speed = osdFrame(0x04, 55, 0);
        int[] payload = new int[speed.length];
        for (int i = 0; i < speed.length; i++) {
            // Copies the OSD frame's signed bytes into the int payload; rcFrame casts each back to
            // a byte, so values such as 0xCC come through unchanged.
            payload[i] = speed[i];
        }
        parser.parse(rcFrame(138, payload));
        // The OSD stream inside cmd 138 is parsed on the parser's worker, so the test waits up to
        // 5 s for the callback before reading calls.
        assertTrue(osdArrived.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("onSpeed", 5.5f), Arrays.asList(calls.get(0)));
    }

    @Test
    public void thousandsOfFramesInOneReadAreAllParsed() throws InterruptedException {
        OsdProtocolParser osd = new OsdProtocolParser();
        osd.setListener(recorder(ParseListener.class));
        byte[] speed = osdFrame(0x04, 55, 0);
        // 10000 back-to-back 8-byte speed frames, 80000 bytes in one read.
        byte[] read = new byte[speed.length * 10000];
        for (int i = 0; i < read.length; i += speed.length) {
            System.arraycopy(speed, 0, read, i, speed.length);
        }

        // on a thread with a small stack, as a parse must not grow the stack per frame
        Throwable[] thrown = new Throwable[1];
        Thread thread = new Thread(null, () -> {
            try {
                osd.parseDataCallback(read);
            } catch (Throwable e) {
                thrown[0] = e;
            }
        }, "osd", 256 * 1024);
        thread.start();
        thread.join();

        // Any throwable, StackOverflowError included, is caught in the thread and checked here,
        // because an uncaught one would not fail the test.
        assertEquals(null, thrown[0]);
        assertEquals(10000, calls.size());
        assertEquals(Arrays.asList("onSpeed", 5.5f), Arrays.asList(calls.get(9999)));
    }

    @Test
    public void aPacketThatStartsInsideABadOneIsKeptUntilItsRestArrives() {
        WirelessRCParser parser = new WirelessRCParser(RuntimeEnvironment.getApplication());
        parser.setCyraRiaListener(recorder(IRCProtocolListener.class));
        WirelessRCWrapper wrapper = new WirelessRCWrapper(parser, QUIET);
        AppLayerProtocol m = new AppLayerProtocol();
        m.getHeader().setSequence(16);
        m.getCommand().setCommandId(72);
        // Sixteen payload bytes, four version groups; the test checks only the second, "4.5.6".
        m.setPayload(new byte[]{3, 2, 1, 0, 6, 5, 4, 0, 9, 8, 7, 0, 12, 11, 10, 0});
        byte[] info = m.toBytes();
        // one packet's length of bytes: a header cut off after 10 bytes by the start of the next
        // packet
        byte[] read = Arrays.copyOf(info, info.length);
        // The copy overwrites everything from index 10 on. read becomes the first 10 header bytes
        // of info followed by all but the last 10 bytes of a whole info, one packet's length in
        // all.
        System.arraycopy(info, 0, read, 10, info.length - 10);

        wrapper.onReceive(read);
        // The missing last 10 bytes come in a separate read. Exactly one DeviceInfo call shows
        // that the cut-off header was dropped and the packet behind it was completed across reads.
        wrapper.onReceive(Arrays.copyOfRange(info, info.length - 10, info.length));

        assertEquals(1, calls.size());
        assertEquals("4.5.6", ((DeviceInfo) calls.get(0)[1]).getSkyEndVersion());
    }
}
