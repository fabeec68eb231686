/*
 * Decodes H.264 frames in software and paints each picture onto the base decoder's surface.
 * dumpFrame sizes one YUV plane buffer from the first SPS and reuses it for every later frame.
 * draw converts each picture to RGB, packs it into a reused bitmap and stretches it over the
 * canvas. H.265 frames reach only the base class.
 */
package com.selrevio.imagetransmission.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;

import com.selrevio.imagetransmission.log.Logcat;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.scale.ColorUtil;

import java.nio.ByteBuffer;

/**
 * 软解码：H.264 帧由 JCodec 解码，转成 RGB 后画到 surface 上。
 * JCodec has no H.265 decoder, so H.265 frames are not shown.
 */
public class SoftDecoder extends BaseVideoDecoder {

    private static final String TAG = "SoftDecoder";

    private final H264Decoder decoder = new H264Decoder();
    // Picture planes sized from the first SPS
    private byte[][] buffer;
    private Picture rgb;
    private int[] pixels;
    private Bitmap bitmap;

    public SoftDecoder(Context context, int mime) {
        super(context, mime);
        mDecodeType = 1;
    }

    /**
     * Synchronized, so the decoder, plane buffer and bitmap serve one frame at a time; draw is
     * called only from here.
     */
    @Override
    public synchronized void dumpFrame(byte[] frame) {
        super.dumpFrame(frame);
        if (mEncodeMime != ENCODE_MIME_H264) {
            return;
        }
        ByteBuffer data = ByteBuffer.wrap(frame);
        if (buffer == null) {
            VideoCodecMeta meta = decoder.getCodecMeta(data);
            // No SPS yet: frames before the first key frame can't be decoded
            if (meta == null) return;
            Size size = meta.getSize();
            // Planes are rounded up to whole 16-pixel blocks, so 1920x1080 gets 1920x1088.
            buffer = Picture.create((size.getWidth() + 15) & ~15, (size.getHeight() + 15) & ~15,
                    ColorSpace.YUV420J).getData();
        }
        try {
            Picture picture = decoder.decodeFrame(data, buffer);
            if (picture != null) {
                draw(picture);
            }
        } catch (RuntimeException e) {
            Logcat.e(TAG, "decode failed, length: " + frame.length, e);
        }
    }

    /**
     * Converts the picture to RGB and draws its visible part over the whole surface.
     */
    private void draw(Picture picture) {
        // Read once so the validity check and the drawing use the same surface even if the field
        // is replaced meanwhile.
        Surface surface = mSurface;
        if (surface == null || !surface.isValid()) return;
        int width = picture.getWidth();
        int height = picture.getHeight();
        // The RGB picture, pixel array and bitmap are rebuilt together only when the picture size
        // changes.
        if (rgb == null || rgb.getWidth() != width || rgb.getHeight() != height) {
            rgb = Picture.create(width, height, ColorSpace.RGB);
            pixels = new int[width * height];
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        ColorUtil.getTransform(picture.getColor(), ColorSpace.RGB).transform(picture, rgb);
        // JCodec keeps samples as signed bytes, 128 below their value
        byte[] data = rgb.getPlaneData(0);
        for (int i = 0, j = 0; i < pixels.length; i++, j += 3) {
            // A byte promoted to int is -128..127, so adding 128 gives 0..255 with no mask: -128
            // becomes 0 and 127 becomes 255.
            pixels[i] = 0xff000000 | ((data[j] + 128) << 16) | ((data[j + 1] + 128) << 8) | (data[j + 2] + 128);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        // Only the cropped area is drawn, which leaves out padding rows from the 16-pixel
        // rounding.
        Rect src = new Rect(0, 0, picture.getCroppedWidth(), picture.getCroppedHeight());
        try {
            Canvas canvas = surface.lockCanvas(null);
            canvas.drawBitmap(bitmap, src, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            surface.unlockCanvasAndPost(canvas);
        } catch (IllegalArgumentException | Surface.OutOfResourcesException e) {
            Logcat.e(TAG, "failed to draw on surface: " + surface, e);
        }
    }

    @Override
    public boolean isKeyFrame(byte[] data) {
        // Only the first NAL unit counts. For H.264, 0x65 gives 5 (key) and 0x67 gives 7 (not
        // key).
        if (data != null && data.length >= 5) {
            if (mEncodeMime == ENCODE_MIME_H265) {
                // The H.265 NAL type is bits 1..6; 16..21 are the IRAP types, so 0x26 gives 19
                // (key) and 0x40 gives 32 (not key).
                int type = (data[4] & 0x7E) >> 1;
                return type >= 16 && type <= 21;
            }
            // H.264 IDR slice, after a 4-byte start code
            return (data[4] & 0x1F) == 5;
        }
        return false;
    }
}
