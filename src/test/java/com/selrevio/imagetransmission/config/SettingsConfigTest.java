/*
 * Checks SettingsConfig under Robolectric. initConfig must load the A2Mini undistort parameters
 * from the shipped config. Once a device host is set, it must replace the host in the built-in
 * device addresses, while port setters override the default ports and a saved stream URL is left
 * exactly as stored.
 */
package com.selrevio.imagetransmission.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.selrevio.imagetransmission.contract.protocol.camera.CameraInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsConfigTest {

    @Test
    public void readsTheUndistortParametersFromTheShippedConfig() throws Exception {
        SettingsConfig config = SettingsConfig.getInstance();
        // Right after initConfig the parameters may not be ready, and the getter throws
        // NullPointerException until they are. The loop retries every 10 ms up to 500 times, about
        // 5 s.
        config.initConfig(RuntimeEnvironment.getApplication());
        CameraInfo.CameraUnDistortParameters parameters = null;
        for (int i = 0; i < 500 && parameters == null; i++) {
            try {
                parameters = config.getCameraUnDistortParameters();
            } catch (NullPointerException stillReading) {
                Thread.sleep(10);
            }
        }
        // The camera matrix is a row-major 3x3 matrix, nine entries with 1.0 last, as a pinhole
        // camera matrix has. Five distortion coefficients follow.
        assertEquals(9, parameters.getA2Mini().getCameraMatrix().length);
        assertEquals(1.0, parameters.getA2Mini().getCameraMatrix()[8], 0);
        assertEquals(5, parameters.getA2Mini().getDistortCoefficients().length);
    }

    /** A fixed device address stays the code's own until the device host is set. */
    @Test
    public void deviceAddressesFollowTheDeviceHostSetting() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("192.168.144.25:37256", SettingsConfig.getRtspUrlOne(context));
        assertEquals("192.168.42.1", SettingsConfig.getDeviceAddress(context, "192.168.42.1"));
        assertEquals(5864, SettingsConfig.getRcPort(context));
        assertEquals(37261, SettingsConfig.getUdpPort(context));

        SettingsConfig.setDeviceHost(context, "127.0.0.1");
        SettingsConfig.setRcPort(context, 15864);
        SettingsConfig.setUdpPort(context, 47261);
        assertEquals("127.0.0.1:37256", SettingsConfig.getRtspUrlOne(context));
        assertEquals("127.0.0.1", SettingsConfig.getDeviceAddress(context, "192.168.42.1"));
        assertEquals("rtsp://127.0.0.1:8554/main.264",
                SettingsConfig.getDeviceAddress(context, "rtsp://192.168.144.25:8554/main.264"));
        assertEquals(15864, SettingsConfig.getRcPort(context));
        assertEquals(47261, SettingsConfig.getUdpPort(context));
        // A saved stream URL is the user's own and is not rewritten.
        SettingsConfig.setRtspUrlOne(context, "10.0.0.5:37256");
        assertEquals("10.0.0.5:37256", SettingsConfig.getRtspUrlOne(context));
    }
}
