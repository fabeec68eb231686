package com.selrevio.imagetransmission;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;

import com.selrevio.imagetransmission.connection.wireless.WirelessClientsTest;

import device.DeviceStandIn;

/**
 * The start: MainApplication and MainActivity under Robolectric against the device stand-in on
 * loopback, the address settings pointing at it. Runs the app for a few seconds, prints the view
 * tree with the visible texts and saves target/screenshots/MainActivity.png (native graphics,
 * x86_64). Run by name: mvn -B -ntp test -Dtest=StartApp (-Dstart.seconds=N runs it longer).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MainApplication.class, qualifiers = "w800dp-h450dp-land-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        WirelessClientsTest.addDeviceDecoder();
        try (DeviceStandIn device = DeviceStandIn.start()) {
            // a camera type whose photo, record, zoom and focus buttons the main screen shows
            device.cameraType = 110;
            pointSettingsAt(RuntimeEnvironment.getApplication(), device);
            // the data-link tab's OSD switches, on: text overlays and the flight OSD
            RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                    .putBoolean("osd_status", true).putBoolean("mavlink_osd_status", true).commit();
            ShadowSettings.setCanDrawOverlays(true);
            try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
                long end = System.currentTimeMillis() + Long.getLong("start.seconds", 5) * 1000;
                while (System.currentTimeMillis() < end) {
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                    Thread.sleep(100);
                }
                View root = controller.get().getWindow().getDecorView();
                System.out.println("camera commands received by the stand-in: " + device.cameraCommands);
                print(root, "");
                save(root, new File("target/screenshots/MainActivity.png"));
            }
        }
    }

    /** The device_host, rc_port, udp_port and first stream settings, at the stand-in. */
    static void pointSettingsAt(Context context, DeviceStandIn device) {
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("device_host", "127.0.0.1")
                .putInt("rc_port", device.rc.server.getLocalPort())
                .putInt("udp_port", device.data.port())
                .putString("rtsp_urls_1", device.cameraUrl())
                .commit();
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID || view.getId() >>> 24 != 0x7f ? ""
                : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text
                + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    static void save(View root, File out) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("saved " + out + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
