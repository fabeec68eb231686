/*
 * Drives TcpWrapper.onReceive with camera frames built by frame and video. What TcpRcParser
 * reports to its camera and thermal listeners is recorded in the shared calls list, in call order.
 * The wrapper's channel neither reads nor writes, so the parser sees only the bytes a test passes
 * in. The video test replaces the parser's decoderWrapper so the joined frames are collected in
 * frames.
 */
package com.selrevio.imagetransmission.contract.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.DisplayMetrics;

import com.selrevio.imagetransmission.config.SettingsConfig;
import com.selrevio.imagetransmission.contract.protocol.camera.CameraInfo;
import com.selrevio.imagetransmission.decoder.ParserDecoder;

import org.junit.Before;
import org.junit.Test;
import app.transmission.udp.UdpLinkTest;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.transmission.udp.TcpWrapper;
import app.usb2.DataChannel;
import camera.control.CameraSettingsListener;
import camera.control.ThermalCallback;
import camera.control.TripodConfig;

/** The TCP camera link: camera frames through TcpWrapper into TcpRcParser's callbacks and decoder. */
@RunWith(RobolectricTestRunner.class)
public class TcpCameraLinkTest {

    private final List<Object[]> calls = new ArrayList<>();
    private final List<byte[]> frames = new ArrayList<>();
    private TcpRcParser parser;
    private TcpWrapper wrapper;

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, args) -> {
            // Methods from Object such as equals, hashCode and toString are run on the calls list
            // itself, so the proxy can be compared or hashed without returning null for a
            // primitive result.
            if (m.getDeclaringClass() == Object.class) {
                return m.invoke(calls, args);
            }
            List<Object> call = new ArrayList<>();
            call.add(m.getName());
            if (args != null) {
                call.addAll(Arrays.asList(args));
            }
            calls.add(call.toArray());
            return null;
        });
    }

    /** A camera frame by hand: magic, flags, length, command, head sum, payload, sum. */
    static byte[] frame(int cmd, int... payload) {
        return UdpLinkTest.frame(0, cmd, payload);
    }

    /** A cmd 144 video package: timestamp, package count and index, then the frame's bytes. */
    static byte[] video(int timestamp, int count, int index, int... bytes) {
        // Byte 0 takes the timestamp, bytes 1 to 3 stay zero, byte 4 takes the package count and
        // byte 5 this package's index; the frame's own bytes follow from byte 6.
        int[] payload = new int[6 + bytes.length];
        payload[0] = timestamp;
        payload[4] = count;
        payload[5] = index;
        System.arraycopy(bytes, 0, payload, 6, bytes.length);
        return frame(144, payload);
    }

    @Before
    public void setUp() {
        SettingsConfig.setDecodeType(RuntimeEnvironment.getApplication(), 1); // the software decoder
        parser = new TcpRcParser(RuntimeEnvironment.getApplication(), new DisplayMetrics(), 1);
        parser.setCameraListener(recorder(CameraSettingsListener.class));
        parser.setThermalCallback(recorder(ThermalCallback.class));
        // A channel that never reads or writes, so the wrapper handles only the bytes given to
        // onReceive.
        wrapper = new TcpWrapper(parser, new DataChannel() {
            public int read(byte[] buffer, int timeout) {
                return -1;
            }

            public int write(byte[] buffer, int timeout) {
                return 0;
            }
        });
    }

    @Test
    public void cameraReportsReachTheListeners() {
        wrapper.onReceive(frame(148, 3, 2, 1, 7));
        // Stream 1's parameters as little-endian 16-bit values: 0x0780 = 1920 wide, 0x0438 = 1080
        // high, 0x03E8 = 1000 for the bitrate, then 30 fps.
        wrapper.onReceive(frame(131, 1, 2, 0x80, 0x07, 0x38, 0x04, 0xE8, 0x03, 30));
        wrapper.onReceive(frame(128, 1));
        wrapper.onReceive(frame(197, 2));
        wrapper.onReceive(frame(157, 1, 1));
        // 0xF4, 0x01 is 500 little-endian, matching the 500L in the onFrameTimed call asserted
        // below.
        wrapper.onReceive(frame(5, 1, 0xF4, 0x01, 0, 0));
        wrapper.onReceive(frame(160, 3, 2, 1, 0, 6, 5, 4, 1));

        CameraInfo info = (CameraInfo) calls.get(0)[1];
        assertEquals("v1.2.3", info.getFirmwareVersion());
        assertEquals(7, info.getCameraType());
        CameraInfo.StreamParameters stream = info.getStreamParameters(1);
        assertEquals(Arrays.asList(1920, 1080, 1000, 30), Arrays.asList(stream.getResolutionWidth(),
                stream.getResolutionHeight(), stream.getVideoBitrate(), stream.getVideoFrameRateValue()));
        // Seven frames give six calls; the first two, from the camera info and from the stream
        // parameters, are both onCameraInfoChanged.
        assertEquals(Arrays.asList("onCameraInfoChanged", "onCameraInfoChanged", "onRecordStatus", "onImageStatusChanged",
                "onTripodConfigChanged", "onFrameTimed"), names());
        assertArrayEquals(new Object[]{"onRecordStatus", "", 1}, calls.get(2));
        assertEquals(true, ((TripodConfig) calls.get(4)[1]).getHdrStatus());
        assertArrayEquals(new Object[]{"onFrameTimed", 1, 500L, 1}, calls.get(5));
        // The session state holds the same firmware string as the camera info.
        assertEquals("v1.2.3", parser.getSessionState().getGimbalVersion());
    }

    @Test
    public void aFrameAfterBytesOfAnyLengthIsFound() {
        // 29 bytes that start no frame, then camera info, in one write
        byte[] junk = new byte[29];
        Arrays.fill(junk, (byte) 0x5A);
        // The frame must be found after the 29-byte run within the same read, and the junk must
        // report nothing.
        wrapper.onReceive(concat(junk, frame(148, 3, 2, 1, 7)));
        assertEquals(Arrays.asList("onCameraInfoChanged"), names());
    }

    @Test
    public void aFrameWhoseHeaderEndsAReadIsFound() {
        // 16 bytes that start no frame and the first 4 bytes of camera info, then the rest of it
        byte[] info = frame(148, 3, 2, 1, 7);
        byte[] junk = new byte[16];
        Arrays.fill(junk, (byte) 0x5A);
        // The first read ends inside the frame's header, so the wrapper must hold those 4 bytes
        // and join them to the rest from the next read.
        wrapper.onReceive(concat(junk, Arrays.copyOf(info, 4)));
        wrapper.onReceive(Arrays.copyOfRange(info, 4, info.length));
        assertEquals(Arrays.asList("onCameraInfoChanged"), names());
    }

    @Test
    public void theListenerReadsTheNewStreamParameters() {
        List<Object> widths = new ArrayList<>();
        CameraSettingsListener recorded = recorder(CameraSettingsListener.class);
        // Wraps the recorder so each onCameraInfoChanged also reads stream 1's width at the moment
        // of the call, then forwards every call, Object methods included, to the recorder.
        parser.setCameraListener((CameraSettingsListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{CameraSettingsListener.class}, (p, m, args) -> {
                    if (m.getName().equals("onCameraInfoChanged")) {
                        CameraInfo.StreamParameters stream = ((CameraInfo) args[0]).getStreamParameters(1);
                        // A null width would mean stream 1 had no parameters yet when the listener
                        // ran.
                        widths.add(stream == null ? null : stream.getResolutionWidth());
                    }
                    return m.invoke(recorded, args);
                }));
        wrapper.onReceive(frame(131, 1, 2, 0x80, 0x07, 0x38, 0x04, 0xE8, 0x03, 30));
        // 0x0500 = 1280 and 0x02D0 = 720; the second report must already show 1280, not the
        // earlier 1920.
        wrapper.onReceive(frame(131, 1, 2, 0x00, 0x05, 0xD0, 0x02, 0xE8, 0x03, 30));
        assertEquals(Arrays.asList(1920, 1280), widths);
    }

    @Test
    public void videoPackagesAreJoinedIntoFramesAndGapsCounted() {
        // Stream 1 at 640x480 (0x0280 by 0x01E0) sets up the stream before decoderWrapper is
        // replaced.
        wrapper.onReceive(frame(131, 1, 1, 0x80, 0x02, 0xE0, 0x01, 0xE8, 0x03, 30));
        // With the parser's decoderWrapper replaced, each joined frame goes through onData into
        // frames instead of into a real decoder.
        parser.decoderWrapper = new ParserDecoder(null, parser) {
            @Override
            public void onData(byte[] data) {
                frames.add(data);
            }
        };
        // Two packages with timestamp 1, index 0 and then 1, are joined in order: the start code
        // 0, 0, 0, 1 followed by 0x65, 9.
        wrapper.onReceive(concat(video(1, 2, 0, 0, 0, 0, 1), video(1, 2, 1, 0x65, 9)));
        wrapper.onReceive(concat(video(2, 2, 0, 0, 0, 0, 1), video(2, 2, 1, 0x41, 8)));
        // A frame sent whole in one package: count 1, index 0.
        wrapper.onReceive(video(5, 1, 0, 0, 0, 0, 1, 0x41, 7));

        assertEquals(3, frames.size());
        assertArrayEquals(new byte[]{0, 0, 0, 1, 0x65, 9}, frames.get(0));
        assertArrayEquals(new byte[]{0, 0, 0, 1, 0x41, 8}, frames.get(1));
        // timestamps 1, 2 and 5: frames 3 and 4 are lost, and no package of a whole frame was
        assertEquals(2, parser.getLossCount());
        // The sequence follows the latest timestamp, 5.
        assertEquals(5, parser.getSeq());
    }

    /**
     * The first element of each recorded call, which is its method name.
     */
    private List<Object> names() {
        List<Object> names = new ArrayList<>();
        for (Object[] c : calls) {
            names.add(c[0]);
        }
        return names;
    }

    /**
     * a followed by b, in a new array.
     */
    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
