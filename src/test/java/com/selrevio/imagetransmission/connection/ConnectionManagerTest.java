/*
 * Checks which link ConnectionManager opens. Attach and permission broadcasts must leave the
 * matching client in mConnectClient. Data from the transmitter side must then reach the listener
 * as a Param58G. The test writes that data with rcFrame, either into the file Robolectric's
 * accessory reads from or as incoming bulk data on the host device's connection. A null intent to
 * checkConnectWithIntent has to build the wireless client, which is checked against a local
 * ServerSocket. The manager is released after each test.
 */
package com.selrevio.imagetransmission.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;
import android.media.MediaFormat;
import android.os.Looper;

import com.selrevio.imagetransmission.contract.protocol.IRCProtocolListener;
import com.selrevio.imagetransmission.contract.protocol.Param58G;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import app.transmission.udp.UdpLinkTest;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import aoa.AoaConnectionClient;
import app.callback.CameraSessionManager;
import app.usb.UsbConnectManager;
import app.usb2.AbstractUsbPort;
import usb.UsbConnectionClient;

/**
 * ConnectionManager picks the link: a supported USB accessory or host device from the attach
 * broadcast (Android's USB service, Robolectric's ShadowUsbManager, is the host; the test plays
 * the transmitter's side of the link), else the wireless DoubleConnectionClient.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    /**
     * release in the After step drops whatever link this manager holds before the next test.
     */
    private final ConnectionManager manager = ConnectionManager.getInstance(context);
    /**
     * The latch is counted down by the proxy listener on the first onParam58G, and received keeps
     * that Param58G for the assertions.
     */
    private final CountDownLatch linkStatus = new CountDownLatch(1);
    private final Param58G[] received = new Param58G[1];

    @Before
    public void addDecoder() {
        // the H.264 decoder the wired parser opens, which takes the frames and puts out nothing
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(MediaFormat.MIMETYPE_VIDEO_AVC)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 48))
                        .setColorFormats(new int[]{21}).build()).build());
        // This decoder consumes each input by moving its position to the limit, and it writes no
        // output.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(16 * 1024, 0, (in, out) -> in.position(in.limit())));
    }

    @After
    public void release() {
        manager.release();
    }

    /** A link-status frame of the RC link: 55 66 AA BB, flags, length LE32, cmd, head sum, payload, sum. */
    public static byte[] rcFrame(int cmd, byte... payload) {
        // The frame is 14 header bytes, then the payload, then a 4-byte trailing sum, so 18 + n
        // bytes. With the 4-byte payload used here it is 22 bytes: payload at 14..17, sum at
        // 18..21.
        byte[] f = new byte[18 + payload.length];
        f[0] = 0x55;
        f[1] = 0x66;
        f[2] = (byte) 0xAA;
        f[3] = (byte) 0xBB;
        // Only byte 5, the low byte of the length, is written, and bytes 6 to 8 stay 0. That
        // expresses the length for payloads of up to 255 bytes. The flags byte at 4 stays 0.
        f[5] = (byte) payload.length;
        f[9] = (byte) cmd;
        // The head sum goes in at offset 10 before the payload is copied. The final sum is written
        // last, once the payload is in place.
        UdpLinkTest.putSum(f, 10);
        System.arraycopy(payload, 0, f, 14, payload.length);
        UdpLinkTest.putSum(f, f.length - 4);
        return f;
    }

    private void listenForLinkStatus() {
        // The dynamic proxy implements every IRCProtocolListener method at once. Only onParam58G
        // is recorded, and every call gets null back.
        manager.setCyraRiaListener((IRCProtocolListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IRCProtocolListener.class}, (p, m, args) -> {
                    if (m.getName().equals("onParam58G")) {
                        received[0] = (Param58G) args[0];
                        linkStatus.countDown();
                    }
                    return null;
                }));
    }

    private void broadcast(Intent intent) {
        context.sendBroadcast(intent);
        // Broadcast receivers run on the main looper, so idling it makes the manager handle the
        // intent before this method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private UsbConnectManager<?> client() {
        // This reads the private mConnectClient field, the client the manager picked for the
        // current link.
        return ReflectionHelpers.getField(manager, "mConnectClient");
    }

    @Test
    public void accessoryAttachOpensTheWiredLink() throws Exception {
        UsbAccessory accessory = new UsbAccessory("Selrevio", "ImageTransmission", "", "1", "", "1");
        // what the accessory will send: a 5.8G link status (signal -60)
        Files.write(RuntimeEnvironment.getTempDirectory().createIfNotExists("usb-accessory")
                .resolve("usb-accessory-file"), rcFrame(131, (byte) 0xC4, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF));
        listenForLinkStatus();

        // The attach alone picks AoaConnectionClient but opens nothing. wrapper stays null until
        // permission arrives.
        broadcast(new Intent(UsbManager.ACTION_USB_ACCESSORY_ATTACHED).putExtra(UsbManager.EXTRA_ACCESSORY, accessory));
        assertTrue(client() instanceof AoaConnectionClient);
        assertNull(client().wrapper);

        // the user grants the permission asked for
        shadowOf(usbManager).grantPermission(accessory);
        // Permission is recorded in the USB service first. This broadcast then carries the same
        // accessory with EXTRA_PERMISSION_GRANTED true on the manager's accessory permission
        // action.
        broadcast(new Intent("com.selrevio.image.accessory.ACTION_USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true).putExtra(UsbManager.EXTRA_ACCESSORY, accessory));

        // The wait is up to 5 s for the frame written above to come back through the link as a
        // Param58G.
        assertTrue(linkStatus.await(5, TimeUnit.SECONDS));
        assertEquals(-60, received[0].getSignal());
        assertSame(accessory, client().getDevice());
        // The connection attribute's type is 1 for this accessory link, against 0 for the
        // host-device link in the next test.
        assertEquals(1, manager.getConnectionAttrs().get(0).type);
    }

    public static UsbDevice transmitter() {
        // There is one CDC data interface with a bulk IN endpoint (0x81, direction bit set) and a
        // bulk OUT endpoint (0x01), each with a 64-byte max packet size.
        UsbInterface bulk = new UsbInterface(0, 0, "data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        bulk.setEndpoints(new UsbEndpoint[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "", 0, 0);
        configuration.setInterfaces(new UsbInterface[]{bulk});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0483, 0x5740, 2, 0, 0, "", "", "1",
                new UsbConfiguration[]{configuration}, "", false, false, false, false, false).build(new IUsbSerialReader.Default());
    }

    @Test
    public void usbDeviceAttachOpensTheWiredLinkAndADeniedPermissionIsToldToTheUser() throws Exception {
        UsbDevice device = transmitter();
        // The device is registered without permission first, so the request can be denied before
        // it is granted.
        shadowOf(usbManager).addOrUpdateUsbDevice(device, false);
        listenForLinkStatus();

        broadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        assertTrue(client() instanceof UsbConnectionClient);

        broadcast(new Intent("com.selrevio.image.device.ACTION_USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false).putExtra(UsbManager.EXTRA_DEVICE, device));
        // The denial shows a toast and leaves the wrapper unopened.
        assertEquals("USB permission denied", ShadowToast.getTextOfLatestToast());
        assertNull(client().wrapper);

        // Now the USB service holds the permission and the broadcast says granted, so the port is
        // opened and client().wrapper is set.
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        broadcast(new Intent("com.selrevio.image.device.ACTION_USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true).putExtra(UsbManager.EXTRA_DEVICE, device));
        // the device sends one bulk packet (64 bytes): the frame, then padding
        AbstractUsbPort port = (AbstractUsbPort) client().wrapper.channel;
        // Arrays.copyOf pads the 22-byte frame with 42 zero bytes to a full 64-byte packet, queued
        // on the shadow connection for the port's bulk reads.
        shadowOf(port.connection).writeIncomingData(
                Arrays.copyOf(rcFrame(131, (byte) 0xC4, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF), 64));

        assertTrue(linkStatus.await(5, TimeUnit.SECONDS));
        assertEquals(-60, received[0].getSignal());
        assertEquals(0, manager.getConnectionAttrs().get(0).type);
    }

    @Test
    public void aUsbDeviceReplacesAnAccessoryLink() {
        // No permission is granted here. Only the kind of client has to follow the latest attach,
        // with the host device replacing the accessory.
        broadcast(new Intent(UsbManager.ACTION_USB_ACCESSORY_ATTACHED).putExtra(UsbManager.EXTRA_ACCESSORY,
                new UsbAccessory("Selrevio", "ImageTransmission", "", "1", "", "1")));
        assertTrue(client() instanceof AoaConnectionClient);

        broadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, transmitter()));
        assertTrue(client() instanceof UsbConnectionClient);
    }

    @Test
    public void withNothingAttachedTheWirelessLinkIsBuilt() throws Exception {
        // Port 0 lets the system choose a free port. The same host:port is then given as both
        // URLs.
        try (ServerSocket camera = new ServerSocket(0)) {
            CountDownLatch connected = new CountDownLatch(1);
            manager.setConnectionListener(new ConnectionListener() {
                public void onConnected(int type) {
                    // Only type 2 counts, so a callback for another link kind would not release
                    // the latch.
                    if (type == 2) connected.countDown();
                }

                public void onDisconnected(int type) {
                }
            });
            String url = "127.0.0.1:" + camera.getLocalPort();
            manager.setWirelessUrl(url, "close", url);
            // A null intent carries no USB attach, so the wireless client is built.
            manager.checkConnectWithIntent(null);

            assertTrue(manager.getClient() != null);
            assertTrue(manager.getCameraManager() instanceof CameraSessionManager);
            assertSame(manager.getClient(), manager.getCameraManager().getClient());
            // Accepting and closing the socket at once completes the client's connect. The loop
            // idles the main looper between 100 ms waits, up to 50 times, in case onConnected is
            // posted there.
            camera.accept().close();
            for (int i = 0; i < 50 && connected.getCount() > 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                connected.await(100, TimeUnit.MILLISECONDS);
            }
            assertEquals(0, connected.getCount());
        }
    }
}
