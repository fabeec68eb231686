package com.selrevio.imagetransmission.connection.wireless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.selrevio.imagetransmission.contract.protocol.IRCProtocolListener;
import com.selrevio.imagetransmission.contract.protocol.Param58G;
import com.selrevio.imagetransmission.log.Logcat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import device.DeviceStandIn;
import parse.ParseListener;
import telemetry.TelemetryData;

/** The app's wireless links against the device stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class WirelessLinksTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Replaced for each test by startDevice; stopDevice closes it even when the test failed, so no
     * port stays bound into the next test.
     */
    private DeviceStandIn device;

    @Before
    public void startDevice() throws Exception {
        device = DeviceStandIn.start();
    }

    @After
    public void stopDevice() {
        device.close();
    }

    /** A listener of any interface that keeps the last arguments of each call by method name. */
    @SuppressWarnings("unchecked")
    static <T> T recorder(Class<T> type, Map<String, Object[]> calls, CountDownLatch latch, String awaited) {
        // Every method of the proxy returns null, so it suits listener interfaces whose methods
        // return void; a later call to the same method overwrites the earlier arguments in calls.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.put(method.getName(), args == null ? new Object[0] : args);
            // Only the awaited method counts the latch down, so a test can wait for one particular
            // callback while the others are still recorded.
            if (method.getName().equals(awaited)) latch.countDown();
            return null;
        });
    }

    @Test
    public void addressesWithoutPortOrWithBadHost() {
        Address noPort = new Address("rtsp://user:pw@127.0.0.1/live");
        assertEquals("127.0.0.1", noPort.getHost());
        // With no port in the URL, 554 is taken as the default.
        assertEquals(554, noPort.getPort());
        assertEquals("user", noPort.getUser());
        // The URL handed back drops the user and password part but keeps the host and the path.
        assertEquals("rtsp://127.0.0.1/live", noPort.getUrl());
        assertEquals("0.1", noPort.getFileName());
        Address camera = new Address("127.0.0.1:37256");
        assertEquals(37256, camera.getPort());
        // A host given as a name rather than a numeric address yields a null host here.
        assertNull(new Address("rtsp://camera.local/live").getHost());
        assertTrue(UrlUtils.isTcpUrl("127.0.0.1:37256"));
        assertFalse(UrlUtils.isTcpUrl("rtsp://127.0.0.1:8554/live"));
        assertFalse(WirelessUtils.isValidUrl("camera.local:37256"));
    }

    @Test
    public void rcLinkDeliversAuthenticationLinkStatusAndTelemetry() throws Exception {
        Map<String, Object[]> calls = new ConcurrentHashMap<>();
        // Three separate latches check each kind of delivery on its own, and the await that fails
        // shows which one never came.
        CountDownLatch authenticated = new CountDownLatch(1), linkStatus = new CountDownLatch(1), telemetry = new CountDownLatch(1);
        WirelessRCConnection rc = new WirelessRCConnection(context, "127.0.0.1", device.rc.server.getLocalPort());
        rc.setAuthenticationListener(authenticated::countDown);
        rc.setCyraRiaListener(recorder(IRCProtocolListener.class, calls, linkStatus, "onParam58G"));
        rc.setDecodeConfigListener(recorder(ParseListener.class, calls, telemetry, "onPosition"));
        try {
            assertTrue(authenticated.await(20, TimeUnit.SECONDS));
            assertTrue(linkStatus.await(20, TimeUnit.SECONDS));
            assertTrue(telemetry.await(20, TimeUnit.SECONDS));
            Param58G param = (Param58G) calls.get("onParam58G")[0];
            assertEquals(87, param.getSignal());
            assertEquals(149, param.getChannel());
            TelemetryData position = (TelemetryData) calls.get("onPosition")[0];
            assertEquals(22.5431, position.getLatitude(), 1e-4);
            assertEquals(113.9425, position.getLongitude(), 1e-4);
            assertTrue(calls.containsKey("onDeviceInfo"));
            assertEquals("127.0.0.1:" + device.rc.server.getLocalPort(), rc.getAddressString());
        } finally {
            // Released in finally so the connection's threads and socket stop even when an
            // assertion fails.
            rc.release();
        }
    }

    @Test
    public void aLostRcLinkLogsOneErrorAndReconnects() throws Exception {
        // the app starts with its debug log off
        Logcat.setLogEnable(true);
        // Port 0 lets the OS pick a free loopback port.
        try (ServerSocket transmitter = new ServerSocket(0, 4, InetAddress.getLoopbackAddress())) {
            WirelessRCConnection rc = new WirelessRCConnection(context, "127.0.0.1", transmitter.getLocalPort());
            try {
                // the link is lost: the transmitter resets the connection
                Socket first = transmitter.accept();
                // Waits up to 100 × 20 ms = 2 s for the connection to set up its wrapper, so the
                // reset comes while it is reading and not before.
                for (int i = 0; i < 100 && rc.wrapper == null; i++) {
                    Thread.sleep(20);
                }
                // A zero linger time makes close send a reset instead of an orderly end of stream,
                // so the connection's read fails with an error.
                first.setSoLinger(true, 0);
                first.close();
                // the reconnect comes 1 s after the loss, from the main looper
                transmitter.setSoTimeout(100);
                Socket second = null;
                for (int i = 0; i < 100 && second == null; i++) {
                    // Robolectric's paused main looper runs the delayed reconnect only when the
                    // test idles it; 100 attempts of 100 ms give ample virtual time past the 1 s
                    // delay.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    try {
                        second = transmitter.accept();
                    } catch (SocketTimeoutException e) {
                        // not yet
                    }
                }
                assertTrue(second != null);
                second.close();
                // Exactly one "[failed to read]" entry under the "WirelessPort" tag: the single
                // reset must be logged once and not repeated.
                assertEquals(1, ShadowLog.getLogsForTag("WirelessPort").stream()
                        .filter(log -> log.msg.startsWith("[failed to read]")).count());
            } finally {
                rc.release();
            }
        } finally {
            Logcat.setLogEnable(false);
        }
    }
}
