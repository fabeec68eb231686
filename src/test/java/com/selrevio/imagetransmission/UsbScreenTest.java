package com.selrevio.imagetransmission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.selrevio.imagetransmission.MainScreenTest.await;
import static com.selrevio.imagetransmission.MainScreenTest.tap;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import com.selrevio.imagetransmission.connection.ConnectionManager;
import com.selrevio.imagetransmission.connection.ConnectionManagerTest;
import com.selrevio.imagetransmission.connection.wireless.WirelessClientsTest;

import app.usb.UsbConnectManager;
import app.usb2.AbstractUsbPort;
import device.DeviceStandIn;

/**
 * The main screen over the USB links: Robolectric's ShadowUsbManager stands in for the attached
 * accessory (its data a temporary file) or host device (its data injected), the test plays the
 * transmitter's side; the device stand-in serves the Wi-Fi link the app starts with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class UsbScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    private final UsbAccessory accessory = new UsbAccessory("Selrevio", "ImageTransmission", "", "1", "", "1");
    private DeviceStandIn device;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        WirelessClientsTest.addDeviceDecoder();
        device = DeviceStandIn.start();
        StartApp.pointSettingsAt(context, device);
        context.getSharedPreferences("settings", 0).edit()
                .putBoolean("osd_status", true).putBoolean("mavlink_osd_status", true).commit();
    }

    @After
    public void stop() {
        controller.close();
        device.close();
    }

    private void launch(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    private String osdStatus() {
        return activity.osdView.statusText.getText().toString();
    }

    /** What the transmitter sends over USB: the OSD stream (cmd 138) with its armed state frame 0x01, mode "usb". */
    private static byte[] telemetry() {
        byte[] osd = {(byte) 0xCC, 4, 0, 0, 0x01, 1, 'u', 's', 'b', 0};
        for (int i = 0; i < osd.length - 1; i++) {
            osd[osd.length - 1] += osd[i];
        }
        return ConnectionManagerTest.rcFrame(138, osd);
    }

    private void accessorySends(byte[] data) throws Exception {
        Files.write(RuntimeEnvironment.getTempDirectory().createIfNotExists("usb-accessory")
                .resolve("usb-accessory-file"), data);
        shadowOf(usbManager).grantPermission(accessory);
    }

    @Test
    public void anAccessoryAttachedToTheRunningAppShowsItsLinkAndOsd() throws Exception {
        launch(new Intent(Intent.ACTION_MAIN));
        await(() -> activity.statusBar.getConnected() && osdStatus().contains("stand-in"));
        accessorySends(telemetry());

        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_ACCESSORY_ATTACHED).putExtra(UsbManager.EXTRA_ACCESSORY, accessory));
        await(() -> osdStatus().contains("usb"));
        assertEquals("Connected", activity.statusBar.stateText.getText().toString());
    }

    @Test
    public void aHostDeviceAttachedAtTheStartShowsItsLinkAndOsd() throws Exception {
        UsbDevice transmitter = ConnectionManagerTest.transmitter();
        shadowOf(usbManager).addOrUpdateUsbDevice(transmitter, true);
        launch(new Intent(Intent.ACTION_MAIN));
        UsbConnectManager<?> client = ReflectionHelpers.getField(ConnectionManager.getInstance(context), "mConnectClient");
        // the device sends one bulk packet (64 bytes): the frame, then padding
        AbstractUsbPort port = (AbstractUsbPort) client.wrapper.channel;
        shadowOf(port.connection).writeIncomingData(Arrays.copyOf(telemetry(), 64));

        await(() -> osdStatus().contains("usb"));
        // past the camera observer's deferred set-up, which finds no camera manager on a wired link
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Connected", activity.statusBar.stateText.getText().toString());
    }

    @Test
    public void aStartByTheAccessoryIntentShowsTheMainScreen() throws Exception {
        accessorySends(telemetry());
        launch(new Intent(UsbManager.ACTION_USB_ACCESSORY_ATTACHED).putExtra(UsbManager.EXTRA_ACCESSORY, accessory));

        await(() -> activity.statusBar.getConnected() && osdStatus().contains("usb"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.statusBar.isShown());
        // a tap on the video of the wired link, which has no camera manager, is left alone
        tap(activity.videoView.mRenderView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.statusBar.isShown());
    }
}
