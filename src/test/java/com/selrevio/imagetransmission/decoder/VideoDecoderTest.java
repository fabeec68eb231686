/*
 * Encodes tiny H.264 frames with JCodec, passes them through DefaultDecoderWrapper into a
 * HardDecoder or SoftDecoder, and checks what reaches the codec or the surface. For the hard
 * decoder, installDecoder registers a Robolectric shadow codec that records each input buffer in
 * queued and each configured surface in configured. The soft decoder gets a Surface whose canvas
 * copies every bitmap drawn on it. Decoding completes asynchronously, so waitFor polls the
 * recording lists, and the decoding tests reset the wrapper before asserting. tearDown clears the
 * shadow codec registry so no codec carries over into the next test.
 */
package com.selrevio.imagetransmission.decoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * H.264 frames made here with JCodec's encoder go through the decoder wrapper into the decoder in
 * use and on to its surface; a hard decoder without a codec reports the failure its user falls
 * back on.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDecoderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<int[]> failures = new CopyOnWriteArrayList<>();
    /**
     * Stores each reported failure as {technology, errorCode} in a CopyOnWriteArrayList.
     */
    private final IDecodeListener failureListener = (technology, errorCode) -> failures.add(new int[]{technology, errorCode});

    @After
    public void tearDown() {
        ShadowMediaCodec.clearCodecs();
        ShadowMediaCodecList.reset();
    }

    /** count frames of a 64x48 picture of one full-range YUV colour: a key frame, then P frames. */
    private static List<byte[]> encode(int count, int y, int u, int v) {
        Picture picture = Picture.create(64, 48, ColorSpace.YUV420J);
        // JCodec holds samples as signed bytes offset by 128, so a full-range value such as y = 81
        // is stored as -47.
        Arrays.fill(picture.getPlaneData(0), (byte) (y - 128));
        Arrays.fill(picture.getPlaneData(1), (byte) (u - 128));
        Arrays.fill(picture.getPlaneData(2), (byte) (v - 128));
        H264Encoder encoder = H264Encoder.createH264Encoder();
        List<byte[]> frames = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each frame gets a buffer of the encoder's estimated size; only the bytes the encoder
            // wrote, out.remaining() of them, are copied out.
            ByteBuffer out = encoder.encodeFrame(picture, ByteBuffer.allocate(encoder.estimateBufferSize(picture))).getData();
            byte[] frame = new byte[out.remaining()];
            out.get(frame);
            frames.add(frame);
        }
        return frames;
    }

    /** The device's H.264 decoder: in the codec list; it takes each input buffer and puts out decodedFrame. */
    private void installDecoder(byte[] decodedFrame) {
        // Puts an AVC decoder for 64x48 into the codec list, so the decoder finds a codec for the
        // stream's type.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(MediaFormat.MIMETYPE_VIDEO_AVC)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 48))
                        .setColorFormats(new int[]{21}).build()).build());
        // Input buffers of 16 KiB and output buffers exactly the size of decodedFrame; each input
        // is recorded in order and answered with the same decodedFrame.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(16 * 1024, decodedFrame.length,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        byte[] frame = new byte[in.remaining()];
                        in.get(frame);
                        queued.add(frame);
                        out.put(decodedFrame);
                    }

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        configured.add(surface);
                    }
                }));
    }

    /**
     * Declared after installDecoder, but as instance fields they are already set whenever a test
     * calls it.
     */
    private final List<byte[]> queued = new CopyOnWriteArrayList<>();
    private final List<Surface> configured = new CopyOnWriteArrayList<>();

    /**
     * Polls every 10 ms for up to 10 s of wall time, then requires the exact size, so extra
     * entries fail the test as well.
     */
    private static void waitFor(List<?> list, int size) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (list.size() < size && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertEquals(size, list.size());
    }

    @Test
    public void hardDecoderQueuesEachFrameAndRendersOntoTheSurface() throws Exception {
        List<byte[]> frames = encode(3, 81, 90, 240);
        // 64 × 48 × 3 / 2 = 4608 bytes, the size of one 64x48 YUV 4:2:0 picture.
        installDecoder(new byte[64 * 48 * 3 / 2]);
        HardDecoder decoder = new HardDecoder(context, BaseVideoDecoder.ENCODE_MIME_H264);
        decoder.setDecodeListener(failureListener);
        Surface surface = new Surface(new SurfaceTexture(0));
        decoder.setSurface(surface);

        DefaultDecoderWrapper wrapper = new DefaultDecoderWrapper(decoder, 2);
        List<byte[]> handedOn = new CopyOnWriteArrayList<>();
        // The callback collects whatever the decode task hands on; the test expects one entry per
        // frame.
        wrapper.startDecodeTask(handedOn::add);
        for (byte[] frame : frames) {
            wrapper.onFrame(frame, 40);
        }
        waitFor(queued, frames.size());
        waitFor(handedOn, frames.size());
        wrapper.reset();

        assertTrue(failures.isEmpty());
        // configured must hold just this one surface: the codec was configured once, onto the
        // surface set before decoding.
        assertEquals(Arrays.asList(surface), configured);
        for (int i = 0; i < frames.size(); i++) {
            // Each frame reaches the codec byte for byte and in encoding order.
            assertArrayEquals(frames.get(i), queued.get(i));
        }
    }

    @Test
    public void hardDecoderGoesOnAfterAFrameLargerThanItsInputBuffer() throws Exception {
        byte[] frame = encode(1, 81, 90, 240).get(0);
        installDecoder(new byte[64 * 48 * 3 / 2]);
        HardDecoder decoder = new HardDecoder(context, BaseVideoDecoder.ENCODE_MIME_H264);
        decoder.setSurface(new Surface(new SurfaceTexture(0)));

        DefaultDecoderWrapper wrapper = new DefaultDecoderWrapper(decoder, 2);
        // 16 × 1024 + 1 = 16385 bytes, one more than the codec's input buffer of 16384.
        wrapper.onFrame(new byte[16 * 1024 + 1], 40); // one byte more than the codec takes
        wrapper.onFrame(frame, 40);
        waitFor(queued, 1);
        wrapper.reset();

        // The first input the codec records is the valid frame, so the oversized one never reached
        // it and decoding went on.
        assertArrayEquals(frame, queued.get(0));
    }

    @Test
    public void softDecoderDrawsTheDecodedPictureOntoTheSurface() throws Exception {
        // full-range YUV of pure red
        List<byte[]> frames = encode(2, 76, 85, 255);
        List<Bitmap> drawn = new CopyOnWriteArrayList<>();
        // A Surface that always reports itself valid and hands out a Canvas whose drawBitmap keeps
        // an ARGB_8888 copy of each bitmap, so the pictures the soft decoder draws can be
        // inspected afterwards.
        Surface surface = new Surface(new SurfaceTexture(0)) {
            @Override
            public boolean isValid() {
                return true;
            }

            @Override
            public Canvas lockCanvas(Rect inOutDirty) {
                return new Canvas() {
                    @Override
                    public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                        drawn.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
                    }
                };
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
            }
        };
        SoftDecoder decoder = new SoftDecoder(context, BaseVideoDecoder.ENCODE_MIME_H264);
        decoder.setSurface(surface);

        DefaultDecoderWrapper wrapper = new DefaultDecoderWrapper(decoder, 2);
        for (byte[] frame : frames) {
            wrapper.onFrame(frame, 40);
        }
        waitFor(drawn, frames.size());
        wrapper.reset();

        // The centre pixel of the second frame, a P frame; the hex string is the message shown if
        // the red check fails.
        int pixel = drawn.get(1).getPixel(32, 24);
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 220 && Color.green(pixel) < 40 && Color.blue(pixel) < 40);
    }

    /**
     * A device without a decoder for the stream's type. A test with its own shadows runs in a sandbox
     * of its own, where no native library may be loaded again (the JVM binds each to one class
     * loader): this path touches no Logcat.
     */
    @Implements(MediaCodec.class)
    public static class ShadowNoDecoder extends ShadowMediaCodec {
        @Implementation
        protected static MediaCodec createDecoderByType(String type) throws IOException {
            // Every createDecoderByType call fails, as on a device with no decoder for the type.
            throw new IOException("no decoder for " + type);
        }
    }

    @Test
    @Config(shadows = ShadowNoDecoder.class)
    public void hardDecoderWithoutCodecReportsFailureOnceListened() {
        HardDecoder decoder = new HardDecoder(context, BaseVideoDecoder.ENCODE_MIME_H264);
        // Nothing is reported before a listener is set.
        assertTrue(failures.isEmpty());
        decoder.setDecodeListener(failureListener);
        // Setting the listener delivers the failure exactly once as {0, 1}, the same pair
        // DecoderChoiceTest passes to onDecodeFailed to make the parser fall back to the soft
        // decoder.
        assertEquals(1, failures.size());
        assertArrayEquals(new int[]{0, 1}, failures.get(0));
    }
}
