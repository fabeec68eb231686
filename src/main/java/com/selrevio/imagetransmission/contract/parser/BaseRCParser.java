/*
 * Turns framed protocol packets into decoder input and settings. parse gets the command id and
 * payload through the three abstract hooks, then dispatches on the id. Decode-config payloads
 * update the cache levels and rates. Command 35 payloads are decoded at once on the caller's
 * thread. RTP payloads go through an RtpParser whose frame callback queues them, and serial
 * payloads are queued with a timestamp gap. A drainer thread started in the constructor decodes
 * queued frames and sleeps between them for a time chosen from the queue depth, the frame
 * timestamp and the configured rates. Sequence numbers from both paths feed a running loss count,
 * and 2.4G and 5.8G parameter payloads become events passed to c.a().c.
 */
package com.selrevio.imagetransmission.contract.parser;

import android.os.Environment;

import com.selrevio.imagetransmission.event.Param24GEvent;
import com.selrevio.imagetransmission.event.Param58GEvent;
import com.selrevio.imagetransmission.contract.model.ParseResult;
import com.selrevio.imagetransmission.contract.model.Param24G;
import com.selrevio.imagetransmission.contract.model.Param58G;
import com.selrevio.imagetransmission.contract.model.ResponseFactory;
import com.selrevio.imagetransmission.contract.model.ResponsePayload;
import com.selrevio.imagetransmission.log.AppLog;
import com.selrevio.imagetransmission.util.ByteArrays;

import org.greenrobot.eventbus.c;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses supply the framing; this class owns the frame queue, the pacing thread and the
 * decoding of each payload type.
 */
public abstract class BaseRCParser extends ParserBase {
    private static final String TAG = "BaseRCParser";
    // 待解析的帧队列
    private final BlockingQueue<FramePacket> mH264PackageBlockingQueue
            = new LinkedBlockingDeque<>();

    // 加速阈值
    private int mSpeedThreshold = 4;
    // 加速比率
    private float mSpeedRatio = 0.9f;
    // 延时比率
    private float mDelayRatio = 1.6f;
    // 不休眠阈值
    private int mNoSleepCount = 8;
    // 丢帧阈值
    private static final int MAX_CACHE_PACKAGE_SIZE = 20;

    private static final int TRANSFER_TYPE_RTP = 0;     // rtp传输
    private static final int TRANSFER_TYPE_SERIAL = 1;  // 串口传输
    /**
     * Decides how parseImage reads a payload: in RTP mode the last two bytes are stripped as a
     * sequence number, in serial mode the payload goes to the decoder whole. The first 0x28 packet
     * switches to serial, and nothing in this class switches back.
     */
    private int mTransferType = TRANSFER_TYPE_RTP; // 传输类型, 默认rtp
    /**
     * Created on the first command 45 or 36 packet and reused after that; both commands share it.
     */
    private RtpParser mRtpParser;
    // 串口时间戳
    private int mSerialStamp;

    /**
     * Queue-depth bounds for the drainer's pacing tiers. L1 to L4 are compared with <=, and L5
     * with >, which turns on I-frame-only mode. Depths above L4 and up to L5 fall into no tier, so
     * no sleep follows.
     */
    private int mCacheL1 = 2;
    private int mCacheL2 = 4;
    private int mCacheL3 = 6;
    private int mCacheL4 = 8;
    private int mCacheL5 = 20;

    /**
     * Sleep multipliers for the first four tiers. Each is truncated to whole percent before use,
     * so 1.5 becomes 150 and the long product is divided by 100.
     */
    private float mDecodeRate1 = 1.3f;
    private float mDecodeRate2 = 1.5f;
    private float mDecodeRate3 = 1.1f;
    private float mDecodeRate4 = 0.8f;

    /**
     * Set once a decode-config payload arrives; after that, the per-command defaults in parse stop
     * overwriting the received values. Nothing in this class clears it.
     */
    private boolean mGotConfig = false;

    /**
     * Body of the drainer thread: waits briefly for a frame, decodes it, then decides how long to
     * sleep before the next one.
     */
    private class PacketDrainer implements Runnable {

        /**
         * Nothing in this class sets it to true, so the loop runs until the thread ends.
         */
        private boolean stopped = false;

        @Override
        public void run() {
            while (!stopped) {
                FramePacket packet = null;
                try {
                    // Waits at most 300 microseconds, so an empty queue makes the loop come round
                    // again quickly instead of blocking.
                    packet = mH264PackageBlockingQueue.poll(300, TimeUnit.MICROSECONDS);
                    if (packet != null) {
                        // Decoding happens outside the lock, so producers can keep adding while
                        // the decoder works; the result is the decode time in milliseconds.
                        long decodeCost = parseImage(packet.getData());

                        long sleepMs = 0;
                        // 解码后拿到的队列大小
                        synchronized (mH264PackageBlockingQueue) {
                            // Size and head are read under the same lock the RTP callback holds,
                            // so no RTP frame is added between this check and the pruning below.
                            int queueSize = mH264PackageBlockingQueue.size();
                            AppLog.d(TAG, "queueSize: " + queueSize);
                            printConfig();
                            if (queueSize > 0) {
                                FramePacket firstPkg = mH264PackageBlockingQueue.peek();
                                if (firstPkg != null) {
                                    int timestamp = firstPkg.getTimestamp();
                                    // Head frame's timestamp minus the time just spent decoding:
                                    // timestamp 40 and decode cost 10 give 30.
                                    long diff = timestamp - decodeCost;
                                    AppLog.d(TAG, "queueSize: " + queueSize +
                                            "rtpDiff: " + timestamp + ", decodeTime: " + decodeCost + "， sleepTime: " + diff);
                                    long finalSleepTime = 0;
                                    // With the defaults 2/4/6/8, a depth of 3 uses mDecodeRate2,
                                    // so a diff of 30 times 150 / 100 gives a 45 ms sleep.
                                    if (queueSize <= mCacheL1) {    // 0-2
                                        finalSleepTime = diff * (int) (mDecodeRate1 * 100) / 100;
                                    }else if (queueSize <= mCacheL2) {  // 2-4
                                        finalSleepTime = diff * (int) (mDecodeRate2 * 100) / 100;
                                    }else if (queueSize <= mCacheL3) {  // 4-6
                                        finalSleepTime = diff * (int) (mDecodeRate3 * 100) / 100;
                                    }else if (queueSize <= mCacheL4) {   // 6-8
                                        // This tier scales the head timestamp itself rather than
                                        // diff, so the decode cost plays no part.
                                        finalSleepTime = timestamp * (int) (mDecodeRate4 * 100) / 100;
                                    }else if (queueSize> mCacheL5) {
                                        // 只解I帧
                                        for (FramePacket pkg : mH264PackageBlockingQueue) {
                                            // Removing during the for-each relies on the deque's
                                            // weakly consistent iterator; only frames that
                                            // isIFrame accepts stay queued.
                                            if (!isIFrame(pkg.getData())) {
                                                mH264PackageBlockingQueue.remove(pkg);
                                            }
                                        }
                                        // After pruning, the sleep is the raw timestamp of the
                                        // first remaining frame, with no rate applied.
                                        FramePacket smallDiff = mH264PackageBlockingQueue.peek();
                                        if (smallDiff != null) {
                                            finalSleepTime = smallDiff.getTimestamp();
                                        }
                                    }

                                    AppLog.d(TAG, "final sleep time: " + finalSleepTime);
                                    // Only sleeps from 1 to 299 ms are used. Zero, negative or
                                    // larger values, such as a diff made negative by a slow
                                    // decode, mean no sleep.
                                    if (finalSleepTime > 0 && finalSleepTime <300)
                                        sleepMs = finalSleepTime;
                                }
                            } else {
                                // The queue is empty after decoding, so pacing uses the frame just
                                // decoded. A timestamp of 33 and a decode cost of 8 leave 25, and
                                // with mDecodeRate1 at 1.0 that is a 25 ms sleep. A timestamp
                                // outside 1..299 leaves decodeCost as the raw decode time, which
                                // is then scaled.
                                int timestamp = packet.getTimestamp();
                                AppLog.d(TAG, "rtpDiff: " + timestamp + ", decodeTime: " + decodeCost);
                                if (timestamp > 0 && timestamp < 300)
                                    decodeCost = timestamp - decodeCost;
                                long sleepTime = decodeCost * (int) (mDecodeRate1 * 100) / 100;
                                AppLog.d(TAG, "sleepTime: " +sleepTime);
                                if (sleepTime > 0 && sleepTime < 300)
                                    sleepMs = sleepTime;
                            }
                        }
                        // The sleep comes after the lock is released, so producers are not held up
                        // during the pause.
                        if (sleepMs > 0)
                            Thread.sleep(sleepMs);
                    }
                } catch (InterruptedException e) {
                    // An interrupt is only printed, and the loop keeps running.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts one drainer thread per instance, before any subclass constructor body runs.
     */
    public BaseRCParser() {
        new Thread(new PacketDrainer()).start();
        mGotConfig = false;
    }

    @Override
    public synchronized ParseResult parse(byte[] data) {

        int cmdId = getCmdId(data);
        int dataLength = gteProtocolDataLen(data);
        byte[] parsedData = getProtocolData(data, dataLength);
        // Drops a packet whose payload differs from the length its header declares, for example 60
        // bytes present against a declared 100.
        if (dataLength != parsedData.length) {
            AppLog.e(TAG, "length from protocol not equals to data real length");
            return null;
        }

        switch (cmdId) {
            case 43:  // 解码配置
                return parseDecodeConfig(parsedData);

            case 35:  // 图片数据
                // Decoded at once on the caller's thread, bypassing the queue and the pacing.
                parseImage(parsedData);
                break;

            case 45:  // rtp图片数据
                // Until a config arrives, each RTP or serial packet resets the pacing values to
                // that command's defaults, so alternating between 36 and 45 also switches the
                // tiers.
                if (!mGotConfig) {
                    mCacheL1 = 2;
                    mCacheL2 = 4;
                    mCacheL3 = 6;
                    mCacheL4 = 8;
                    mCacheL5 = 20;
                    mDecodeRate1 = 1.3f;
                    mDecodeRate2 = 1.5f;
                    mDecodeRate3 = 1.1f;
                    mDecodeRate4 = 0.8f;
                }
                // RtpParser reassembles frames from the payloads and hands each one to
                // mOnFrameListener, which queues it instead of decoding it here.
                if (mRtpParser == null) {
                    mRtpParser = new RtpParser();
                    mRtpParser.setFrameListener(mOnFrameListener);
                }
                mRtpParser.parse(parsedData);
                break;

            case 0x28:  // 串口使用图传
                if (!mGotConfig) {
                    mCacheL1 = 2;
                    mCacheL2 = 4;
                    mCacheL3 = 6;
                    mCacheL4 = 8;
                    mCacheL5 = 20;
                    mDecodeRate1 = 1.3f;
                    mDecodeRate2 = 1.5f;
                    mDecodeRate3 = 1.1f;
                    mDecodeRate4 = 0.8f;
                }
                if (mTransferType != TRANSFER_TYPE_SERIAL) {
                    mTransferType = TRANSFER_TYPE_SERIAL;
                }
                if (data.length < 7) {
                    AppLog.e(TAG, "serial image packet too short: " + data.length);
                    break;
                }
                // The sequence number sits in the raw packet at indexes 5 and 6, low byte first:
                // 0x34 then 0x12 give 0x1234.
                int byte11 = data[5] & 0xff;
                int byte12 = (data[6] << 8) & 0xff00;
                int seq = byte12 | byte11;
                parseSerialImage(parsedData, seq);
                break;

            case 36:  // rtp图片数据
                if (!mGotConfig) {
                    // Command 36 has its own defaults: a wider first tier and rates of 1.0 or
                    // below.
                    mCacheL1 = 3;
                    mCacheL2 = 4;
                    mCacheL3 = 8;
                    mCacheL4 = 8;
                    mCacheL5 = 20;
                    mDecodeRate1 = 1f;
                    mDecodeRate2 = 0.9f;
                    mDecodeRate3 = 0.9f;
                    mDecodeRate4 = 0.9f;
                }
                if (mRtpParser == null) {
                    mRtpParser = new RtpParser();
                    mRtpParser.setFrameListener(mOnFrameListener);
                }
                mRtpParser.parse(parsedData);
                break;

            case 130:  // 2.4G参数
                parse24GParam(parsedData);
                break;

            case 131:  // 5.8G参数
                parse58GParam(parsedData);
                break;

            default:
                break;
        }

        return null;
    }

    /**
     * Each field is read only if the payload is long enough, so a short payload updates a leading
     * run of fields and leaves the rest as they were. The four rates are 16-bit little-endian
     * hundredths, so bytes 0x96 0x00 give 150, stored as 1.5. The cache levels follow as single
     * unsigned bytes at indexes 8 to 12.
     */
    private ParseResult parseDecodeConfig(byte[] parsedData) {
        if (parsedData == null) return null;
        int byte1, byte2;
        int length = parsedData.length;
        // 解码速率
        if (length >= 2) {
            byte1 = parsedData[0] & 0xff;
            byte2 = (parsedData[1] << 8) & 0xff00;
            mDecodeRate1 = (byte2 | byte1) / 100.0f;
        }
        if (length >= 4) {
            byte1 = parsedData[2] & 0xff;
            byte2 = (parsedData[3] << 8) & 0xff00;
            mDecodeRate2 = (byte2 | byte1) / 100.0f;
        }
        if (length >= 6) {
            byte1 = parsedData[4] & 0xff;
            byte2 = (parsedData[5] << 8) & 0xff00;
            mDecodeRate3 = (byte2 | byte1) / 100.0f;
        }
        if (length >= 8) {
            byte1 = parsedData[6] & 0xff;
            byte2 = (parsedData[7] << 8) & 0xff00;
            mDecodeRate4 = (byte2 | byte1) / 100.0f;
        }

        if (length >= 9) {
            mCacheL1 = parsedData[8] & 0xff;
        }
        if (length >= 10) {
            mCacheL2 = parsedData[9] & 0xff;
        }
        if (length >= 11) {
            mCacheL3 = parsedData[10] & 0xff;
        }
        if (length >= 12) {
            mCacheL4 = parsedData[11] & 0xff;
        }
        if (length >= 13) {
            mCacheL5 = parsedData[12] & 0xff;
        }
        mGotConfig = true;
        AppLog.d(TAG, "parseDecodeConfig, mCacheL1: " + mCacheL1 + ", mDecodeRate1: " + mDecodeRate1 +
            ", mCacheL2: " + mCacheL2 + ", mDecodeRate2: " + mDecodeRate2 + ", mCacheL3: " + mCacheL3 +
            ", mDecodeRate3: " + mDecodeRate3 + ", mCacheL4: " + mCacheL4 + ", mDecodeRate4: " + mDecodeRate4 +
            ", mCacheL5: " + mCacheL5);
        // The config passed on carries zero for noSleepCount and speedThreshold and leaves both
        // ratios at 0.
        DecodeConfig config = new DecodeConfig(0, 0);
        config.cacheLevels = new int[] {mCacheL1, mCacheL2, mCacheL3, mCacheL4, mCacheL5};
        config.decodeRates = new float[] {mDecodeRate1, mDecodeRate2, mDecodeRate3, mDecodeRate4};
        c.a().c(config);
        // The reply is built from the payload held by mWrapper, not from parsedData.
        return ResponseFactory.create((ResponsePayload) mWrapper.getPayload());
    }

    private void printConfig() {
        AppLog.d(TAG, "printConfig, mCacheL1: " + mCacheL1 + ", mDecodeRate1: " + mDecodeRate1 +
                ", mCacheL2: " + mCacheL2 + ", mDecodeRate2: " + mDecodeRate2 + ", mCacheL3: " + mCacheL3 +
                ", mDecodeRate3: " + mDecodeRate3 + ", mCacheL4: " + mCacheL4 + ", mDecodeRate4: " + mDecodeRate4 +
                ", mCacheL5: " + mCacheL5);
    }

    /**
     * Returns the wall-clock milliseconds spent in the decoder call, which is about 0 when no
     * decoder is set. An RTP payload under two bytes returns 0 before any decoding.
     */
    private long parseImage(byte[] data) {
        // rtp传输时末尾2字节为帧序号
        if (mTransferType == TRANSFER_TYPE_RTP) {    // rtp传输
            int dataLength = data.length;
            if (dataLength < 2) {
                AppLog.e(TAG, "rtp image data too short: " + dataLength);
                return 0;
            }
            // 抽取原图片 发给解码器
            byte[] imageData = ByteArrays.slice(data, 0, dataLength - 2);
            AppLog.d(TAG, "data len: " + dataLength + "， image len: " + imageData.length);
            // The trailing two bytes are a little-endian sequence number: 0x02 then 0x01 give
            // 0x0102, which is 258.
            int byte11 = data[dataLength - 2] & 0xff;
            int byte12 = (data[dataLength - 1] << 8) & 0xff00;
            int seq = byte12 | byte11;
            // mSeq 0 stands for no earlier frame, so the first frame only records its number; a
            // real sequence 0 is treated the same way.
            if (mSeq != 0) {
                updateLossCount(seq);
            }
            mSeq = seq;
            data = imageData;
        }

        long before = System.currentTimeMillis();
        if (mDecoder != null) {
            mDecoder.decode(data); // 全部送去解码
        }
        long after = System.currentTimeMillis();
        return after - before;
    }

    /**
     * Gets its sequence number from the raw header through parse, and queues the frame for the
     * drainer instead of decoding it.
     */
    private void parseSerialImage(byte[] data, int seq) {
        if (data == null || data.length < 4) {
            AppLog.e(TAG, "serial image data too short");
            return;
        }
        if (mSeq != 0) {  // 帧序号计算
            updateLossCount(seq);
        }
        mSeq = seq; // 记录上一帧序号

        // 图片数据部分
        int length = data.length - 4; // 截去时间戳
        // The payload holds the image bytes followed by a 4-byte little-endian timestamp.
        byte[] realData = ByteArrays.slice(data, 0, length);

        // 时间戳
        byte[] tsByte1 = ByteArrays.slice(data, length, 4);

        int serialStamp = tsByte1[0] & 0xff;
        int serialStamp2 = (tsByte1[1] << 8) & 0xff00;
        int serialStamp3 = (tsByte1[2] << 16) & 0xff0000;
        int serialStamp4 = (tsByte1[3] << 24) & 0xff000000;
        int stamp = serialStamp | serialStamp2 | serialStamp3 | serialStamp4;
        // The queued value is the gap to the previous frame's stamp, so 1000 then 1040 give 40.
        // The first frame's gap is its full stamp, because mSerialStamp starts at 0.
        int diff = stamp - mSerialStamp;
        AppLog.d(TAG, "stamp: " + stamp + ", mSerialStamp: " + mSerialStamp + ", stamp diff: " + diff);
        mSerialStamp = stamp;

        FramePacket framePkg = new FramePacket(realData, diff);
        mH264PackageBlockingQueue.add(framePkg);
    }

    /**
     * Equal sequence numbers leave the count unchanged.
     */
    private void updateLossCount(int seq) {
        AppLog.d(TAG, "seq: " + seq + ", mSeq: " + mSeq);
        // A much lower sequence number is read as a wrap of the 16-bit counter. Example: mSeq
        // 65530, then seq 2, adds 7. A slightly lower one is a reordered frame and adds nothing.
        // This branch does not pass the count to the decoder.
        if (seq < mSeq) {
            if (mSeq - seq > 0x8000) {
                mLossCount += 65535 - mSeq + seq;
            }
        } else if (seq > mSeq) {
            // A forward jump counts the skipped numbers: mSeq 10 then seq 13 adds 2, and
            // consecutive numbers add 0. The decoder then gets the new total.
            mLossCount += seq - mSeq - 1;
            if (mDecoder != null) {
                mDecoder.setLossCount(mLossCount);
            }
        }
        if (mLossCount >= Long.MAX_VALUE) {
            mLossCount = 0;
        }
    }

    @Override
    public long getLossCount() {
        return mLossCount;
    }

    /**
     * Looks only at the byte at index 4 and accepts exactly 0x65. Null or shorter data counts as
     * not an I-frame, so the over-full branch prunes it.
     */
    private boolean isIFrame(byte[] data) {
        if (data == null || data.length < 5) {
            return false;
        }
        int nalType = data[4];
        return nalType == 0x65;
    }

    /**
     * One queued frame: the bytes to decode and a value the drainer uses as milliseconds for
     * pacing.
     */
    private static class FramePacket {

        private byte[] data;
        private int timestamp;

        public FramePacket(byte[] data, int timestamp) {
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

    /**
     * Running total of skipped sequence numbers, shared by the RTP and serial paths.
     */
    private long mLossCount;

    /**
     * Settings bundle passed to c.a().c whenever pacing values are loaded; cacheLevels holds five
     * levels and decodeRates holds four.
     */
    public static class DecodeConfig {

        public int noSleepCount;
        public int speedThreshold;
        public float speedRatio;
        public float delayRatio;
        public int[] cacheLevels;
        public float[] decodeRates;

        public DecodeConfig(int noSleepCount, int speedThreshold) {
            this.noSleepCount = noSleepCount;
            this.speedThreshold = speedThreshold;
        }
    }

    /**
     * Last sequence number seen on either path, where 0 means none yet.
     */
    private long mSeq = 0;
    private RtpParser.OnFrameListener mOnFrameListener = new RtpParser.OnFrameListener() {
        @Override
        public void onFrame(byte[] data, int timestamp) {
            synchronized (mH264PackageBlockingQueue) {
                // Each reassembled RTP frame is queued with its timestamp cut to nine tenths by
                // integer division, so 40 becomes 36 and pacing runs slightly ahead of the stream
                // timestamps.
                mH264PackageBlockingQueue.add(new FramePacket(data, timestamp * 9 / 10));
            }
        }
    };

    private FileOutputStream mTestOutputStream;
    /**
     * Appends data to the stream opened by initSaveFile, and does nothing if that stream was never
     * opened.
     */
    private void saveToFile(byte[] data) {
        if (mTestOutputStream != null) {
            try {
                mTestOutputStream.write(data);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Opens parsed.h264 in external storage for writing, which truncates any earlier content; a
     * failure leaves mTestOutputStream null.
     */
    private void initSaveFile() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/parsed" +
                ".h264";
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            mTestOutputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads pacing values on a new thread from fpv_config.txt, one value per line in the order
     * level 1, rate 1, level 2, rate 2, and so on up to level 5. Missing lines keep the current
     * values.
     */
    private void test() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fpv_config.txt";
                File file = new File(path);
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(file));
                    // 读文件
                    String line = "";
                    List<String> lines = new ArrayList<>();
                    while ((line = reader.readLine()) != null) {
                        lines.add(line);
                    }

                    if (lines.size() > 0)
                        mCacheL1 = Integer.valueOf(lines.get(0));
                    if (lines.size() > 1)
                        mDecodeRate1 = Float.valueOf(lines.get(1));
                    if (lines.size() > 2)
                        mCacheL2 = Integer.valueOf(lines.get(2));
                    if (lines.size() > 3)
                        mDecodeRate2 = Float.valueOf(lines.get(3));
                    if (lines.size() > 4)
                        mCacheL3 = Integer.valueOf(lines.get(4));
                    if (lines.size() > 5)
                        mDecodeRate3 = Float.valueOf(lines.get(5));
                    if (lines.size() > 6)
                        mCacheL4 = Integer.valueOf(lines.get(6));
                    if (lines.size() > 7)
                        mDecodeRate4 = Float.valueOf(lines.get(7));
                    if (lines.size() > 8)
                        mCacheL5 = Integer.valueOf(lines.get(8));

                    AppLog.d(TAG, ", mCacheL1: " + mCacheL1 + ", mDecodeRate1: " + mDecodeRate1 +
                            ", mCacheL2: " + mCacheL2 + ", mDecodeRate2: " + mDecodeRate2 + ", mCacheL3: " + mCacheL3 +
                            ", mDecodeRate3: " + mDecodeRate3 + ", mCacheL4: " + mCacheL4 + ", mDecodeRate4: " + mDecodeRate4 +
                            ", mCacheL5: " + mCacheL5);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs in finally, so the config is passed on even when the file is missing or
                    // unreadable. Unlike parseDecodeConfig, it carries the no-sleep count, the
                    // speed threshold and both ratios.
                    DecodeConfig config = new DecodeConfig(mNoSleepCount, mSpeedThreshold);
                    config.speedRatio = mSpeedRatio;
                    config.delayRatio = mDelayRatio;
                    config.cacheLevels = new int[]{mCacheL1, mCacheL2, mCacheL3, mCacheL4, mCacheL5};
                    config.decodeRates = new float[]{mDecodeRate1, mDecodeRate2, mDecodeRate3, mDecodeRate4};
                    c.a().c(config);
                }
            }
        }).start();
    }

    /**
     * Each value is a little-endian 32-bit int, read only when the payload holds all four of its
     * bytes, up to seven values in 28 bytes. A 10-byte payload sets only value1 and value2. A
     * payload under 4 bytes produces no event.
     */
    private void parse24GParam(byte[] data) {
        if (data == null || data.length < 4) return;
        int length = data.length;
        int value1, value2, value3, value4;
        Param24G param = new Param24G();

        // value1
        value1 = data[0] & 0xff;
        value2 = (data[1] << 8) & 0xff00;
        value3 = (data[2] << 16) & 0xff0000;
        // Shifting the top byte to bit 24 keeps its sign, so 0xFF there gives a negative int.
        value4 = (data[3] << 24) & 0xff000000;
        param.setValue1(value1 | value2 | value3 | value4);

        // value2
        if (length >= 8) {
            value1 = data[4] & 0xff;
            value2 = (data[5] << 8) & 0xff00;
            value3 = (data[6] << 16) & 0xff0000;
            value4 = (data[7] << 24) & 0xff000000;
            param.setValue2(value1 | value2 | value3 | value4);
        }

        // value3
        if (length >= 12) {
            value1 = data[8] & 0xff;
            value2 = (data[9] << 8) & 0xff00;
            value3 = (data[10] << 16) & 0xff0000;
            value4 = (data[11] << 24) & 0xff000000;
            param.setValue3(value1 | value2 | value3 | value4);
        }

        // value4
        if (length >= 16) {
            value1 = data[12] & 0xff;
            value2 = (data[13] << 8) & 0xff00;
            value3 = (data[14] << 16) & 0xff0000;
            value4 = (data[15] << 24) & 0xff000000;
            param.setValue4(value1 | value2 | value3 | value4);
        }

        // value5
        if (length >= 20) {
            value1 = data[16] & 0xff;
            value2 = (data[17] << 8) & 0xff00;
            value3 = (data[18] << 16) & 0xff0000;
            value4 = (data[19] << 24) & 0xff000000;
            param.setValue5(value1 | value2 | value3 | value4);
        }

        // value6
        if (length >= 24) {
            value1 = data[20] & 0xff;
            value2 = (data[21] << 8) & 0xff00;
            value3 = (data[22] << 16) & 0xff0000;
            value4 = (data[23] << 24) & 0xff000000;
            param.setValue6(value1 | value2 | value3 | value4);
        }

        // value7
        if (length >= 28) {
            value1 = data[24] & 0xff;
            value2 = (data[25] << 8) & 0xff00;
            value3 = (data[26] << 16) & 0xff0000;
            value4 = (data[27] << 24) & 0xff000000;
            param.setValue7(value1 | value2 | value3 | value4);
        }

        Param24GEvent paramEvent = new Param24GEvent();
        paramEvent.setParam(param);
        c.a().c(paramEvent);
    }

    /**
     * Same layout as parse24GParam, but with at most six values in 24 bytes.
     */
    private void parse58GParam(byte[] data) {
        if (data == null || data.length < 4) return;
        int length = data.length;
        int value1, value2, value3, value4;
        Param58G param = new Param58G();

        // value1
        value1 = data[0] & 0xff;
        value2 = (data[1] << 8) & 0xff00;
        value3 = (data[2] << 16) & 0xff0000;
        value4 = (data[3] << 24) & 0xff000000;
        param.setValue1(value1 | value2 | value3 | value4);

        // value2
        if (length >= 8) {
            value1 = data[4] & 0xff;
            value2 = (data[5] << 8) & 0xff00;
            value3 = (data[6] << 16) & 0xff0000;
            value4 = (data[7] << 24) & 0xff000000;
            param.setValue2(value1 | value2 | value3 | value4);
        }

        // value3
        if (length >= 12) {
            value1 = data[8] & 0xff;
            value2 = (data[9] << 8) & 0xff00;
            value3 = (data[10] << 16) & 0xff0000;
            value4 = (data[11] << 24) & 0xff000000;
            param.setValue3(value1 | value2 | value3 | value4);
        }

        // value4
        if (length >= 16) {
            value1 = data[12] & 0xff;
            value2 = (data[13] << 8) & 0xff00;
            value3 = (data[14] << 16) & 0xff0000;
            value4 = (data[15] << 24) & 0xff000000;
            param.setValue4(value1 | value2 | value3 | value4);
        }

        // value5
        if (length >= 20) {
            value1 = data[16] & 0xff;
            value2 = (data[17] << 8) & 0xff00;
            value3 = (data[18] << 16) & 0xff0000;
            value4 = (data[19] << 24) & 0xff000000;
            param.setValue5(value1 | value2 | value3 | value4);
        }

        // value6
        if (length >= 24) {
            value1 = data[20] & 0xff;
            value2 = (data[21] << 8) & 0xff00;
            value3 = (data[22] << 16) & 0xff0000;
            value4 = (data[23] << 24) & 0xff000000;
            param.setValue6(value1 | value2 | value3 | value4);
        }

        Param58GEvent paramEvent = new Param58GEvent();
        paramEvent.setParam(param);
        c.a().c(paramEvent);
    }

    /**
     * Returns the payload of len bytes from the raw packet; parse drops the packet when the
     * returned length differs from len.
     */
    protected abstract byte[] getProtocolData(byte[] data, int len);

    /**
     * Reads the payload length that the packet header declares.
     */
    protected abstract int gteProtocolDataLen(byte[] data);

    /**
     * Reads the command id that parse switches on.
     */
    protected abstract int getCmdId(byte[] data);
}
