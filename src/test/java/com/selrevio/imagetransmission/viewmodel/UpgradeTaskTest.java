package com.selrevio.imagetransmission.viewmodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.callback.FrameDataListener;
import camera.control.AckCallback;
import camera.control.ThermalCallback;
import com.selrevio.imagetransmission.connection.wireless.UdpClient;
import device.DeviceStandIn;

/**
 * The firmware upgrade against the stand-in's UDP data peer. The camera manager, which forwards
 * the task's four calls to the data channel, is not in the build yet: the listener here does the
 * same forwarding onto the app's UdpClient.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private DeviceStandIn device;
    private UdpClient udp;

    @Before
    public void start() throws Exception {
        device = DeviceStandIn.start();
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("udp_local_port", 0).commit();
        udp = new UdpClient(context, "127.0.0.1:" + device.data.port());
        Thread.sleep(300); // the client opens its socket on its executor
    }

    @After
    public void stop() {
        udp.release();
        device.close();
    }

    private FrameDataListener forwarding() {
        return new FrameDataListener() {
            public void onFrameReceived(int id, long pts, byte[] data) { udp.send(data); }
            public void onFrameMetaChanged(int id, long pts, long sum, ThermalCallback cb) { udp.startCommand(sum, cb); }
            public void onPacketReceived(int id, long pts, int index, byte[] data, AckCallback ack) { udp.sendCommand(index, data, ack); }
            public void onStreamDataReceived(int id, long size, long count, byte[] header, ThermalCallback cb) { udp.startDataTransfer(size, count, header, cb); }
        };
    }

    @Test
    public void sendsTheFileInBlocksWithItsChecksumAndReportsProgressAndTheEnd() throws Exception {
        byte[] firmware = new byte[2500];
        for (int i = 0; i < firmware.length; i++) firmware[i] = (byte) (i * 7);
        File file = File.createTempFile("firmware", ".bin");
        Files.write(file.toPath(), firmware);
        List<Integer> progress = new CopyOnWriteArrayList<>();
        CountDownLatch finished = new CountDownLatch(1);
        UpgradeTask task = new UpgradeTask(file.getPath(), context);
        task.setProtocol(forwarding());
        task.setListener(new UpgradeTask.UpgradeListener() {
            public void onProgress(int p, String msg) { progress.add(p); }
            public void onError(String msg, boolean device) { }
            public void onFinished() { finished.countDown(); }
        });
        new Thread(task).start();
        assertTrue(finished.await(20, TimeUnit.SECONDS));
        // block size 1024 from the peer: three acknowledged blocks, then the checksum
        assertArrayEquals(firmware, device.data.received.toByteArray());
        assertEquals(List.of(5, 9, 9, 9, 7), device.data.commands);
        assertTrue(progress.contains(100));
    }
}
