/*
 * Drives CameraSessionManager over a DoubleConnectionClient connected to a DeviceStandIn and
 * checks both directions: the command ids the device records for each manager call, and the
 * CameraInfo reports that reach a registered listener. Each test gets a fresh device, client and
 * manager, built in that order and released in reverse.
 */
package app.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selrevio.imagetransmission.connection.wireless.ConnectionAddress;
import com.selrevio.imagetransmission.connection.wireless.DoubleConnectionClient;
import com.selrevio.imagetransmission.contract.protocol.camera.CameraInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import device.DeviceStandIn;

import com.selrevio.imagetransmission.connection.wireless.WirelessClientsTest;

import static com.selrevio.imagetransmission.connection.wireless.WirelessClientsTest.await;

/** Camera commands through the camera manager reach the device stand-in; its reports reach the listeners. */
@RunWith(RobolectricTestRunner.class)
public class CameraManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private DeviceStandIn device;
    private DoubleConnectionClient client;
    private CameraSessionManager manager;

    @Before
    public void connect() throws Exception {
        WirelessClientsTest.addDeviceDecoder();
        device = DeviceStandIn.start();
        ConnectionAddress address = new ConnectionAddress();
        address.setHost(device.cameraUrl());
        client = new DoubleConnectionClient(context, address, null);
        manager = new CameraSessionManager(new WeakReference<>(context), client);
    }

    @After
    public void disconnect() {
        manager.release();
        client.disconnect();
        device.close();
    }

    @Test
    public void commandsArriveAsTheirFramesAndCameraInfoReachesItsListener() {
        List<CameraInfo> infos = new ArrayList<>();
        // infos::add collects every CameraInfo report; the await needs both the device's receipt
        // of command 145 and at least one report, so the type and firmware checks read data that
        // has already arrived.
        manager.addCameraInfoListener(infos::add);
        assertTrue(await(() -> device.cameraCommands.contains(145) && !infos.isEmpty()));
        assertEquals(8, manager.getCameraType(1));
        assertEquals("v1.2.3", infos.get(infos.size() - 1).getFirmwareVersion());

        // Cleared so that the order check below sees only frames sent after this point.
        device.cameraCommands.clear();
        manager.sendCameraFunction(1, 0);
        manager.startRecord(1);
        manager.stopRecord(1);
        manager.manualZoom(1, 1);
        manager.manualZoom(1, 0);
        manager.centerGimbal(1);
        // The ids the six calls are expected to produce, in call order: 135 for the camera
        // function, 149 for each of start and stop record, 141 for each zoom step, 184 for
        // centring. The filter keeps duplicates, so both 149s and both 141s must arrive.
        List<Integer> sent = List.of(135, 149, 149, 141, 141, 184);
        // the link's own traffic (time sync) may come in between
        assertTrue(await(() -> device.cameraCommands.stream().filter(sent::contains).count() >= 6));
        assertEquals(sent, device.cameraCommands.stream().filter(sent::contains).limit(6).collect(Collectors.toList()));
    }

    @Test
    public void withoutCameraInfoTheStorageIsOfflineAndRecordingIsRefused() {
        // camera 2 has no client and no info: the main screen refuses to record on -1
        assertEquals(-1, manager.getStorageState(2));
    }
}
