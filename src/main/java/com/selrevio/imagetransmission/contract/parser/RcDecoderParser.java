/*
 * Owns the video decoder for a parser subclass and keeps its output Surface attached when the
 * decoder changes. initDecoder picks the decoder class from the decode type, the stream type and
 * the settings. It registers this object as the decode listener and reports the format to the
 * config listener. A Surface that arrives before any decoder exists is cached and handed over
 * later. When the decoder is replaced, after a matching failure or a type change, the old
 * decoder's Surface moves to the new one and onDecoderUpdated tells the subclass.
 */
package com.selrevio.imagetransmission.contract.parser;

import android.content.Context;
import android.view.Surface;

import com.selrevio.imagetransmission.config.SettingsConfig;
import com.selrevio.imagetransmission.contract.protocol.camera.CameraInfo;
import com.selrevio.imagetransmission.decoder.BaseVideoDecoder;
import com.selrevio.imagetransmission.decoder.DecodeFormat;
import com.selrevio.imagetransmission.decoder.HardDecoder;
import com.selrevio.imagetransmission.decoder.IDecodeConfigListener;
import com.selrevio.imagetransmission.decoder.IDecodeListener;
import com.selrevio.imagetransmission.decoder.RectifyHDecoder;
import com.selrevio.imagetransmission.decoder.SoftDecoder;
import com.selrevio.imagetransmission.log.Logcat;

import app.cyraria.ParseResult;
import app.transmission.udp.ProtocolWrapper;

public abstract class RcDecoderParser extends BaseParser implements IDecodeListener {

    static {
        // Runs once when the class is first initialised; if the native library is missing,
        // initialisation fails with UnsatisfiedLinkError before any constructor runs.
        System.loadLibrary("softdecoder");
    }

    private static final String TAG = "RCDecoderParser";

    protected BaseVideoDecoder mDecoder;
    private Surface mSurface;
    protected ProtocolWrapper mWrapper;
    /**
     * Video format passed to each decoder. It defaults to 1 and is reused when the decoder is
     * rebuilt on fallback or on a type change.
     */
    private int mEncodeMime = 1;

    private DecodeFormat mDecodeFormat;

    private IDecodeConfigListener mConfigListener;

    public RcDecoderParser(Context context) {
        this(context, true);
    }

    /**
     * 清除画面
     */
    public void clearSurface() {
        if (mDecoder != null) {
            mDecoder.prepare();
        }
    }

    /**
     * 获取解码的surface
     */
    public Surface getSurface() {
        if (mDecoder != null) {
            return mDecoder.getSurface();
        }
        // With no decoder, returns the Surface cached by onSurfaceCreate, or null.
        return mSurface;
    }


    public void initDecoder(int decodeType, int videoFormat) {
        initDecoder(decodeType, videoFormat, 0);
    }


    /**
     * 注意：子类调用此函数，如果父类传递的是硬解码，则后续可能会因为硬解码不支持时会重新启用软解码，原surface是需要重新设置才行的
     *
     * @param streamType  视频流类型：模拟量/IP/Q10f-MINI  用于解码矫正使用
     */
    public void initDecoder(int decodeType, int videoFormat, int streamType) {
        this.mEncodeMime = videoFormat;
        // decodeType 0 picks HardDecoder or RectifyHDecoder; any other value picks SoftDecoder.
        if (decodeType == 0) {
            // 只有在硬解码可用时，且视频流类型是A2Mini，且校正功能开启，才使用矫正解码器
            if (streamType == 116 && SettingsConfig.isRectify(mContext)) {
                CameraInfo.CameraUnDistortParameters cameraUnDistortParameters = SettingsConfig.getInstance().getCameraUnDistortParameters();
                mDecoder = new RectifyHDecoder(mContext, mEncodeMime, cameraUnDistortParameters.getA2Mini().getCameraMatrix(), cameraUnDistortParameters.getA2Mini().getDistortCoefficients());
            } else {
                mDecoder = new HardDecoder(mContext, mEncodeMime);
            }

        } else {
            mDecoder = new SoftDecoder(mContext, mEncodeMime);
        }

        Logcat.d(TAG, "initDecoder, type: " + streamType + " decoder: " + mDecoder, new Throwable("init decoder"));
        mDecoder.setDecodeListener(this);
        // Hands over a Surface that arrived before any decoder existed.
        if (mSurface != null) {
            mDecoder.setSurface(mSurface);
        }

        // 更新实时解码信息配置
        if (mDecodeFormat == null) {
            mDecodeFormat = new DecodeFormat();
        }
        mDecodeFormat.setMediaMime(mEncodeMime);
        if (mConfigListener != null) {
            mConfigListener.onDecodeFormat(mDecodeFormat);
        }
    }

    /**
     * 当前是否有可用的解码器
     */
    public boolean isSurfaceAvailable() {
        if (mDecoder != null) {
            return mDecoder.isReady();
        }
        return false;
    }


    @Override
    public void onDecodeFailed(int technology, int errorCode) {
        //硬解码的时候才需要进行降级处理
        if (technology == 0 && errorCode == 1) {
            // The Surface is taken from the failing decoder before it is replaced and is set on
            // the SoftDecoder. Any other pair of technology and error code is ignored.
            Surface oldSurface = mDecoder.getSurface();
            mDecoder = new SoftDecoder(mContext, mEncodeMime);
            mDecoder.setDecodeListener(this);
            mDecoder.setSurface(oldSurface);
            onDecoderUpdated(mDecoder);
        }
    }

    public void onDecodeTypeChanged(int type) {
        // mDecoder must already exist here, because the check reads its current type.
        if (type == mDecoder.getDecodeType()) {
            Logcat.w(TAG, "current decode type equals to be set, ignore!");
        } else {
            //重新初始化解码器
            Surface oldSurface = mDecoder.getSurface();
            mDecoder.onReset();
            mDecoder.closeOutputStream();
            // The two-argument overload passes stream type 0, so this rebuild never selects
            // RectifyHDecoder.
            initDecoder(type, mEncodeMime);
            // Needed because initDecoder applies only the cached mSurface; this reattaches the
            // Surface the old decoder held.
            mDecoder.setSurface(oldSurface);
            onDecoderUpdated(mDecoder);
        }
    }

    public abstract void onDecoderUpdated(BaseVideoDecoder decoder);

    /**
     * 解码视频数据
     */
    @Override
    public abstract ParseResult parse(byte[] buffer);

    /**
     * 当有surface创建时，通知解码
     *
     * @param surface
     */
    public void onSurfaceCreate(Surface surface) {
        Logcat.d(TAG, "onSurfaceCreate, surface: " + surface);
        if (mDecoder != null) {
            mDecoder.setSurface(surface);
        } else {
            mSurface = surface;
            Logcat.d(TAG, "onSurfaceCreate, mDecoder is null, cache the surface!!!");
        }
    }

    /**
     * 当surface被销毁时，通知解码
     *
     * @param surface
     */
    public void onSurfaceDestroy(Surface surface) {
        Logcat.d(TAG, "onSurfaceDestroy, surface: " + surface);
        if (mDecoder != null) {
            mDecoder.clearSurface(surface);
        } else {
            Logcat.w(TAG, "onSurfaceDestroy, mDecoder is null");
        }
    }

    @Override
    public void release() {
        if (mDecoder != null) {
            mDecoder.closeOutputStream();
            // After this, getSurface returns null and isSurfaceAvailable returns false until
            // initDecoder runs again.
            mDecoder = null;
        }
        mSurface = null;
    }

    public void setDecodeConfigListener(IDecodeConfigListener listener) {
        this.mConfigListener = listener;
    }

    @Override
    public void setWrapper(ProtocolWrapper wrapper) {
        this.mWrapper = wrapper;
    }

    /**
     * The one-argument constructor comes here with needDecoder true. When it is false, no decoder
     * exists until a subclass calls initDecoder, and incoming Surfaces are only cached.
     */
    public RcDecoderParser(Context context, boolean needDecoder) {
        super(context);
        if (needDecoder) {
            initDecoder(SettingsConfig.getDecodeType(context), 1);
        }
    }
}
