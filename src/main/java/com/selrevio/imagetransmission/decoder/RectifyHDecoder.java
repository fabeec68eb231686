/*
 * Decodes frames with MediaCodec into byte buffers and hands each decoded YUV image to the native
 * videorectify library, which undistorts it using the given camera matrix and distortion
 * coefficients. The native side also tracks the display surface: setSurface and clearSurface
 * forward to it before updating the base field, and isReady asks it whether a surface is
 * available. The first output buffer fixes the frame size through initializeMatrix.
 * closeOutputStream doubles as release: it closes any dump file, resets the initialized flag and
 * frees native state.
 */
package com.selrevio.imagetransmission.decoder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.selrevio.imagetransmission.log.Logcat;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

public class RectifyHDecoder extends HardDecoder{

    public int frameWidth =1280;
    public int frameHeight =720;

    public volatile boolean initialized = false;
    public boolean enableTest = false;
    public double[] cameraMatrix;
    public double[] distortionCoeffs;
    public int frameCount2=0;

    public RectifyHDecoder(Context context, int mime, double[] cameraMatrix,double[] distortionCoeffs) {
        super(context, mime);
        this.cameraMatrix = cameraMatrix;
        this.distortionCoeffs = distortionCoeffs;

        // enableTest is still false when the constructor body runs, so no dump file is opened
        // here.
        if(enableTest){
            openOutputFile("rectifiedvideo.data");
        }
        nativeInit();
    }

    @Override
    public void dumpFrame(byte[] data) {
        super.dumpFrame(data);
    }

    @Override
    public boolean isReady(){
        // A native result of 0 means a surface is available.
        return nativeIsSurfaceAvailable()==0?true:false;
    }

    @Override
    public void setSurface(Surface surface) {
        nativeUpdateSurface(surface);
        super.setSurface(surface);
    }

    @Override
    public void clearSurface(Surface surface) {
        nativeOnSurfaceDestroy(surface);
        super.clearSurface(surface);
    }

    @Override
    public void closeOutputStream() {
        Logcat.d("RectifyHDecoder","release, start surface: "+mSurface);
        super.closeOutputStream();
        // Resetting initialized makes the next decoded buffer call nativeInitializeMatrix again
        // after the native release.
        initialized =false;
        nativeRelease();
        mSurface = null;
        Logcat.d("RectifyHDecoder","release, surface: "+mSurface);
    }

    @Override
    public void startCodec(Surface surface) {
        if(codec!=null){
            // The surface argument is not passed to configure; with a null surface, MediaCodec
            // delivers output in buffers that decodeFrame copies out.
            codec.configure(format, null, null, 0);
            codec.start();
        }
    }

    // decodes one encoded frame and passes the decoded output to the native rectifier
    @Override
    public void decodeFrame(byte[] h264Encode) {
        boolean keyFrame = isKeyFrame(h264Encode);
        boolean render = false;
        // The loop repeats until an input buffer has been queued; each pass also tries to drain
        // one output buffer, so a decoded image may lag its input by one call or more.
        while(!stopped) {
            try {
                int inputBufferId;
                // [1] 将 h264Encode 送入 dsp进行解码
                inputBufferId = codec.dequeueInputBuffer(1000);
                // Both dequeue calls wait up to 1000 microseconds; a negative id means nothing was
                // free, and the pass moves on without queuing.
                Logcat.d("RectifyHDecoder", "inputBufferId: " + inputBufferId + ", isKeyFrame: " + keyFrame);
                if (inputBufferId >= 0) {
                    ByteBuffer byteBuffer;
                    byteBuffer = codec.getInputBuffer(inputBufferId);
                    if (byteBuffer == null) {
                        continue;
                    }
                    render = true;
                    byteBuffer.clear();
                    if (h264Encode != null) {
                        byteBuffer.put(h264Encode);
                        // Presentation times are synthetic, 200 microseconds apart per queued
                        // buffer, so the third buffer gets 600.
                        codec.queueInputBuffer(inputBufferId, 0, h264Encode.length, 200 * (++frameCount2), 0);
                    } else {
                        // Null input queues an empty buffer flagged as the end of the stream.
                        codec.queueInputBuffer(inputBufferId, 0, 0, 200 * (++frameCount2), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }
                }

                // [2] 取出解码后的数据
                MediaCodec.BufferInfo mInfo = new MediaCodec.BufferInfo();
                int outputBufferId;
                outputBufferId = codec.dequeueOutputBuffer(mInfo, 1000);
                Logcat.d("RectifyHDecoder", "outputBufferId: " + outputBufferId);
                if (outputBufferId >= 0) {
                    MediaFormat outputFormat = codec.getOutputFormat(outputBufferId);
                    if(!initialized){
                        // The size reported by the first output format replaces the 1280x720
                        // defaults and sets up the native undistortion state once.
                        initializeMatrix(outputFormat.getInteger(MediaFormat.KEY_WIDTH),outputFormat.getInteger(MediaFormat.KEY_HEIGHT));
                    }
                    // The color format decides which native routine handles the buffer in
                    // onBufferUpdated.
                    int flags = outputFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                    // YUV 缓存
                    ByteBuffer outputBuffer;
                    outputBuffer = codec.getOutputBuffer(outputBufferId);
                    onBufferUpdated(outputBuffer,flags);
                    // 用来显示图像的 surface，不需要设置为 true
                    codec.releaseOutputBuffer(outputBufferId, false);
                }
            } catch (IllegalStateException e1) {
                Logcat.e("RectifyHDecoder","decodeFrame exception");
                e1.printStackTrace();
                // An illegal codec state ends this call without retrying the frame.
                break;
            } catch (BufferOverflowException e1) {
                Logcat.e("RectifyHDecoder", "frame larger than input buffer");
                // An oversized frame resets the codec, which is restarted only when a surface is
                // set; the frame itself is lost.
                resetDecoder();
                if (mSurface != null) {
                    startCodec(mSurface);
                    stopped = false;
                }
                break;
            }

            if (!render) {
                continue;
            }
            break;
        }
        Logcat.d("RectifyHDecoder", "decode end>>>>>>>>>>" + this);
    }

    public final void initializeMatrix(int mediaWidth, int mediaHeight){
        Logcat.d("RectifyHDecoder","init, initialized ? "+initialized+"frameWidth: "+mediaWidth+", frameHeight: "+mediaHeight);
        if(!initialized){
            frameWidth = mediaWidth;
            frameHeight = mediaHeight;
            nativeInitializeMatrix(frameWidth,frameHeight,cameraMatrix,distortionCoeffs);
            initialized = true;
        }
    }

    public final void onBufferUpdated(ByteBuffer imageBuffer, int flags){
        Logcat.d("RectifyHDecoder", "onBufferUpdated, colorFormat: " + flags);
        // Copies the bytes between position and limit, so native code works on its own array
        // rather than on the codec's buffer.
        byte[] data = new byte[imageBuffer.limit() - imageBuffer.position()];
        imageBuffer.get(data);

        // Values 21 and 2135033992 go to the semi-planar routine and 19 to the planar one; any
        // other color format is not undistorted, but it is still dumped when enableTest is set.
        if(flags==21||flags==2135033992){
            undistortYuv420sp(data,frameWidth,frameHeight,cameraMatrix,distortionCoeffs);
        }else if(flags==19){
            undistortYuv420Planner(data,frameWidth,frameHeight,cameraMatrix,distortionCoeffs);
        }
        if(enableTest)
            writeToFile(data);
    }

    static {
        // Loaded when the class is first initialized, before any native method can run.
        System.loadLibrary("videorectify");
    }

    private native int nativeInit();

    private native int nativeInitializeMatrix(int width, int height,double[] cameraMatrix, double[] distortionCoeffs);

    private native int nativeUpdateSurface(Surface surface);

    private native int nativeOnSurfaceDestroy(Surface surface);

    private native int undistortYuv420sp(byte[] yuv420Sp, int width, int height,double[] cameraMatrix, double[] distortionCoeffs);

    private native int undistortYuv420Planner(byte[] yuv420Planner, int width, int height,double[] cameraMatrix, double[] distortionCoeffs);

    private native int nativeIsSurfaceAvailable();

    private native void nativeRelease();
}
