package com.selrevio.imagetransmission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.selrevio.imagetransmission.MainScreenTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.camera.mode.ImageModeFragment;
import app.camera.mode.SettingMainFragment;
import app.camera.settings.CameraFragment;
import com.selrevio.imagetransmission.connection.wireless.WirelessClientsTest;
import device.CameraFrames;
import device.DeviceStandIn;

/**
 * The control page of each device type, opened from the settings panel against the stand-in: every
 * radio button of the page is checked in turn (confirming where the page asks), the first spinner
 * gets a pick and the record-flag toggle a tap; each labelled choice sends the frame its label names
 * and the page's settings all reach the camera link, with no crash; a resolution title hides with its
 * group.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class CameraSettingsPagesTest {
    // lock/follow/FPV, resolution type 4K/1080p (main stream), sub-type 720p/1080p (sub stream)
    static final List<String> MOTION = Arrays.asList("156 00", "156 01", "156 02");
    static final List<String> TYPE = Arrays.asList("132 1 3840x2160", "132 1 1920x1080");
    static final List<String> SUB_TYPE = Arrays.asList("132 2 1280x720", "132 2 1920x1080");

    /** The frame each labelled choice sends, by group title and label. */
    static final Map<String, String> LABELLED = new HashMap<>();

    static {
        LABELLED.put("Gimbal motion/Lock", "156 00");
        LABELLED.put("Gimbal motion/Follow", "156 01");
        LABELLED.put("Gimbal motion/FPV", "156 02");
        LABELLED.put("Resolution/720p", "132 1 1280x720");
        LABELLED.put("Resolution/1080p", "132 1 1920x1080");
        LABELLED.put("Resolution/4K", "132 1 3840x2160");
        LABELLED.put("Resolution type/1080p", "132 1 1920x1080");
        LABELLED.put("Resolution type/4K", "132 1 3840x2160");
        LABELLED.put("Resolution sub-type/720p", "132 2 1280x720");
        LABELLED.put("Resolution sub-type/1080p", "132 2 1920x1080");
        LABELLED.put("Thermal range/0", "141 00");
        LABELLED.put("Thermal range/1", "141 01");
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "type {0}")
    public static Collection<Object[]> types() {
        return Arrays.asList(new Object[][]{
                // 720p / 1080p / 4K of the main stream as well
                {110, join(MOTION, TYPE, Arrays.asList("132 1 1280x720"))},
                {114, join(MOTION, TYPE)},
                {145, join(MOTION.subList(1, 3), TYPE)},
                // thermal range 0/1, a work mode, the record flag on (HDR byte 0)
                {123, join(MOTION, TYPE, SUB_TYPE, Arrays.asList("141 00", "141 01", "147", "167 00"))},
                {130, join(MOTION, TYPE, SUB_TYPE, Arrays.asList("141 00", "141 01", "147"))},
                {8, TYPE},
        });
    }

    @SafeVarargs
    static List<String> join(List<String>... lists) {
        List<String> all = new ArrayList<>();
        for (List<String> l : lists) all.addAll(l);
        return all;
    }

    private final int type;
    private final List<String> expected;
    private DeviceStandIn device;
    private ActivityController<MainActivity> controller;

    public CameraSettingsPagesTest(int type, List<String> expected) {
        this.type = type;
        this.expected = expected;
    }

    @After
    public void stop() {
        if (controller != null) controller.close();
        if (device != null) device.close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A camera-link frame as the test names it: 132 by stream and size, the others by id and payload. */
    private static String name(byte[] frame) {
        int cmd = frame[11] & 0xFF;
        byte[] p = CameraFrames.payload(frame);
        if (cmd == 132) {
            return "132 " + p[0] + " " + ((p[2] & 0xFF) | (p[3] & 0xFF) << 8) + "x" + ((p[4] & 0xFF) | (p[5] & 0xFF) << 8);
        }
        StringBuilder s = new StringBuilder(String.valueOf(cmd));
        for (byte b : p) s.append(String.format(" %02x", b));
        return s.toString();
    }

    private Set<String> received() {
        Set<String> names = new HashSet<>();
        for (byte[] f : device.cameraFrames) {
            names.add(name(f));
            names.add(String.valueOf(f[11] & 0xFF));
        }
        return names;
    }

    private int count(String frame) {
        int n = 0;
        for (byte[] f : device.cameraFrames) if (name(f).equals(frame)) n++;
        return n;
    }

    /** The view just before the group: its title. */
    private static View titleView(RadioGroup group) {
        ViewGroup parent = (ViewGroup) group.getParent();
        return parent.getChildAt(parent.indexOfChild(group) - 1);
    }

    private static String title(RadioGroup group) {
        View before = titleView(group);
        return before instanceof TextView ? ((TextView) before).getText().toString() : "";
    }

    private static void collect(View view, List<RadioGroup> groups) {
        if (view instanceof RadioGroup) groups.add((RadioGroup) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), groups);
        }
    }

    /** Confirms the page's "change this setting?" dialog where a choice opens one. */
    private static void confirm(Fragment page) {
        idle();
        DialogFragment alert = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("alert");
        if (alert != null && alert.getDialog() != null && alert.getDialog().isShowing()) {
            alert.getDialog().findViewById(R.id.btnConfirm).performClick();
            idle();
        }
    }

    @Test
    public void theControlsSendTheSettingsTheirLabelsShow() throws Exception {
        WirelessClientsTest.addDeviceDecoder();
        device = DeviceStandIn.start();
        device.cameraType = type;
        StartApp.pointSettingsAt(RuntimeEnvironment.getApplication(), device);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        await(() -> activity.getCameraParams() != null && activity.getCameraParams().getCameraType(1) == type);

        if (type == 110) {
            // the image mode panel's plate recognition: 175 with the flag, shown from the reply
            activity.findViewById(R.id.imv_op_menu).performClick();
            idle();
            ImageModeFragment mode = (ImageModeFragment) activity.getSupportFragmentManager().findFragmentByTag("operation");
            mode.carPlateRec.performClick();
            await(() -> received().contains("175 01") && mode.carPlateRec.isSelected());
        }

        activity.statusBar.settingsButton.performClick();
        idle();
        SettingMainFragment panel = (SettingMainFragment) activity.settingFragment;
        panel.binding.getRoot().findViewById(R.id.cb_control_settings).performClick();
        idle();
        Fragment page = panel.currentFragment;
        View root = page.getView();

        // each button of each group in turn, then the first again (it may have been checked already)
        List<RadioGroup> groups = new ArrayList<>();
        collect(root, groups);
        Set<String> labelled = new HashSet<>();
        for (RadioGroup group : groups) {
            List<RadioButton> buttons = new ArrayList<>();
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof RadioButton) buttons.add((RadioButton) group.getChildAt(i));
            }
            if (buttons.isEmpty()) continue;
            buttons.add(buttons.get(0));
            for (RadioButton button : buttons) {
                // a choice that checks its button sends the frame its label names
                String frame = LABELLED.get(title(group) + "/" + button.getText());
                if (frame != null) labelled.add(title(group) + "/" + button.getText());
                boolean checks = !button.isChecked();
                int before = frame == null ? 0 : count(frame);
                button.performClick();
                confirm(page);
                if (checks && frame != null) await(() -> count(frame) > before);
            }
        }
        View spinner = root.findViewById(R.id.spinner_one);
        if (spinner != null) {
            // once the camera's work mode is shown ("-" before), one picked from the list: sent, and
            // shown by the spinner
            await(() -> !((TextView) spinner.findViewById(R.id.spinner)).getText().toString().equals("-"));
            spinner.findViewById(R.id.spinner).performClick();
            idle();
            ListView list = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SpinnerListDialog"))
                    .getDialog().findViewById(R.id.list);
            View row = list.getAdapter().getView(1, null, list);
            row.performClick();
            idle();
            assertEquals(((TextView) row.findViewById(R.id.tv_title)).getText().toString(),
                    ((TextView) spinner.findViewById(R.id.spinner)).getText().toString());
        }
        View recordFlag = root.findViewById(R.id.title_text);
        if (recordFlag != null) recordFlag.performClick();

        await(() -> received().containsAll(expected));
        // every page labels its resolution type buttons
        assertTrue(labelled.containsAll(Arrays.asList("Resolution type/4K", "Resolution type/1080p")));
        if (type == 130) {
            // the toggles of camera function 10, the thermal one and the vice-record indicator
            List<String> toggles = new ArrayList<>();
            for (int id : new int[]{R.id.textEleven, R.id.text_twelve, R.id.text_fourteen}) {
                toggles.add(((TextView) root.findViewById(id)).getText().toString());
            }
            assertEquals(Arrays.asList("Auto focus", "Thermal", "Vice record"), toggles);
        }
        if (spinner != null) {
            // the work modes reported (sub mode 2) or picked (main mode 2) hide a resolution group,
            // its title with it
            await(() -> groups.stream().anyMatch(g -> g.getVisibility() == View.GONE && title(g).startsWith("Resolution")));
            for (RadioGroup g : groups) {
                if (title(g).startsWith("Resolution")) assertEquals(g.getVisibility(), titleView(g).getVisibility());
            }
        }
    }

    @Test
    public void thePageOfTheTypeBuildsOutsideTheMainScreenWithoutACamera() {
        // the page the settings panel picks for the type, hosted by another activity: it has no camera
        SettingMainFragment panel = new SettingMainFragment();
        panel.mode = type;
        panel.createPageFragment();
        CameraFragment page = panel.defaultPageFragment;
        try (ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup()) {
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            assertNull(page.getCamera());
            assertNotNull(page.getView());
        }
    }
}
