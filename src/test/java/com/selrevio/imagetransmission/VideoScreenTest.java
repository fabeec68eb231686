package com.selrevio.imagetransmission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.Surface;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.MotionEvent;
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
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadow.api.Shadow;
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
    private DeviceStandIn device;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /** Frames the device's H.264 decoder was given, and the surfaces it was configured onto. */
    private final List<byte[]> decoded = new CopyOnWriteArrayList<>();
    private final List<Surface> surfaces = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(MediaFormat.MIMETYPE_VIDEO_AVC)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 48))
                        .setColorFormats(new int[]{21}).build()).build());
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(16 * 1024, 0,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        byte[] frame = new byte[in.remaining()];
                        in.get(frame);
                        decoded.add(frame);
                    }

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        surfaces.add(surface);
                    }
                }));
        device = DeviceStandIn.start();
        StartApp.pointSettingsAt(RuntimeEnvironment.getApplication(), device);
        SettingsConfig.setDecodeType(RuntimeEnvironment.getApplication(), 0);
    }

    @After
    public void stop() {
        ShadowSettings.setCanDrawOverlays(false);
        if (controller != null) {
            controller.close();
        }
        device.close();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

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
        assertTrue(texture.isAttachedToWindow());
        SurfaceTexture surfaceTexture = new SurfaceTexture(0);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surfaceTexture, 640, 480);
        return surfaceTexture;
    }

    private void awaitFramesOn(Surface surface) throws InterruptedException {
        int before = decoded.size();
        await(() -> surfaces.contains(surface) && decoded.size() >= before + 3);
        assertTrue(isDeviceFrame(decoded.get(decoded.size() - 1)));
    }

    /** The overlay windows' render views. */
    private static List<ScalableRenderView> floatWindows() {
        List<ScalableRenderView> found = new CopyOnWriteArrayList<>();
        WindowManagerImpl windowManager = (WindowManagerImpl) RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                found.add(view.findViewById(R.id.video_glsurface));
            }
        }
        return found;
    }

    @Test
    public void deviceVideoReachesTheRenderViewThenTheFloatWindowAndBackAfterRestart() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        VideoPlayView video = controller.get().videoView;
        await(() -> video.mRenderView != null);
        SurfaceTexture first = compose(video.mRenderView);
        awaitFramesOn(video.mSurface);

        // to the background: the overlay window takes the video
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        video.mRenderView.getRenderView().getSurfaceTextureListener().onSurfaceTextureDestroyed(first);
        List<ScalableRenderView> windows = floatWindows();
        assertEquals(1, windows.size());
        SurfaceTexture floating = compose(windows.get(0));
        await(() -> surfaces.size() == 2);
        awaitFramesOn(surfaces.get(1));

        // back: the window goes, the main render view keeps its TextureView and shows the video again
        windows.get(0).getRenderView().getSurfaceTextureListener().onSurfaceTextureDestroyed(floating);
        controller.restart().resume();
        assertTrue(floatWindows().isEmpty());
        compose(video.mRenderView);
        awaitFramesOn(video.mSurface);
        assertEquals(3, surfaces.size());
    }
}
