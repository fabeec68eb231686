/*
 * Abstract base for video decoders that keeps the output Surface, a decode listener, the encoding
 * mime, the decode type and an optional raw-frame dump file. Subclasses supply isKeyFrame and may
 * override the empty hooks prepare, onReset and onPtsUpdate, and also isReady, which returns true
 * here. Dumping needs openOutputFile before writeToFile has any effect, and closeOutputStream ends
 * it. dumpFrame writes only while mEnableTest is true, and nothing in this class sets it.
 */
package com.selrevio.imagetransmission.decoder;

import android.content.Context;
import android.os.Environment;
import android.view.Surface;

import com.selrevio.imagetransmission.log.Logcat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 一个解码抽象类，管理 surface、通知回调和测试数据输出
 *
 */

public abstract class BaseVideoDecoder {

    private Context mContext;
    protected Surface mSurface;
    private FileOutputStream mOutputStream;
    private String mVideoDirectory;
    protected IDecodeListener mDecodeListener;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
    private boolean mEnableTest = false;
    protected int mEncodeMime;
    /**
     * Set to 0 by the constructor; subclasses may assign their own type, which DecoderWrapper
     * copies whenever this decoder is attached to it.
     */
    protected int mDecodeType;

    public static final int ENCODE_MIME_H264 = 1;
    public static final int ENCODE_MIME_H265 = 2;


    public BaseVideoDecoder(Context context, int mime) {
        mContext = context;
        mEncodeMime = mime;
        mDecodeType = 0;
    }

    /**
     * 准备工作
     */
    public void prepare() {

    }

    public void dumpFrame(byte[] frame) {
        if (mEnableTest) {
            writeToFile(frame);
        }
    }

    public int getDecodeType() {
        return mDecodeType;
    }

    /**
     * 获取 surface
     */
    public Surface getSurface() {
        Logcat.d("get surface, " + mSurface);
        return mSurface;
    }

    public void openOutputFile(String suffix) {
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Date date = new Date(System.currentTimeMillis());
        String strDate = df.format(date);
        // The file sits at the root of external storage, named by the current time to the second
        // followed by suffix, so two calls with the same suffix in the same second reuse one file
        // and truncate it.
        String fileName = Environment.getExternalStorageDirectory() + "/" + strDate + suffix;
        File file = new File(fileName);
        if (!file.exists()) {
            try {
                // A failure here is only printed; if the file still cannot be opened, the
                // FileOutputStream below throws FileNotFoundException, which is also only printed.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream stream = new FileOutputStream(file);
            // The new stream is opened before the old one is closed, so if opening fails the
            // previous stream stays open and keeps receiving writes.
            closeOutputStream();
            mOutputStream = stream;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public abstract boolean isKeyFrame(byte[] videoConfig);

    public boolean isReady() {
        return true;
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    public void clearSurface(Surface surface) {
        // Clears the surface only if it is the one passed.
        if (mSurface == surface) {
            mSurface = null;
        }
    }

    public void closeOutputStream() {
        // Closes the stream if one is open and clears the field.
        if (mOutputStream != null) {
            try {
                mOutputStream.flush();
                mOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally so that a failed flush or close still leaves no stream, which
                // turns later writeToFile calls into no-ops.
                mOutputStream = null;
            }
        }
    }

    public void writeToFile(byte[] data) {
        // Without an open stream the data is silently dropped; write errors are printed and
        // ignored.
        if (mOutputStream != null) {
            try {
                mOutputStream.write(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解码器重置函数
     */
    public void onReset() {

    }


    /**
     * 设置解码器通知回调
     */
    public void setDecodeListener(IDecodeListener listener) {
        mDecodeListener = listener;
    }

    public void onPtsUpdate(long playTimeMs) {

    }

}
