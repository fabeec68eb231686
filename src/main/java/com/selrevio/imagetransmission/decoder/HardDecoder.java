/*
 * Decodes H.264 or H.265 frames with an Android MediaCodec and renders each decoded frame straight
 * to a Surface. The codec is created in the constructor but is configured and started only when
 * setSurface supplies a surface. clearSurface and onReset return it to an unconfigured state, and
 * closeOutputStream releases it. Frames arrive through dumpFrame, which runs decodeFrame under the
 * shared lock while the volatile stopped flag is false. Because lifecycle methods take the same
 * lock and resetting sets stopped, no codec call overlaps a reset. Repeated empty output polls
 * trigger a restart on the current surface.
 */
package com.selrevio.imagetransmission.decoder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.selrevio.imagetransmission.log.Logcat;

import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 设置Surface后再配置并启动解码器
 */
public class HardDecoder extends BaseVideoDecoder {

    private static final String TAG = "HardDecoder";

    public MediaCodec codec;
    public MediaFormat format;
    /**
     * Read without the lock by dumpFrame. It stays true until setSurface starts the codec, and
     * resetDecoder sets it back so the decode loop stops.
     */
    public volatile boolean stopped = true;

    /**
     * Held around each decode pass and around every reset, restart and release, so these never
     * interleave.
     */
    public final Object lock = new Object();

    /**
     * Counts consecutive output polls that returned nothing. Above 100, the codec is restarted on
     * the current surface. A rendered frame or a format change clears it.
     */
    public final AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * Source of presentation timestamps: the n-th queued buffer is stamped n * 200 microseconds,
     * so the third is stamped 600.
     */
    public int frameCount = 0;

    public HardDecoder(Context context, int type) {
        super(context, type);
        mEncodeMime = type;
        mDecodeType = 0;
        createDecoder(type);
    }

    /**
     * The codec is created in the constructor, before any listener is set, so a codec that could
     * not be created is reported here.
     */
    @Override
    public void setDecodeListener(IDecodeListener listener) {
        super.setDecodeListener(listener);
        if (codec == null && listener != null) {
            listener.onDecodeFailed(0, 1);
        }
    }

    /**
     * Only used to log the gap between successive calls to dumpFrame.
     */
    public long lastFrameTime = 0L;
    @Override
    public void dumpFrame(byte[] data) {
        super.dumpFrame(data);
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - lastFrameTime;

        Logcat.d(TAG, "diff >>>>>>>> " + diff + ", length: " + data.length);

        // Frames that arrive while the codec is stopped or not yet started are dropped, not
        // queued.
        if (!stopped) {
            synchronized (lock) {
                decodeFrame(data);
            }
        }
        lastFrameTime = currentTime;

    }

    @Override
    public boolean isKeyFrame(byte[] data) {
        // The NAL header is taken from byte 4, which assumes a four-byte start code before it;
        // null or shorter input counts as not key.
        if (data != null && data.length >= 5) {
            int type;
            if (mEncodeMime == ENCODE_MIME_H265) {
                // H.265: NAL unit types 16-21 are key (IRAP) frames
                type = (data[4] & 0x7E) >> 1;
                // Example: header byte 0x26 masks to 0x26 and shifts right to 19, which lies
                // within 16..21, so it is key.
                Logcat.d(TAG, "type: " + type);
                return type >= 16 && type <= 21;
            } else {
                // H.264: 0x65 is an IDR slice header byte
                type = data[4] & 0xFF;

                Logcat.d(TAG, "type: " + type);

                return type == 101;
            }
        }


        return false;
    }

    @Override
    public void setSurface(Surface surface) {
        super.setSurface(surface);

        // Set before taking the lock so a decode loop already running exits at its next check and
        // frees the lock.
        stopped = true;
        synchronized (lock) {
            // reset returns the codec to its unconfigured state, which MediaCodec requires before
            // configure can bind the new surface.
            resetDecoder();

            Logcat.d(TAG, "onSurfaceCreate, mDecoder: " + codec);

            startCodec(surface);

            // Cleared even when startCodec only logged a failure. In that case decodeFrame meets
            // an unstarted codec and goes through its exception recovery.
            stopped = false;
        }

    }

    @Override
    public void clearSurface(Surface surface) {
        super.clearSurface(surface);
        if (mSurface != null) {
            // Another surface is current, and the codec keeps rendering onto it.
            return;
        }

        Logcat.d(TAG, "onSurfaceDestroy, surface: " + surface);

        stopped = true;

        synchronized (lock) {
            if (codec != null) {
                try {
                    // Flush, reset and stop run in that order. An IllegalStateException from any
                    // of them is printed and ignored, and stopped stays true until the next
                    // setSurface.
                    codec.flush();
                    resetDecoder();
                    codec.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    @Override
    public void closeOutputStream() {
        super.closeOutputStream();

        // Set before waiting for the lock so an active decode loop exits promptly.
        stopped = true;


        synchronized (lock) {
            Logcat.d(TAG, "release in sync lock");

            stopped = true;
            releaseCodec();

            // With codec and format both null, later setSurface or dumpFrame calls find no codec
            // to drive.
            format = null;
        }


    }

    @Override
    public void onReset() {
        super.onReset();

        synchronized (lock) {
            if (codec != null) {
                // stop runs before reset. resetDecoder also sets stopped, so frames are dropped
                // until setSurface restarts the codec.
                codec.stop();
            }
            resetDecoder();
        }
    }

    public void startCodec(Surface surface) {
        if (codec != null) {
            try {
                // configure needs a freshly created or reset codec. Failures are only logged, and
                // the codec is left unstarted.
                codec.configure(format, surface, null, 0);
                codec.start();
            } catch (IllegalArgumentException | IllegalStateException e) {
                Logcat.e(TAG, "failed to config decoder, surface: " + surface, e);
            }
        }
    }

    public void decodeFrame(byte[] data) {

        boolean keyFrame = isKeyFrame(data);
        boolean hasInput = false;

        // Loops only while no input buffer has been obtained. Each pass waits up to 1000
        // microseconds for input and then for output, and the pass that queues the frame ends at
        // the break below.
        while (!stopped && codec != null) {


            try {
                int inputBufferId = codec.dequeueInputBuffer(1000);
                Logcat.d(TAG, "inputBufferId: " + inputBufferId + ", isKeyFrame: " + keyFrame);

                if (inputBufferId >= 0) {
                    ByteBuffer inputBuffer = codec.getInputBuffer(inputBufferId);
                    if (inputBuffer == null) continue;
                    inputBuffer.clear();
                    // A null frame is queued as an empty end-of-stream buffer.
                    if (data != null) {
                        // Data larger than the input buffer throws BufferOverflowException, which
                        // the catch below turns into a reset.
                        inputBuffer.put(data);
                        codec.queueInputBuffer(inputBufferId, 0, data.length, ++frameCount * 200, 0);
                    } else {
                        codec.queueInputBuffer(inputBufferId, 0, 0, ++frameCount * 200, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                    hasInput = true;

                }

                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // One output buffer at most is drained per pass.
                int outputBufferId = codec.dequeueOutputBuffer(bufferInfo, 1000);
                Logcat.d(TAG, "outputBufferId: " + outputBufferId);
                if (outputBufferId >= 0) {
                    codec.getOutputBuffer(outputBufferId);
                    codec.getOutputFormat(outputBufferId);
                    // Passing true renders the buffer onto the configured surface.
                    codec.releaseOutputBuffer(outputBufferId, true);
                    retryCount.set(0);
                } else if (outputBufferId == MediaCodec.INFO_TRY_AGAIN_LATER) {

                    int retry = retryCount.incrementAndGet();
                    if (retry > 100) {
                        Logcat.e(TAG, "retry get to max, reset decoder");
                        // Restarts through setSurface on the current surface. This already runs
                        // inside lock, and Java monitors allow the same thread to re-enter it.
                        setSurface(mSurface);
                        retryCount.set(0);
                    }
                } else if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat format = codec.getOutputFormat();
                    retryCount.set(0);
                    Logcat.w(TAG, "output format changed, format: " + format);

                }


                if (!hasInput) {
                    continue;
                }
            } catch (IllegalStateException | BufferOverflowException e) {
                Logcat.e(TAG, "decodeFrame exception");
                // resetDecoder leaves stopped true; it is cleared again once the codec restarts on
                // the current surface. Without a surface, frames are skipped until the next
                // setSurface. The current frame is dropped.
                resetDecoder();
                if (mSurface != null) {
                    startCodec(mSurface);
                    stopped = false;
                }
            }

            break;
        }

        Logcat.d(TAG, "decode end>>>>>>>>>>");
    }

    public final void createDecoder(int type) {
        String mime;
        if (type == ENCODE_MIME_H265) {
            mime = MediaFormat.MIMETYPE_VIDEO_HEVC;
        } else {
            mime = MediaFormat.MIMETYPE_VIDEO_AVC;
        }
        // 320x240 is only the size handed to configure. The stream's own size arrives later as an
        // output format change, which is just logged.
        int VIDEO_WIDTH = 320, VIDEO_HEIGHT = 240;

        format = MediaFormat.createVideoFormat(mime, VIDEO_WIDTH, VIDEO_HEIGHT);

        try {
            // An IOException leaves codec null. The listener is told here only if one already
            // exists; otherwise setDecodeListener reports it.
            codec = MediaCodec.createDecoderByType(mime);


            MediaCodecInfo.CodecCapabilities capabilities =
                    codec.getCodecInfo().getCapabilitiesForType(mime);

            String log = "colorFormats: " + Arrays.toString(capabilities.colorFormats);
            Logcat.d(TAG, log);

        } catch (IOException e) {
            e.printStackTrace();

            if (mDecodeListener != null) {
                mDecodeListener.onDecodeFailed(0, 1);
            }
        }



    }

    public final void releaseCodec() {
        Logcat.d(TAG, "release decoder start");
        // Reset runs first so stopped is set and the codec is idle before release. Afterwards
        // codec is null, and the codec paths here skip their work.
        resetDecoder();
        if (codec != null) {
            codec.release();
            codec = null;
        }
        Logcat.d(TAG, "release decoder end");
    }

    public void resetDecoder() {
        Logcat.d(TAG, "resetDecoder start");
        if (codec != null) {
            // Set only when a codec exists; with no codec, stopped keeps its previous value.
            stopped = true;

            try {
                codec.reset();
            } catch (MediaCodec.CodecException e) {
                Logcat.d(TAG, "failed to reset decoder", e);
            }
        }
        Logcat.d(TAG, "resetDecoder end");
    }


}
