/*
 * Buffers incoming video data and runs two loops on the shared disk executor. enqueueFrame adds
 * FrameData to frameQueue, and FrameDispatchTask drains that queue one frame at a time. Between
 * frames it sleeps according to each frame's timestamp gap, the subclass's decodeTime and the
 * cache tiers in DecodeConfig, and it trims the queue down to key frames when the backlog grows.
 * submitFrame instead feeds DecodeTask's own queue, whose loop passes each byte array to the
 * current VideoFrameListener. The constructor starts the dispatch loop; startDecodeTask sets the
 * listener and starts whichever task is missing, and reset stops both and clears the counters.
 */
package com.selrevio.imagetransmission.decoder;

import com.selrevio.imagetransmission.log.Logcat;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import app.usb.VideoFrameListener;
import app.util.ExecutorManager;

/**
 * 抽象类，创建数据接受队列，根据延迟时间等待，
 * 使用延迟时间保证帧率
 */
public abstract class DecoderWrapper {

    // 待解码的帧数据
    public final BlockingQueue<FrameData> frameQueue = new LinkedBlockingDeque<>();

    public long timestamp = 0;
    public int frameCount = 0;
    public int dropCount = 0;
    public final int maxPending = 4;
    public Executor executor;
    // 在 startDecodeTask() 中创建
    public DecodeTask decodeTask;
    public FrameDispatchTask frameTask;
    public DecodeConfig config;
    /**
     * Copied from the decoder whenever one is attached; volatile because the dispatch thread reads
     * it for logging while setDecoder may change it from another thread.
     */
    public volatile int decodeType;
    public BaseVideoDecoder decoder;
    public VideoFrameListener frameListener;

    public int connectionType;


    public DecoderWrapper(BaseVideoDecoder decoder, int connectionType) {
        this.connectionType = connectionType;

        executor = ExecutorManager.getInstance().getDiskExecutor();

        this.decoder = decoder;
        if (this.decoder != null) {
            // With a null decoder, decodeType keeps its default of 0 and isKeyFrame reports false
            // for every frame.
            decodeType = decoder.getDecodeType();
        }

        config = new DecodeConfig();
        frameTask = new FrameDispatchTask();
        // The dispatch loop starts at once, before any listener is set, so frames enqueued early
        // are already paced and taken off the queue.
        executor.execute(frameTask);
    }

    public void onFrame(byte[] frame, int size) {

    }
    public void onPacket(byte[] frame, int size){

    }
    public void onData(byte[] data){

    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public final boolean isKeyFrame(byte[] data) {
        // Returning false without a decoder means the backlog trimming in FrameDispatchTask
        // removes every queued frame.
        if (decoder == null) return false;
        return decoder.isKeyFrame(data);
    }

    public void submitFrame(byte[] frame) {
        // Before startDecodeTask, or after reset, there is no task and the frame is dropped.
        if (decodeTask != null) {
            decodeTask.enqueue(frame);
        }
    }

    public void enqueueFrame(FrameData frameData) {
        frameQueue.add(frameData);
    }

    /**
     * Stopped tasks are released, so startDecodeTask creates new ones. The frame task is not
     * restarted here.
     */
    public void reset() {
        if (frameTask != null) {
            frameTask.stop();
            frameTask = null;
        }
        // Leftover frames are cleared so the next run does not replay stale data; the stopped
        // tasks may still be inside one poll or sleep when this method returns.
        frameQueue.clear();
        dropCount = 0;
        timestamp = 0;
        frameCount = 0;
        if (decodeTask != null) {
            decodeTask.stop();
            decodeTask = null;
        }
    }

    /**
     * 设置解码器策略
     */
    public void setDecodeConfig(DecodeConfig config) {
        this.config = config;
    }

    /**
     * 解码数据
     */
    public void startDecodeTask(VideoFrameListener frameListener) {
        Logcat.d("BaseDecoderWrapper", "frameListener: " + frameListener + ", publishProcessor: " + decodeTask);
        this.frameListener = frameListener;
        if (frameTask == null) {
            frameTask = new FrameDispatchTask();
            executor.execute(frameTask);
        }
        if (decodeTask == null) {
            // The task reads the wrapper out of the WeakReference once, in its constructor.
            decodeTask = new DecodeTask(new WeakReference<DecoderWrapper>(this));
            executor.execute(decodeTask);
        }
    }

    public void setDecoder(BaseVideoDecoder decoder) {
        this.decoder = decoder;
        if (this.decoder != null) {
            decodeType = decoder.getDecodeType();
        }
    }

    public abstract long decodeTime(byte[] data);

    public static class DecodeTask implements Runnable {
        public DecoderWrapper wrapper;

        public volatile boolean stopped = false;

        public final BlockingQueue<byte[]> dataQueue = new LinkedBlockingDeque<>();

        public DecodeTask(WeakReference<DecoderWrapper> weakReference) {
            // If the referent is already gone, wrapper stays null and run() keeps polling without
            // delivering anything.
            this.wrapper = weakReference.get();
        }

        public void enqueue(byte[] data) {
            dataQueue.add(data);
        }

        public void stop() {
            // Queued data is discarded on stop; the loop exits at its next check of stopped.
            dataQueue.clear();
            stopped = true;
        }

        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted() && !stopped) {
                byte[] data = null;
                try {
                    // The timeout is 300 microseconds, so the loop rechecks stopped almost
                    // continuously while the queue is empty.
                    data = dataQueue.poll(300, TimeUnit.MICROSECONDS);
                } catch (InterruptedException e) {
                    // Catching InterruptedException clears the thread's interrupt status, so the
                    // loop carries on until stop() is called.
                    e.printStackTrace();
                    continue;
                }
                if (data == null) continue;

                if (wrapper != null) {
                    // The listener is read for every array, so a later startDecodeTask with a new
                    // listener takes effect from the next array.
                    VideoFrameListener frameListener = getFrameListener(wrapper);
                    if (frameListener != null) {
                        frameListener.onFrame(data);
                    }
                }

            }
        }

        private VideoFrameListener getFrameListener(DecoderWrapper wrapper) {
            return wrapper.frameListener;
        }
    }


    /**
     * 从帧队列取帧，按 rtp 时间差和队列长度控制解码节奏
     */
    public class FrameDispatchTask implements Runnable {

        public volatile boolean stopRequested = false;

        public void stop() {
            stopRequested = true;
        }

        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted() && !stopRequested) {
                try {
                    FrameData frameData = frameQueue.poll(300, TimeUnit.MICROSECONDS);
                    if (frameData == null) continue;
                    long decodeTime = decodeTime(frameData.getData());
                    // The size is taken after the poll, so it counts only the frames still waiting
                    // behind the current one.
                    int queueSize = frameQueue.size();
                    Logcat.d("BaseDecoderWrapper", "connectionType: " + connectionType+", queueSize: "+queueSize);
                    // For connection type 2 there is no pacing: once more than 30 frames wait,
                    // every non-key frame is removed, the remaining key frames get timestamp 0,
                    // and the loop moves straight on.
                    if(connectionType == 2){
                        if(queueSize>30){
                            for (FrameData data : frameQueue) {
                                if(!isKeyFrame(data.getData())){
                                    frameQueue.remove(data);
                                }else{
                                    data.timestamp = 0;
                                }
                            }
                        }
                    }else{
                        // Other connection types pace under a lock on frameQueue; enqueueFrame
                        // does not take this lock, so producers keep adding while this thread
                        // sleeps.
                        synchronized (frameQueue){
                            Logcat.d("BaseDecoderWrapper", "queueSize: " + queueSize
                                    + ", mDecodeType: " + decodeType + ", decodeTime: " + decodeTime);

                            Logcat.d("BaseDecoderWrapper", "decode config: " + config);
                            long sleepTime = 0;
                            int rtpDiff = 0;
                            // With frames waiting, the head frame's timestamp is taken as the gap
                            // to wait, and decodeTime is subtracted from it before the tier
                            // scaling.
                            if (queueSize > 0) {
                                FrameData headData = frameQueue.peek();
                                if (headData == null) continue;
                                rtpDiff = headData.getTimestamp();
                                sleepTime = rtpDiff - decodeTime;
                                Logcat.d("BaseDecoderWrapper", "queueSize: " + queueSize
                                        + ", rtpDiff: " + rtpDiff
                                        + ", decodeTime: " + decodeTime
                                        + ", sleepTime: " + sleepTime);
                                //根据队列长度缩放每帧延迟时间
                                if (queueSize <= config.getCacheL1()) {
                                    // Each rate is cut to two decimals by the int cast and applied
                                    // as a percentage: with rtpDiff 40, decodeTime 10 and a rate
                                    // of 0.8, the sleep is 30 * 80 / 100 = 24 ms.
                                    sleepTime = sleepTime * (int) ((config.getDecodeRate1()) * 100) / 100;
                                } else if (queueSize <= config.getCacheL2()) {
                                    sleepTime = sleepTime * (int) ((config.getDecodeRate2()) * 100) / 100;
                                } else if (queueSize <= config.getCacheL3()) {
                                    sleepTime = sleepTime * (int) ((config.getDecodeRate3()) * 100) / 100;
                                } else if (queueSize <= config.getCacheL4()) {
                                    // This tier starts again from rtpDiff, so decodeTime is not
                                    // subtracted here.
                                    sleepTime = rtpDiff * (int) ((config.getDecodeRate4()) * 100) / 100;
                                } else if (queueSize <= config.getCacheL5()) {
                                    sleepTime = 0;
                                } else {
                                    //队列中帧太多了，找下一个关键帧，从关键帧开始放
                                    for (FrameData data : frameQueue) {
                                        if(!isKeyFrame(data.getData())){
                                            frameQueue.remove(data);
                                        }else{
                                            data.timestamp = 0;
                                        }
                                    }
                                    FrameData stopHeadData = frameQueue.peek();
                                    if(stopHeadData!=null){
                                        rtpDiff = stopHeadData.getTimestamp();
                                        sleepTime = rtpDiff;
                                    }else{
                                        sleepTime = 0;
                                    }
                                }
                            } else {
                                // With nothing else waiting, the current frame's own gap is used
                                // only if it lies between 1 and 299 ms; otherwise decodeTime alone
                                // becomes the wait, and rate1 then scales it.
                                rtpDiff = frameData.getTimestamp();
                                Logcat.d("BaseDecoderWrapper", "rtpDiff: " + rtpDiff + ", decodeTime: " + decodeTime);
                                if (rtpDiff > 0 && rtpDiff < 300) {
                                    sleepTime = rtpDiff - decodeTime;
                                } else {
                                    sleepTime = decodeTime;
                                }
                                sleepTime = sleepTime * (int) ((config.getDecodeRate1()) * 100) / 100;
                            }

                            Logcat.d("BaseDecoderWrapper", "final sleep time: " + sleepTime);
                            // Values of 0 or less, or of 300 ms or more, mean no sleep at all, so
                            // every pause stays below 300 ms.
                            if (sleepTime > 0 && sleepTime < 300) {
                                Thread.sleep(sleepTime);
                            }
                        }

                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Logcat.d("BaseDecoderWrapper", "frame thread interrupted");
                }
            }
        }
    }

    /**
     * 数据帧
     */
    public static class FrameData {

        public byte[] data;
        /**
         * FrameDispatchTask reads this as the gap in milliseconds before this frame; the trimming
         * steps overwrite it with 0 on the key frames they keep.
         */
        public int timestamp;

        public FrameData(byte[] data, int timestamp) {
            this.data = data;
            this.timestamp = timestamp;
        }

        public byte[] getData() {
            return data;
        }

        public int getTimestamp() {
            return timestamp;
        }
    }

}
