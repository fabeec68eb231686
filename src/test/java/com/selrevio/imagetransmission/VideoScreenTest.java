/*
 * Runs MainActivity under Robolectric against a DeviceStandIn to check where decoded video lands.
 * Setup registers an H.264 decoder whose process callback records each input frame into decoded,
 * and whose onConfigured records each output surface into surfaces. Robolectric draws nothing, so
 * compose calls each TextureView's listener with a new SurfaceTexture. That call is what lets the
 * app build a Surface and configure the decoder onto it. await pumps the main looper until a
 * condition holds. awaitFramesOn uses both lists to show that frames kept coming once a given
 * surface was configured. The tests then move the activity through background, restart and
 * touches.
 */
package com.selrevio.imagetransmission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import com.selrevio.imagetransmission.config.SettingsConfig;
import com.selrevio.imagetransmission.ui.video.ScalableRenderView;
import com.selrevio.imagetransmission.ui.video.VideoPlayView;

import device.DeviceStandIn;

/** The video on the main screen: the device's frames through the decoder onto the render views. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class VideoScreenTest {
    /**
     * A new device is started in each setup and closed in stop. Its accessUnits are the reference
     * that isDeviceFrame compares decoded frames against.
     */
    private DeviceStandIn device;
    /**
     * This stays null until a test builds the activity, which is why stop checks it before
     * closing.
     */
    private ActivityController<MainActivity> controller;
    /** Frames the device's H.264 decoder was given, and the surfaces it was configured onto. */
    private final List<byte[]> decoded = new CopyOnWriteArrayList<>();
    /**
     * These are copy-on-write because the codec callbacks add to them from decoder threads while
     * the test thread reads sizes and indexes. Every configure call appends, so the list counts
     * configurations rather than distinct surfaces.
     */
    private final List<Surface> surfaces = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        // This registers an AVC codec entry so that the app's search for a video/avc decoder finds
        // one.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(MediaFormat.MIMETYPE_VIDEO_AVC)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 48))
                        .setColorFormats(new int[]{21}).build()).build());
        // The decoder uses 16 KiB buffers, and its callbacks record input instead of decoding it.
        // The assertions therefore see exactly the bytes the app queued.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(16 * 1024, 0,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        // The remaining bytes are copied out, so the recorded frame no longer
                        // depends on the codec's buffer.
                        byte[] frame = new byte[in.remaining()];
                        in.get(frame);
                        decoded.add(frame);
                    }

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        surfaces.add(surface);
                    }
                }));
        // The device has to be listening before its addresses are written into the settings. The
        // decode type is fixed before any activity is built and reads it.
        device = DeviceStandIn.start();
        StartApp.pointSettingsAt(RuntimeEnvironment.getApplication(), device);
        SettingsConfig.setDecodeType(RuntimeEnvironment.getApplication(), 0);
    }

    @After
    public void stop() {
        // This undoes the overlay permission that the background test grants.
        ShadowSettings.setCanDrawOverlays(false);
        if (controller != null) {
            controller.close();
        }
        device.close();
    }

    /**
     * Each of the up to 200 rounds advances the main looper's clock by 100 ms and sleeps 50 ms of
     * real time so decoder and network threads can progress. That caps a wait at about 10 s real
     * and 20 s of looper time. The final assertTrue fails the test if the condition still does not
     * hold.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Frames are compared by content, because the decoder holds copies. A frame split or joined
     * differently from the device's access units matches none of them.
     */
    private boolean isDeviceFrame(byte[] frame) {
        for (byte[] au : device.accessUnits) {
            if (Arrays.equals(au, frame)) {
                return true;
            }
        }
        return false;
    }

    /**
     * What the device's compositor does for a TextureView once it is drawn on a window (Robolectric
     * draws none): a new SurfaceTexture to its listener.
     */
    private static SurfaceTexture compose(ScalableRenderView view) {
        TextureView texture = view.getRenderView();
        // A detached view fails here, before any texture is handed over.
        assertTrue(texture.isAttachedToWindow());
        // The SurfaceTexture is returned so the same object can be passed to
        // onSurfaceTextureDestroyed later.
        SurfaceTexture surfaceTexture = new SurfaceTexture(0);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surfaceTexture, 640, 480);
        return surfaceTexture;
    }

    private void awaitFramesOn(Surface surface) throws InterruptedException {
        // Counting starts from the current size, so frames decoded earlier do not satisfy the
        // wait. With 10 frames already recorded, it waits until 13 are present and the surface is
        // configured. Then the newest frame has to equal a device access unit.
        int before = decoded.size();
        await(() -> surfaces.contains(surface) && decoded.size() >= before + 3);
        assertTrue(isDeviceFrame(decoded.get(decoded.size() - 1)));
    }

    /** The overlay windows' render views. */
    private static List<ScalableRenderView> floatWindows() {
        // The list is built fresh on each call, so a call after restart reflects only the windows
        // present at that time.
        List<ScalableRenderView> found = new CopyOnWriteArrayList<>();
        WindowManagerImpl windowManager = (WindowManagerImpl) RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            // Only TYPE_APPLICATION_OVERLAY windows are collected, which skips the activity's own
            // window. The render view is looked up by the video_glsurface id inside each one.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                found.add(view.findViewById(R.id.video_glsurface));
            }
        }
        return found;
    }

    @Test
    public void deviceVideoReachesTheRenderViewThenTheFloatWindowAndBackAfterRestart() throws Exception {
        // setup runs create, start and resume. The render view may appear only after posted work,
        // so the test waits for it before composing.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        VideoPlayView video = controller.get().videoView;
        await(() -> video.mRenderView != null);
        SurfaceTexture first = compose(video.mRenderView);
        awaitFramesOn(video.mSurface);

        // to the background: the overlay window takes the video
        ShadowSettings.setCanDrawOverlays(true);
        // With overlay permission granted, pause and stop send the activity to the background.
        // Idling the looper then runs the posted work that adds the overlay window.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        // As a compositor would when the window hides, the main view's texture is destroyed, using
        // the same SurfaceTexture object that was handed out earlier.
        video.mRenderView.getRenderView().getSurfaceTextureListener().onSurfaceTextureDestroyed(first);
        List<ScalableRenderView> windows = floatWindows();
        assertEquals(1, windows.size());
        SurfaceTexture floating = compose(windows.get(0));
        // Two configurations mean the decoder was configured again after the main view's surface,
        // so index 1 is the overlay's surface.
        await(() -> surfaces.size() == 2);
        awaitFramesOn(surfaces.get(1));

        // back: the window goes, the main render view keeps its TextureView and shows the video again
        windows.get(0).getRenderView().getSurfaceTextureListener().onSurfaceTextureDestroyed(floating);
        // restart and resume bring the activity back. The overlay window has to be gone as soon as
        // resume returns, with no looper idling in between.
        controller.restart().resume();
        assertTrue(floatWindows().isEmpty());
        // The main view keeps its TextureView, so a new texture on it is enough. The third
        // configuration, asserted below, is the decoder going back onto mSurface.
        compose(video.mRenderView);
        awaitFramesOn(video.mSurface);
        assertEquals(3, surfaces.size());
    }

    private static void touch(View view, int action, int x, int y) {
        // Down time and event time are both now, with meta state 0. dispatchTouchEvent handles the
        // event before returning, so it can be recycled at once.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void secondStreamGetsTheSmallViewWhichResizesAtFourToThreeAndSwapsOnATap() throws Exception {
        // rtsp_urls_2 gives the activity a second stream from the same device camera. commit
        // writes synchronously, so setup reads both values.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putString("rtsp_urls_2", device.cameraUrl()).putBoolean("surface_rotation", true).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        VideoPlayView video = controller.get().videoView;
        // The wait lasts until the second render view exists and is attached directly to the
        // VideoPlayView.
        await(() -> video.mSecondRenderView != null && video.mSecondRenderView.getParent() == video);
        ScalableRenderView first = video.mRenderView, second = video.mSecondRenderView;
        // the first stream's rotation setting turns its view over; the second's is unset
        assertEquals(180f, first.getRenderView().getRotation(), 0f);
        assertEquals(0f, second.getRenderView().getRotation(), 0f);
        compose(first);
        compose(second);
        // Both render views must have their surfaces configured before frames are checked.
        await(() -> surfaces.contains(video.mSurface) && surfaces.contains(video.mSecondSurface));
        // decoded collects frames from every configured decoder. This therefore shows three more
        // frames arriving once the second surface is configured, without telling which surface got
        // them.
        awaitFramesOn(video.mSecondSurface);

        // full screen is the first, the second is the small view in the corner
        assertEquals(video.mParams, first.getLayoutParams());
        assertEquals(video.mParams1, second.getLayoutParams());
        assertTrue(second.isScalable());
        // a drag on its right edge widens it by 200 px, its height following at 4:3
        int width = second.getLayoutParams().width;
        touch(second, MotionEvent.ACTION_DOWN, width - 4, 40);
        touch(second, MotionEvent.ACTION_MOVE, width + 196, 40);
        touch(second, MotionEvent.ACTION_UP, width + 196, 40);
        assertEquals(width + 200, second.getLayoutParams().width);
        assertEquals((width + 200) * 3 / 4, second.getLayoutParams().height);

        // a tap on the small view swaps the two
        touch(second, MotionEvent.ACTION_DOWN, 40, 60);
        touch(second, MotionEvent.ACTION_UP, 40, 60);
        assertEquals(video.mParams, second.getLayoutParams());
        assertFalse(second.isScalable());
        assertEquals(video.mParams1, first.getLayoutParams());
        assertTrue(first.isScalable());
        assertEquals(2, video.getOperationalCameraIndex());
    }
}
