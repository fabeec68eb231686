/*
 * Drives UpgradeTask, the firmware transfer, and checks both its normal path and the device
 * answers that stop it. The first test goes end to end: SettingViewModel.startUpgrade runs through
 * CameraSessionManager and DoubleConnectionClient to the UDP data peer of DeviceStandIn, which
 * records the bytes and commands it gets. The other tests call task.run() directly, with a Device
 * subclass as the protocol, whose callbacks answer each step. All of them share one listener,
 * which collects progress values and error messages and counts down finished when the task ends.
 */
package com.selrevio.imagetransmission.viewmodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.callback.CameraSessionManager;
import app.callback.FrameDataListener;
import camera.control.AckCallback;
import camera.control.ThermalCallback;
import com.selrevio.imagetransmission.R;
import com.selrevio.imagetransmission.connection.wireless.ConnectionAddress;
import com.selrevio.imagetransmission.connection.wireless.DoubleConnectionClient;
import device.DeviceStandIn;

/** The firmware upgrade: through the view model and the camera manager to the stand-in's UDP data peer, and the device's refusals. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTaskTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final List<Integer> progress = new CopyOnWriteArrayList<>();
    private final List<String> errors = new CopyOnWriteArrayList<>();
    /**
     * Counts down only on onFinished, so a count still at 1 shows the task never reported an end.
     */
    private final CountDownLatch finished = new CountDownLatch(1);
    private final UpgradeTask.UpgradeListener listener = new UpgradeTask.UpgradeListener() {
        public void onProgress(int p, String msg) { progress.add(p); }
        public void onError(String msg, boolean device) { errors.add(msg); }
        public void onFinished() { finished.countDown(); }
    };

    private static File firmware(byte[] bytes) throws Exception {
        // Written to a temp file because UpgradeTask takes a path, not bytes.
        File file = File.createTempFile("firmware", ".bin");
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void sendsTheFileInBlocksWithItsChecksumAndReportsProgressAndTheEnd() throws Exception {
        // 2500 bytes at block size 1024 make three blocks of 1024, 1024 and 452 bytes. The
        // index-times-7 pattern lets the received bytes be checked for order.
        byte[] bytes = new byte[2500];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 7);
        try (DeviceStandIn device = DeviceStandIn.start()) {
            context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                    .putInt("udp_local_port", 0).putInt("udp_port", device.data.port()).commit();
            ConnectionAddress address = new ConnectionAddress();
            address.setHost(device.cameraUrl());
            DoubleConnectionClient client = new DoubleConnectionClient(context, address, null);
            CameraSessionManager manager = new CameraSessionManager(new WeakReference<>(context), client);
            try {
                new SettingViewModel(context).startUpgrade(manager, firmware(bytes).getPath(), listener);
                // await returns false after 20 s without onFinished, which fails the test.
                assertTrue(finished.await(20, TimeUnit.SECONDS));
            } finally {
                // Released in finally so the session and connection close even when the wait times
                // out.
                manager.release();
                client.disconnect();
            }
            // block size 1024 from the peer: three acknowledged blocks, then the checksum
            assertArrayEquals(bytes, device.data.received.toByteArray());
            assertEquals(List.of(5, 9, 9, 9, 7), device.data.commands);
            assertTrue(progress.contains(100));
            // An empty error list shows no step was refused along the way.
            assertEquals(List.of(), errors);
        }
    }

    /** A device that accepts the start with the given protocol and answers each call as the test says. */
    private abstract static class Device implements FrameDataListener {
        final int protocol;
        Device(int protocol) { this.protocol = protocol; }
        /**
         * Answers the start at once with 1024 as the block size and the protocol given to the
         * constructor. The other callbacks do nothing unless a test overrides them.
         */
        public void onStreamDataReceived(int id, long size, long count, byte[] header, ThermalCallback cb) { cb.onFrameTimed(1, 1024, protocol); }
        public void onFrameReceived(int id, long pts, byte[] data) { }
        public void onFrameMetaChanged(int id, long pts, long sum, ThermalCallback cb) { }
        public void onPacketReceived(int id, long pts, int index, byte[] data, AckCallback ack) { }
    }

    @Test
    public void aRejectedBlockIsSentAgainAndARefusedOneEndsTheTransferWithASyncError() throws Exception {
        List<Integer> sent = new CopyOnWriteArrayList<>();
        // 3000 bytes give three blocks of 1024, but the refusal at block 1 means block 2 is never
        // sent.
        UpgradeTask task = new UpgradeTask(firmware(new byte[3000]).getPath(), context);
        task.setListener(listener);
        task.setProtocol(new Device(2) {
            @Override
            public void onPacketReceived(int id, long pts, int index, byte[] data, AckCallback ack) {
                sent.add(index);
                // block 0 rejected once (-1), then taken; block 1 refused (-2)
                ack.onAck(index, index == 1 ? -2 : sent.size() == 1 ? -1 : 1);
            }
        });
        task.run();
        // Traced: index 0 arrives with sent size 1 and gets -1; index 0 is sent again with size 2
        // and gets 1; then index 1 gets -2 and the transfer stops.
        assertEquals(List.of(0, 0, 1), sent);
        assertEquals(List.of(context.getString(R.string.transfer_synchronous_err)), errors);
    }

    @Test
    public void aBadFileIsReportedByItsChecksumAndAsInvalidFirmware() throws Exception {
        UpgradeTask task = new UpgradeTask(firmware(new byte[100]).getPath(), context);
        task.setListener(listener);
        task.setProtocol(new Device(1) {
            @Override
            public void onFrameMetaChanged(int id, long pts, long sum, ThermalCallback cb) {
                cb.onModeChanged(3);
                cb.onRectUpdated(-1, 0);
            }
        });
        task.run();
        // Each of the two answers from onFrameMetaChanged produces one error, reported in call
        // order.
        assertEquals(List.of(context.getString(R.string.transfer_checksum_err),
                context.getString(R.string.upgrade_status_invalid_firmware)), errors);
        assertEquals(1, finished.getCount());
    }

    @Test
    public void aBusyDeviceIsAskedOnceMoreAndALowBatteryAnswerEndsTheRetries() throws Exception {
        List<Thread> starts = new CopyOnWriteArrayList<>();
        UpgradeTask task = new UpgradeTask(firmware(new byte[100]).getPath(), context);
        task.setListener(listener);
        task.setProtocol(new Device(1) {
            @Override
            public void onStreamDataReceived(int id, long size, long count, byte[] header, ThermalCallback cb) {
                // Records the calling thread so the test can later join the thread that made the
                // second call.
                starts.add(Thread.currentThread());
                // busy (0) first, then battery low (5)
                cb.onFrameTimed(starts.size() == 1 ? 0 : 5, 1024, protocol);
            }
        });
        task.run();
        // The busy answer is not reported as an error; only the low-battery answer reaches the
        // listener.
        assertEquals(List.of(context.getString(R.string.transfer_battery_low)), errors);
        // the retry thread ends after its 2 s pause instead of asking again
        Thread retry = starts.get(1);
        retry.join(3000);
        assertFalse(retry.isAlive());
        assertEquals(2, starts.size());
    }
}
