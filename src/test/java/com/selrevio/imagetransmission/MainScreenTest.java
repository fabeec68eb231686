/*
 * Drives the real MainActivity under Robolectric against a DeviceStandIn server on loopback,
 * checking that the device's link, OSD and stream values reach the screen and that buttons, video
 * taps, settings pages and bus events either reach the device or change the views. Each test gets
 * a fresh device and activity from start and stop, and the saved settings point at the device's
 * ports before the activity is built. Since the app talks to the device off the main thread, tests
 * poll with await, which advances the main looper's clock and sleeps until a condition holds. What
 * the device received is read from its cameraCommands list, counted per command by sent.
 */
package com.selrevio.imagetransmission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import com.selrevio.imagetransmission.connection.wireless.WirelessClientsTest;
import com.selrevio.imagetransmission.config.SettingsConfig;
import com.selrevio.imagetransmission.contract.protocol.Param58G;

import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import androidx.fragment.app.DialogFragment;
import app.camera.mode.InputDialogFragment;
import app.camera.mode.SettingMainFragment;
import app.camera.settings.CameraSettingsFragment;
import app.fragment.DataLinkFragment;
import app.fragment.RtspParser;
import app.usb.ConnectionAttribute;
import bean.CameraInfo2;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;

import device.CameraFrames;
import device.DeviceStandIn;
import event.CenterStarChangeEvent;
import event.MapChangeEvent;
import event.OSDTypeChangeEvent;
import event.RotationChangeEvent;
import event.RtspUrlChangeEvent;

/** The main screen as the app starts it, against the device stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class MainScreenTest {
    /**
     * Created anew for each test; tests set its cameraType and motionMode and read or clear its
     * cameraCommands and cameraFrames.
     */
    private DeviceStandIn device;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Order matters: the device must be running and the "settings" preferences written before
     * buildActivity(...).setup(), which runs onCreate through onResume and reads them.
     */
    @Before
    public void start() throws Exception {
        WirelessClientsTest.addDeviceDecoder();
        device = DeviceStandIn.start();
        // Tests later wait for getCameraType(1) == 110 as the sign that the device's camera report
        // has reached the app.
        device.cameraType = 110;
        StartApp.pointSettingsAt(RuntimeEnvironment.getApplication(), device);
        // Both OSD switches on, so the OSD view is shown and its latitude and status texts get
        // filled; commit writes synchronously, so the values are in place before the activity
        // reads them.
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
        // The activity is torn down before the device it is linked to is closed.
        controller.close();
        device.close();
    }

    /**
     * Polls at most 300 rounds: each advances the main looper's clock by 100 ms, running tasks and
     * timers due in that span, then sleeps 50 ms of real time so the app's background threads and
     * the device can progress. That caps a wait at about 15 s real and 30 s looper time; a
     * condition already true returns at once, and one never met fails the final assert.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Throws ClassCastException for a view that is not a TextView.
     */
    private static String text(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }

    @Test
    public void linksToTheDeviceAndShowsItsLinkAndOsd() throws Exception {
        await(() -> activity.statusBar.getConnected());
        assertEquals("Connected", text(activity.statusBar.stateText));
        // Each value is awaited on its own rather than asserted once, since they fill in at
        // different times after connecting.
        await(() -> text(activity.paramText).contains("87"));
        await(() -> text(activity.osdView.latitudeText).contains("22.54"));
        await(() -> text(activity.osdView.statusText).contains("stand-in"));
        assertEquals("87", text(activity.statusBar.valueText));
        // the stream line: the frames' sequence number and the frames lost, on 10 frames a second
        await(() -> text(activity.streamText).matches(".*seq: [1-9]\\d* lost: 0 \\d+ B"));
    }

    @Test
    public void photoAndRecordReachTheDevice() throws Exception {
        // Waits for the camera manager as well as the link, so the clicks are not made before the
        // camera side is set up.
        await(() -> activity.statusBar.getConnected() && activity.cameraObserver.getManager() != null);
        View photo = activity.findViewById(R.id.take_picture);
        // The photo button is only made visible once the camera type is known.
        await(() -> photo.getVisibility() == View.VISIBLE);
        // the camera link's photo command is 135, record 149
        photo.performClick();
        await(() -> device.cameraCommands.contains(135));
        activity.findViewById(R.id.record).performClick();
        await(() -> device.cameraCommands.contains(149));
    }

    /**
     * A down and an up at the same instant and the same point (40, 40) in the view, which the
     * view's touch handling takes as one tap.
     */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 40, 40, 0));
    }

    /**
     * Counts every receipt of cmd so far; the list is only cleared by a test, so counts include
     * start-up traffic, which is why 195 is awaited at 1 before the click makes it 2.
     */
    private int sent(int cmd) {
        return Collections.frequency(device.cameraCommands, cmd);
    }

    @Test
    public void videoTapsAndTheCameraControlsReachTheDevice() throws Exception {
        // Taps are only made once the camera params report the configured type.
        await(() -> activity.getCameraParams() != null && activity.getCameraParams().getCameraType(1) == 110);
        // a tap on the video is touch focus (138); three quick taps send camera function 9, which has no message
        View video = activity.videoView.mRenderView;
        // the view takes taps within 500 ms of the clock's start as the third of three
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(video);
        // The single tap must give exactly one 138; the three taps that follow add no message of
        // their own.
        await(() -> sent(138) == 1);
        for (int i = 0; i < 3; i++) {
            tap(video);
        }
        // AI track on (195, sent once at start-up too), laser on and off (185), thermal shutter (182)
        await(() -> sent(195) == 1);
        activity.findViewById(R.id.ai_track).performClick();
        await(() -> sent(195) == 2);
        activity.findViewById(R.id.switch_laser).performClick();
        activity.findViewById(R.id.switch_laser).performClick();
        await(() -> sent(185) == 2);
        activity.findViewById(R.id.thermal_shutter).performClick();
        await(() -> sent(182) == 1);
        // the image-mode panel's radio buttons set the image mode (169)
        activity.findViewById(R.id.imv_op_menu).performClick();
        // Lets the panel the menu click opens be laid out before its radio button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.rb_insulator).performClick();
        await(() -> sent(169) == 1);
        // HDR (167: 0 on, 1 off) turns to the opposite of the state the camera reported; the
        // camera's feedback (170) sets the picture
        android.widget.ImageView hdr = activity.findViewById(R.id.hdr_trigger);
        // Tap 1 sends payload 0 (on) and expects icon_hdr_on; tap 2 sends payload 1 (off) and
        // expects icon_hdr_off, so the first payload byte is always taps - 1.
        for (int tap = 1; tap <= 2; tap++) {
            final int taps = tap, picture = tap == 1 ? R.drawable.icon_hdr_on : R.drawable.icon_hdr_off;
            hdr.performClick();
            await(() -> sent(167) == taps && shadowOf(hdr.getDrawable()).getCreatedFromResId() == picture);
            // cameraFrames is indexed by a position in cameraCommands, so the two lists must stay
            // aligned, one frame per command.
            assertEquals(taps - 1, CameraFrames.payload(device.cameraFrames.get(device.cameraCommands.lastIndexOf(167)))[0]);
        }
    }

    @Test
    public void settingsPostedOnTheBusChangeTheScreen() throws Exception {
        // Each assert follows its post with no idle, so the screen's handlers must have run within
        // post itself.
        EventBus.getDefault().post(new OSDTypeChangeEvent(0, false));
        assertEquals(View.GONE, activity.osdView.getVisibility());
        EventBus.getDefault().post(new OSDTypeChangeEvent(0, true));
        assertEquals(View.VISIBLE, activity.osdView.getVisibility());

        // The render view appears only after the video starts, so it is awaited before rotating.
        await(() -> activity.videoView.mRenderView != null);
        RotationChangeEvent rotation = new RotationChangeEvent(1);
        rotation.setRotated(true);
        EventBus.getDefault().post(rotation);
        // A rotated event with value 1 must turn the render view to 180 degrees.
        assertEquals(180f, activity.videoView.mRenderView.getRenderView().getRotation(), 0f);

        EventBus.getDefault().post(new CenterStarChangeEvent(true));
        assertEquals(View.VISIBLE, activity.centerStar.getVisibility());
        EventBus.getDefault().post(new CenterStarChangeEvent(false));
        assertEquals(View.GONE, activity.centerStar.getVisibility());
    }

    @Test
    public void theMapShownTwiceIsInTheLayoutOnceAndHidingItBeforeItsRedrawKeepsTheScreen() throws Exception {
        // failures collects SubscriberExceptionEvents, which EventBus posts when a subscriber
        // throws; adding the map view a second time to a parent would throw and show up here.
        Posted posted = new Posted();
        EventBus.getDefault().register(posted);
        try {
            EventBus.getDefault().post(new MapChangeEvent(true));
            EventBus.getDefault().post(new MapChangeEvent(true));
            assertTrue(posted.failures.isEmpty());
            // One parent, the root layout, after two shows: the second show did not add the map
            // again.
            assertEquals(activity.rootLayout, activity.mapView.getParent());
            // hidden before the redraw that showing it scheduled (200 ms on)
            EventBus.getDefault().post(new MapChangeEvent(false));
            // 300 ms passes the 200 ms redraw the show scheduled; after it the map must be gone
            // from the root layout.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertNull(activity.rootLayout.findViewById(R.id.bd_map));
        } finally {
            // EventBus.getDefault() is process-wide, so an unremoved subscriber would keep
            // collecting events in later tests.
            EventBus.getDefault().unregister(posted);
        }
    }

    /** Opens the settings panel from the status bar's settings button, on the given tab. */
    private SettingMainFragment openSettings(int tab) {
        // Each idle lets the pending fragment transactions and clicks settle before the panel and
        // then the chosen tab's fragment are read.
        activity.statusBar.settingsButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SettingMainFragment panel = (SettingMainFragment) activity.settingFragment;
        assertTrue(panel.isResumed());
        panel.binding.getRoot().findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    /**
     * Linear search by name over the adapter's CameraInfo2 items; -1 when absent, which await
     * treats as not yet listed.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((CameraInfo2) list.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Thread-safe lists, so the test can read them while events are being added.
     */
    public static class Posted {
        final List<RtspUrlChangeEvent> events = new CopyOnWriteArrayList<>();
        final List<SubscriberExceptionEvent> failures = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(RtspUrlChangeEvent event) {
            events.add(event);
        }

        @Subscribe
        public void on(SubscriberExceptionEvent event) {
            failures.add(event);
        }
    }

    @Test
    public void streamTabSavesATypedUrlListsItFromTheHistoryAndPostsTheChange() throws Exception {
        Posted posted = new Posted();
        EventBus.getDefault().register(posted);
        try {
            // currentFragment is the tab the click in openSettings selected.
            RtspParser tab = (RtspParser) openSettings(R.id.cb_stream_settings).currentFragment;
            tab.binding.buttonOne.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            InputDialogFragment input = (InputDialogFragment) tab.getChildFragmentManager().findFragmentByTag("input_url_1");
            String url = device.rtspUrl();
            // The spaces around the URL check that the confirmed value is saved and posted
            // trimmed.
            input.inputField.setText(" " + url + " ");
            input.confirmButton.performClick();
            assertEquals(url, SettingsConfig.getRtspUrlOne(activity));
            assertEquals(url, posted.events.get(0).getRtspUrl());
            // Index 1 marks the first stream's URL, index 2 the second's.
            assertEquals(1, posted.events.get(0).mUrlIndex);

            // the history lists it: picking it from the list of stream 2 saves and posts it for stream 2
            ListView history = tab.binding.urlSettingTwo.findViewById(R.id.lv_url_list);
            // The history list fills in later, so the URL is awaited there before being picked.
            await(() -> position(history, url) >= 0);
            // Clicks the item by position with no view and id 0.
            history.performItemClick(null, position(history, url), 0);
            assertEquals(url, SettingsConfig.getRtspUrlTwo(activity));
            assertEquals(url, tab.binding.urlSettingTwo.getUrl());
            assertEquals(2, posted.events.get(1).mUrlIndex);
        } finally {
            EventBus.getDefault().unregister(posted);
        }
    }

    @Test
    public void theControlPageOfTheDeviceTypeFormatsTheTfCard() throws Exception {
        // the device's storage report (188) gives the card ready
        await(() -> activity.getCameraParams() != null && activity.getCameraParams().getCameraType(1) == 110
                && activity.getCameraParams().getStorageState(1) == 1);
        List<Boolean> reports = new CopyOnWriteArrayList<>();
        activity.getCameraParams().addBoolListener(reports::add);
        // Cleared so the 188 requests counted below come only from opening the control page.
        device.cameraCommands.clear();
        SettingMainFragment panel = openSettings(R.id.cb_control_settings);
        CameraSettingsFragment page = (CameraSettingsFragment) panel.currentFragment;
        // the storage requests of the opening page are all answered before the format (none comes
        // in for half a second), and have run their result handling (which ends 2 s later)
        int answered;
        // Repeats until a whole round brings no new report: if the first round ends with 2 reports
        // and the next still has 2, the loop stops. Each round waits until there are at least as
        // many reports as 188 requests, then allows 500 ms real time and 2 s of looper time.
        do {
            answered = reports.size();
            await(() -> device.cameraCommands.contains(188)
                    && reports.size() >= device.cameraCommands.stream().filter(c -> c == 188).count());
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        } while (reports.size() != answered);
        // the format view is the page's "Format TF card" button, enabled by the card-ready report
        View format = page.getFormatView();
        assertEquals(activity.getString(R.string.format), text(format));
        assertTrue(format.isShown() && format.isEnabled());
        format.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation dialog is tagged "alert"; its confirm button brings up the "format"
        // fragment.
        DialogFragment confirm = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("alert");
        confirm.getDialog().findViewById(R.id.btnConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getChildFragmentManager().findFragmentByTag("format") != null);
        // the camera link's format command is 168; the device's storage report closes "Formatting…"
        await(() -> device.cameraCommands.contains(168));
        await(() -> page.getChildFragmentManager().findFragmentByTag("format") == null);
    }

    @Test
    public void theControlPageShowsTheConfigTheDeviceReports() throws Exception {
        // the page's refresh asks the tripod config (157); motion mode 1 checks the second button
        device.motionMode = 1;
        await(() -> activity.getCameraParams() != null && activity.getCameraParams().getCameraType(1) == 110);
        CameraSettingsFragment page = (CameraSettingsFragment) openSettings(R.id.cb_control_settings).currentFragment;
        await(() -> page.getBinding().secondRadioButton.isChecked());
    }

    @Test
    public void theControlPageKeepsTheConfirmedResolutionTypeWhenTheNextIsCancelled() throws Exception {
        await(() -> activity.getCameraParams() != null && activity.getCameraParams().getCameraType(1) == 110);
        CameraSettingsFragment page = (CameraSettingsFragment) openSettings(R.id.cb_control_settings).currentFragment;
        RadioGroup type = page.getBinding().thirdRadioGroup;
        RadioButton fourK = page.getBinding().eighthRadioButton, fullHd = page.getBinding().seventhRadioButton;
        // Picks whichever of the two is not checked, so the click is a change that asks for
        // confirmation: if 4K is checked, Full HD is confirmed and 4K is then cancelled.
        RadioButton confirmed = fourK.isChecked() ? fullHd : fourK;
        RadioButton cancelled = confirmed == fourK ? fullHd : fourK;
        confirmed.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) page.getChildFragmentManager().findFragmentByTag("alert")).getDialog()
                .findViewById(R.id.btnConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        cancelled.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) page.getChildFragmentManager().findFragmentByTag("alert")).getDialog()
                .findViewById(R.id.btnCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The cancelled choice must leave the group on the earlier confirmed button.
        assertEquals(confirmed.getId(), type.getCheckedRadioButtonId());
    }

    @Test
    public void theControlPageOpensTheMediaBrowserInPlaceOfTheMainScreen() throws Exception {
        await(() -> activity.getCameraParams() != null && activity.getCameraParams().getCameraType(1) == 110);
        CameraSettingsFragment page = (CameraSettingsFragment) openSettings(R.id.cb_control_settings).currentFragment;
        page.getFileView().performClick();
        // Opening the media browser starts CameraFileActivity and finishes the main screen.
        assertEquals(CameraFileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dataLinkTabShowsTheLinkValuesItIsGiven() throws Exception {
        DataLinkFragment tab = (DataLinkFragment) openSettings(R.id.cb_data_link_settings).currentFragment;
        Param58G link = new Param58G();
        link.setChannel(3);
        link.setSignal(-61);
        link.setSignalStrength(77);
        link.setDelayTime(12);
        link.setUpstreamAmount(2500);
        link.setDownStreamAmount(1000);
        link.setUpstreamBandWidth(4000);
        link.setDownstreamBandWidth(8000);
        // Setting the live data on the main thread updates the data-link tab at once, with no
        // idle.
        activity.paramLive.setValue(link);
        // amounts and bandwidths are shown in thousands
        assertEquals(activity.getString(R.string.label_five_format, 3, -61, 77, 12, 2.5f, 1f, 4f, 8f), text(tab.binding.labelFive));
        assertTrue(text(tab.binding.labelFive).contains("up: 2.5 kB down: 1.0 kB up bandwidth: 4.0 down bandwidth: 8.0"));
    }

    @Test
    public void aSecondStreamAfterABigFirstShowsItsOwnSizeOnTheScreenAndTheDataLinkTab() throws Exception {
        DataLinkFragment tab = (DataLinkFragment) openSettings(R.id.cb_data_link_settings).currentFragment;
        ConnectionAttribute first = new ConnectionAttribute(0), second = new ConnectionAttribute(0);
        first.setName("one");
        first.setFrameSize(30000);
        second.setName("two");
        second.setFrameSize(900);
        // The first stream's 30000-byte frames come before the second's 900, so the second line
        // must show 900 and not a carried-over size.
        activity.showStreamInfo(Arrays.asList(first, second));
        assertEquals(activity.getString(R.string.stream_info_text2, "two", 0, 0, 900), text(activity.streamText).split("\n")[1]);
        assertEquals(activity.getString(R.string.label_two_format, "two", 0, 0, 900), text(tab.binding.labelTwo).split("\n")[1]);
    }

    @Test
    public void twoBackPressesExit() {
        // One press neither finishes the activity nor kills the process; only the second does
        // both.
        activity.onBackPressed();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
