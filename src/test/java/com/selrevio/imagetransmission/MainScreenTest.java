package com.selrevio.imagetransmission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.selrevio.imagetransmission.connection.wireless.WirelessClientsTest;

import device.DeviceStandIn;
import event.CenterStarChangeEvent;
import event.OSDTypeChangeEvent;
import event.RotationChangeEvent;

/** The main screen as the app starts it, against the device stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class MainScreenTest {
    private DeviceStandIn device;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        WirelessClientsTest.addDeviceDecoder();
        device = DeviceStandIn.start();
        device.cameraType = 110;
        StartApp.pointSettingsAt(RuntimeEnvironment.getApplication(), device);
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putBoolean("osd_status", true).putBoolean("mavlink_osd_status", true).commit();
        ShadowSettings.setCanDrawOverlays(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        // without the overlay permission onStop shows no float window (a process-wide one that
        // would outlive this test's application)
        ShadowSettings.setCanDrawOverlays(false);
        controller.close();
        device.close();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }

    @Test
    public void linksToTheDeviceAndShowsItsLinkAndOsd() throws Exception {
        await(() -> activity.statusBar.getConnected());
        assertEquals("Connected", text(activity.statusBar.stateText));
        await(() -> text(activity.paramText).contains("87"));
        await(() -> text(activity.osdView.latitudeText).contains("22.54"));
        await(() -> text(activity.osdView.statusText).contains("stand-in"));
        assertEquals("87", text(activity.statusBar.valueText));
    }

    @Test
    public void photoAndRecordReachTheDevice() throws Exception {
        await(() -> activity.statusBar.getConnected() && activity.cameraObserver.getManager() != null);
        View photo = activity.findViewById(R.id.take_picture);
        await(() -> photo.getVisibility() == View.VISIBLE);
        // the camera link's photo command is 135, record 149
        photo.performClick();
        await(() -> device.cameraCommands.contains(135));
        activity.findViewById(R.id.record).performClick();
        await(() -> device.cameraCommands.contains(149));
    }

    @Test
    public void settingsPostedOnTheBusChangeTheScreen() throws Exception {
        EventBus.getDefault().post(new OSDTypeChangeEvent(0, false));
        assertEquals(View.GONE, activity.osdView.getVisibility());
        EventBus.getDefault().post(new OSDTypeChangeEvent(0, true));
        assertEquals(View.VISIBLE, activity.osdView.getVisibility());

        await(() -> activity.videoView.mRenderView != null);
        RotationChangeEvent rotation = new RotationChangeEvent(1);
        rotation.setRotated(true);
        EventBus.getDefault().post(rotation);
        assertEquals(180f, activity.videoView.mRenderView.getRenderView().getRotation(), 0f);

        EventBus.getDefault().post(new CenterStarChangeEvent(true));
        assertEquals(View.VISIBLE, activity.centerStar.getVisibility());
        EventBus.getDefault().post(new CenterStarChangeEvent(false));
        assertEquals(View.GONE, activity.centerStar.getVisibility());
    }

    @Test
    public void twoBackPressesExit() {
        activity.onBackPressed();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
