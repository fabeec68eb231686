/*
 * Runs DoubleConnectionClient and TcpClient against a DeviceStandIn under Robolectric. The tests
 * cover the start-up exchanges, RTSP steps, reconnects, camera info and statistics. Each test
 * starts from a fresh decoder registration and a started device. connect builds a client from a
 * video URL, counting turns the connection callbacks into counters, and await pumps the main
 * looper until a condition holds or about 15 s pass. The last tests build a TcpClient directly
 * over a TcpWrapper on QUIET and feed replies or frames by hand. That lets the ordering cases run
 * without any network traffic.
 */
package com.selrevio.imagetransmission.connection.wireless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaFormat;
import android.os.Looper;
import android.util.DisplayMetrics;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import app.transmission.udp.TcpWrapper;
import app.usb.ConnectionAttribute;
import app.usb2.DataChannel;
import camera.control.CameraWorkMode;

import com.selrevio.imagetransmission.connection.ConnectionListener;
import com.selrevio.imagetransmission.contract.parser.TcpRcParser;
import com.selrevio.imagetransmission.contract.protocol.camera.CameraInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import device.CameraFrames;
import device.DeviceStandIn;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.TimeoutKt;

/**
 * The video clients through DoubleConnectionClient against the device stand-in. Pending (".pending")
 * until RcDecoderParser, RCParserBase, TcpRcParser and RtspRCParser build (the decoders issue).
 */
@RunWith(RobolectricTestRunner.class)
public class WirelessClientsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private DeviceStandIn device;

    /** The device's H.264 decoder, which takes the frames and puts out nothing. */
    public static void addDeviceDecoder() {
        // also drops a codec list that a link of an earlier test read while it was empty
        ShadowMediaCodecList.reset();
        // This registers the AVC entry and a decoder that consumes every input and writes nothing.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(MediaFormat.MIMETYPE_VIDEO_AVC)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 48))
                        .setColorFormats(new int[]{21}).build()).build());
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(16 * 1024, 0, (in, out) -> in.position(in.limit())));
    }

    @Before
    public void startDevice() throws Exception {
        addDeviceDecoder();
        device = DeviceStandIn.start();
    }

    @After
    public void stopDevice() {
        device.close();
    }

    /** Runs the main looper (reconnects and start-up steps are posted there) until the condition holds. */
    public static boolean await(BooleanSupplier condition) {
        // Each of the up to 150 rounds advances looper time by 100 ms and sleeps 100 ms of real
        // time, so about 15 s at most. An interrupt ends the wait with false. The condition's last
        // value is returned rather than asserted, so tests can expect it to stay false.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    static DoubleConnectionClient connect(Context context, String videoUrl, ConnectionListener listener) {
        // Only the host is set on the address. The listener may be null, as several tests pass.
        ConnectionAddress address = new ConnectionAddress();
        address.setHost(videoUrl);
        return new DoubleConnectionClient(context, address, listener);
    }

    static ConnectionListener counting(AtomicInteger connected, AtomicInteger disconnected) {
        return new ConnectionListener() {
            @Override
            public void onConnected(int type) {
                connected.incrementAndGet();
            }

            @Override
            public void onDisconnected(int type) {
                disconnected.incrementAndGet();
            }
        };
    }

    @Test
    public void tcpCameraLinkCompletesStartUpAndReportsCameraInfoAndStatistics() {
        AtomicInteger connected = new AtomicInteger(), disconnected = new AtomicInteger();
        DoubleConnectionClient client = connect(context, device.cameraUrl(), counting(connected, disconnected));
        try {
            // Command 145 in the device's log and a sequence above zero together mark that
            // start-up finished and counting began.
            assertTrue(await(() -> device.cameraCommands.contains(145) && client.getConnectAttributes().get(0).getSeq() > 0));
            assertTrue(connected.get() > 0);
            // requestVideo opens the exchange; stream info, live stream and the time answer follow
            assertEquals(143, (int) device.cameraCommands.get(0));
            assertTrue(device.cameraCommands.containsAll(Arrays.asList(131, 144, 145)));
            CameraInfo info = client.getCameraInfo(1);
            assertEquals("v1.2.3", info.getFirmwareVersion());
            assertEquals(8, info.getCameraType());
            assertEquals(64, info.getStreamParameters(1).getResolutionWidth());
            assertEquals(48, info.getStreamParameters(1).getResolutionHeight());
            ConnectionAttribute stats = client.getConnectAttributes().get(0);
            assertEquals("0.1", stats.getName());
            // Both byteCount and frame size must be non-zero, so video bytes were counted as well
            // as received.
            assertTrue(stats.byteCount > 0);
            assertTrue(stats.getFrameSize() > 0);
        } finally {
            client.disconnect();
        }
    }

    @Test
    public void thermalCamerasStartTheirStreamOnceTheDeviceReportsTheActivation() {
        // Both types run in one test, with the command log cleared before each. indexOf then sees
        // only that connection's commands.
        for (int type : new int[]{123, 130}) {
            device.cameraType = type;
            device.cameraCommands.clear();
            DoubleConnectionClient client = connect(context, device.cameraUrl(), null);
            try {
                // the stand-in streams only once the app asks for the live stream (144 [1])
                assertTrue(await(() -> client.getConnectAttributes().get(0).getFrameSize() > 0));
                assertEquals(type, client.getCameraInfo(1).getCameraType());
                // 175 has to appear in the log before 144.
                assertTrue(device.cameraCommands.indexOf(175) < device.cameraCommands.indexOf(144));
            } finally {
                client.disconnect();
            }
        }
    }

    @Test
    public void rtspLinkReachesPlayAndHandsRtpPayloadOn() {
        DoubleConnectionClient client = connect(context, device.rtspUrl(), null);
        try {
            // The RTSP methods have to arrive exactly in this order and number, with no repeats.
            assertTrue(await(() -> client.getConnectAttributes().get(0).getSeq() > 2));
            assertEquals(Arrays.asList("OPTIONS", "DESCRIBE", "SETUP", "PLAY"), device.rtspMethods);
            assertTrue(client.getConnectAttributes().get(0).getFrameSize() > 0);
        } finally {
            client.disconnect();
        }
    }

    @Test
    public void brokenLinkIsReportedAndReconnects() {
        AtomicInteger connected = new AtomicInteger(), disconnected = new AtomicInteger();
        DoubleConnectionClient client = connect(context, device.cameraUrl(), counting(connected, disconnected));
        try {
            assertTrue(await(() -> device.cameraCommands.contains(145)));
            device.cameraCommands.clear();
            // Clearing the log before the links break means a later 143 can only come from the new
            // connection.
            device.breakLinks();
            assertTrue(await(() -> disconnected.get() > 0));
            // a new connection runs the start-up exchange again
            assertTrue(await(() -> connected.get() > 1 && device.cameraCommands.contains(143)));
        } finally {
            client.disconnect();
        }
    }

    @Test
    public void badHostGivesAClientThatNeverConnects() {
        // a bad host gives an RTSP client that never connects
        AtomicInteger connected = new AtomicInteger(), disconnected = new AtomicInteger();
        // The host does not resolve, so neither callback fires within await's 15 s and await
        // returns false.
        DoubleConnectionClient client = connect(context, "rtsp://camera.local/live", counting(connected, disconnected));
        assertFalse(await(() -> connected.get() > 0 || disconnected.get() > 0));
        client.disconnect();
    }

    /** A link that reads nothing and takes every write. */
    private static final DataChannel QUIET = new DataChannel() {
        // read returns -1 every time and write reports the full length. Nothing arrives except
        // what a test feeds in by hand.
        public int read(byte[] buffer, int timeout) {
            return -1;
        }

        public int write(byte[] buffer, int timeout) {
            return buffer.length;
        }
    };

    @Test
    public void answersTheCameraGivesOnTheSendingThreadAreNotLost() throws Exception {
        // With an empty host and a null listener, this client is never connected. It is only
        // driven through its wrapper.
        TcpClient client = new TcpClient(context, "", null);
        CameraInfo info = new CameraInfo();
        info.setCameraType(123);
        CameraWorkMode mode = new CameraWorkMode(2, 0);
        // a camera that answers the type and work-mode requests before send returns
        client.mBaseWrapper = new TcpWrapper(new TcpRcParser(context, new DisplayMetrics(), 1), QUIET) {
            @Override
            public void requestVideo() {
                client.onCameraInfoChanged(info);
            }

            @Override
            public void requestWorkMode() {
                client.onWorkModeChanged(mode);
            }
        };
        try {
            // Each await runs under withTimeout(5000), so an answer that was lost throws a timeout
            // instead of hanging the test.
            assertEquals(123, (int) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, c) -> TimeoutKt.withTimeout(5000, (s, c2) -> client.awaitCameraType(c2), c)));
            assertSame(mode, BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, c) -> TimeoutKt.withTimeout(5000, (s, c2) -> client.awaitCameraWorkMode(c2), c)));
        } finally {
            client.disconnect();
        }
    }

    @Test
    public void aRegionSetBeforeTheStreamParametersComeIsSkipped() {
        TcpClient client = new TcpClient(context, "", null);
        TcpRcParser parser = new TcpRcParser(context, new DisplayMetrics(), 1);
        // The client and its wrapper share one TcpRcParser, so a frame given to onReceive updates
        // the client's camera info.
        client.parser = parser;
        client.mBaseWrapper = new TcpWrapper(parser, QUIET);
        try {
            // camera info (148) has come, the stream parameters (131) not yet
            client.mBaseWrapper.onReceive(CameraFrames.frame(148, new byte[]{3, 2, 1, 8, 0, 0, 0, 0}));
            assertEquals(8, client.getCameraInfo().getCameraType());
            // Only camera info has arrived. With no stream parameters, setRegion and
            // setTrackingRegion must return without throwing.
            client.setRegion(10, 10, 100, 100, true);
            client.setTrackingRegion(true, 10, 10, 100, 100);
        } finally {
            client.disconnect();
        }
    }

    @Test
    public void aClientDisconnectedBeforeItsConnectCompletesStaysClosed() throws InterruptedException {
        AtomicInteger connected = new AtomicInteger(), disconnected = new AtomicInteger();
        // its first connect starts 100 ms after it is made
        TcpClient client = new TcpClient(context, device.cameraUrl(), counting(connected, disconnected));
        // disconnect comes before the delayed first connect starts. After a 1 s sleep, well past
        // that start, no connect callback may have fired and no socket may be open.
        client.disconnect();
        Thread.sleep(1000);
        assertEquals(0, connected.get());
        assertEquals(null, client.socket);
    }
}
