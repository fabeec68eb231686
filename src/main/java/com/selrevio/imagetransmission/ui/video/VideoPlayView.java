/*
 * Hosts up to two video render views in one constraint layout: one fills the layout and, when both
 * exist, the other sits as a small picture in the bottom-left corner. initFirstRender and
 * initSecondRender build the views and wire their texture callbacks, which wrap each
 * SurfaceTexture in a Surface and pass it to ConnectionManager. addRenderView (or the URL-change
 * handler) then places them. The scalable flag marks the small view: clicks swap the two, and
 * thermal info, the operational index and the URL follow whichever view is not scalable. EventBus
 * is registered only while attached, so URL events arrive on the main thread and add, remove or
 * rebuild a view.
 */
package com.selrevio.imagetransmission.ui.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import camera.control.ThermalRectTempInfo;
import com.selrevio.imagetransmission.MainApplication;
import com.selrevio.imagetransmission.R;
import com.selrevio.imagetransmission.config.SettingsConfig;
import com.selrevio.imagetransmission.connection.ConnectionManager;
import com.selrevio.imagetransmission.log.Logcat;

import event.RtspUrlChangeEvent;

import app.floatview.FloatViewManager;

import video.VideoPlayListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.PreferenceStore;

/**
 * 视频播放view
 */
public class VideoPlayView extends ConstraintLayout implements View.OnClickListener {
    private static final String TAG = "VideoPlayView";
    /**
     * Applied to a render view's inner view when its stored rotation flag is true, turning the
     * picture upside down; otherwise 0.
     */
    private static final float ROTATION_MAX = 180f;

    /**
     * First and second stream views; either can be null when its URL is empty, when double mode is
     * off, or after a remove method runs.
     */
    public ScalableRenderView
            mRenderView,
            mSecondRenderView;
    /**
     * mParams fills the layout and is shared by whichever view is full screen; mParams1 is the
     * small bottom-left size, created lazily by createSecondLayoutParams.
     */
    public LayoutParams
            mParams,
            mParams1;

    /**
     * Built from the first view's SurfaceTexture and handed to the connection manager; null before
     * the texture exists and after it is destroyed.
     */
    public Surface mSurface;
    public Surface mSecondSurface;

    //是否添加rsnderView
    public boolean
            mRenderViewAdded = false,
            mSecondRenderInit = false,
            mSurfaceRotation,
            mSecondRotation;

    /**
     * Read from styled attribute index 0 in the constructor, default false; without it no second
     * view is ever created.
     */
    public boolean mEnableDouble;

    //链接管理器
    public ConnectionManager mManager = ConnectionManager.getInstance(getContext());
    /**
     * Kept here so it can be moved to whichever render view is full screen, and given to a first
     * view created after setVideoListener.
     */
    public VideoPlayListener mListener;

    public PreferenceStore store;

    /**
     * The double-view attribute and both rotation flags are read only once here; views created
     * later still use these stored values.
     */
    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The TypedArray must be recycled after reading, as done two lines below.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.c2);
        mEnableDouble = array.getBoolean(0, false);
        array.recycle();

        store = new PreferenceStore(MainApplication.getInstance());
        mSurfaceRotation = store.getBoolean("surface_rotation");
        mSecondRotation = store.getBoolean("surface_second_rotation");
        Logcat.d(TAG, "rotation: " + mSurfaceRotation + ", mSecondRotation: " + mSecondRotation);
    }

    /**
     * Sets mSecondRenderInit before building so maybeInitRenders will not build again; the views
     * are only created here, and addRenderView adds them to the layout.
     */
    public final void initRenders(int type) {
        //开始标记
        mSecondRenderInit = true;
        initFirstRender(type);
        initSecondRender(type);
    }

    /**
     * For connection types other than 2 this returns at once, so mSecondRenderView stays as it
     * was.
     */
    public final void initSecondRender(int type) {
        Logcat.d(TAG, "initSecondRender, connection type: " + type, new Throwable());
        // 第二路只在RTSP连接（类型2）时创建
        if (type != 2) {
            return;
        }
        // The second view is created only when double mode is on and a second URL is stored;
        // otherwise the field is left unchanged.
        String urlTwo = SettingsConfig.getRtspUrlTwo(getContext());
        Logcat.d(TAG, "urlTwo: " + urlTwo);
        if (mEnableDouble && !TextUtils.isEmpty(urlTwo)) {
            //初始化第二路
            mSecondRenderView = new ScalableRenderView(getContext());
            mSecondRenderView.setId(R.id.r_secondary);
            mSecondRenderView.setScalable(true);
            mSecondRenderView.setTag("render2");
            mSecondRenderView.getRenderView().setRotation(mSecondRotation ? ROTATION_MAX : 0);
            mSecondRenderView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int w, int h) {
                    Logcat.d(TAG, "initSecondRender, onSurfaceTextureAvailable....." + surfaceTexture);
                    // The manager is told about the new Surface as soon as the texture is ready,
                    // so decoding can start only after this callback.
                    mSecondSurface = new Surface(surfaceTexture);
                    mManager.notifySecondSurfaceCreate(mSecondSurface);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                    Logcat.d(TAG, "initSecondRender, onSurfaceTextureDestroyed....." + surfaceTexture);
                    // The manager is notified while the Surface is still valid, then the Surface
                    // is released and cleared; returning true lets TextureView release the
                    // SurfaceTexture itself.
                    mManager.notifySecondSurfaceDestroy(mSecondSurface);
                    surfaceTexture.releaseTexImage();
                    mSecondSurface.release();
                    mSecondSurface = null;
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                }
            });
            mSecondRenderView.setOnClickListener(this);
        }
    }

    public final void initFirstRender(int type) {
        Logcat.d(TAG, "initFirstRender, connection type: " + type);
        // For any type other than 2 the first view is always built; for type 2 it is skipped when
        // the first URL is empty, leaving mRenderView unchanged.
        if (type == 2) {
            //如果第一路播放地址为空，则不添加
            String urlOne = SettingsConfig.getRtspUrlOne(getContext());
            Logcat.d(TAG, "initFirstRender, urlOne: " + urlOne);
            if (TextUtils.isEmpty(urlOne)) {
                return;
            }
        }
        mRenderView = new ScalableRenderView(getContext());
        mRenderView.setId(R.id.r_primary);
        // The first view starts as the full-screen (non-scalable) one.
        mRenderView.setScalable(false);
        mRenderView.setTag("render1");
        mRenderView.getRenderView().setRotation(mSurfaceRotation ? ROTATION_MAX : 0);
        mRenderView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                Logcat.d(TAG, "initFirstRender, onSurfaceTextureAvailable....." + surfaceTexture);
                mSurface = new Surface(surfaceTexture);
                mManager.notifySurfaceCreate(mSurface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                Logcat.d(TAG, "initFirstRender, onSurfaceTextureDestroyed....." + surfaceTexture);
                mManager.notifySurfaceDestroy(mSurface);
                surfaceTexture.releaseTexImage();
                mSurface.release();
                mSurface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                // Runs on every frame update; if the manager reports no decode surface, a new
                // Surface is wrapped around the same texture and sent again, so a lost surface is
                // restored on the next frame.
                if (!mManager.isSurfaceAvailable()) {
                    Logcat.w(TAG, "decode surface not available, init it");
                    mSurface = new Surface(surfaceTexture);
                    mManager.notifySurfaceCreate(mSurface);
                }
            }
        });
        mRenderView.setOnClickListener(this);
        //传递一路回调
        if (mListener != null) {
            mRenderView.setVideoViewListener(mListener);
        }
    }

    /**
     * Adds the built views to the layout once: both means first full screen and second small; only
     * one means that one full screen; neither leaves the flag false.
     */
    public void addRenderView() {
        //如果已添加，就不再添加
        Log.d(TAG, "addRenderView, ", new Throwable());
        // Repeated calls are ignored until detachRenderViews clears the flag.
        if (mRenderViewAdded) {
            Logcat.d(TAG, "addRenderView, render view is added!!!");
            return;
        }
        Logcat.d(TAG, "addRenderView, mRenderView: " + mRenderView + ", mSecondRenderView:" + mSecondRenderView);
        //按照父布局宽高新建布局属性
        mParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        //全部按照父布局约束
        mParams.leftToLeft = R.id.video_view;
        // MATCH_PARENT with all four edges tied to the video_view id makes the full-screen view
        // cover that area.
        mParams.topToTop = R.id.video_view;
        mParams.rightToRight = R.id.video_view;
        mParams.bottomToBottom = R.id.video_view;
        //添加渲染view
        if (mRenderView != null) {
            if (mSecondRenderView != null) {
                mRenderView.setScalable(false);
                addView(mRenderView, mParams);

                // FloatViewManager is told which stream index (1 or 2) is now full screen; every
                // layout change below reports this the same way.
                FloatViewManager.getInstance().notifyFullScreenIndex(1);

                // mParams1 is created once and then reused for every later small view.
                if (mParams1 == null) {
                    //小画面比例
                    createSecondLayoutParams();
                }
                mSecondRenderView.setScalable(true);
                addView(mSecondRenderView, mParams1);
                mRenderViewAdded = true;
            } else {//宽度按照父局自适应
                mRenderView.setScalable(false);
                addView(mRenderView, mParams);
                FloatViewManager.getInstance().notifyFullScreenIndex(1);
                mRenderViewAdded = true;
            }
        } else if (mSecondRenderView != null) {//宽度按照父局自适应
            mSecondRenderView.setScalable(false);
            addView(mSecondRenderView, mParams);
            FloatViewManager.getInstance().notifyFullScreenIndex(2);
            mRenderViewAdded = true;
        } else {
            Logcat.d(TAG, "both render is null");
            // Keeping the flag false lets a later call try again after the views are built.
            mRenderViewAdded = false;
        }
    }

    /**
     * Adds the view without touching mRenderViewAdded, unlike addRenderView.
     */
    public final void attachRenderView(ScalableRenderView view, LayoutParams params) {
        addView(view, params);
    }

    /**
     * Size comes from the second_width and second_height dimensions in pixels; only left and
     * bottom are constrained, which pins the view to the bottom-left corner.
     */
    public final void createSecondLayoutParams() {
        int second_w = getResources().getDimensionPixelSize(R.dimen.second_width);
        int second_h = getResources().getDimensionPixelSize(R.dimen.second_height);
        mParams1 = new LayoutParams(second_w, second_h);
        //左下角约束
        mParams1.leftToLeft = R.id.video_view;
        mParams1.bottomToBottom = R.id.video_view;
    }

    /**
     * Null until the first texture becomes available and again after it is destroyed.
     */
    public Surface getSurface() {
        return mSurface;
    }

    public Surface getSecondSurface() {
        return mSecondSurface;
    }

    /**
     * Registration is paired with the unregister in onDetachedFromWindow, so URL events are
     * handled only while attached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logcat.d(TAG, "onAttachedToWindow...." + this);
        //绑定eventbus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        Logcat.d(TAG, "onDetachedFromWindow...." + this);
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Overrides View.setRotation without calling super: only the first stream's inner render view
     * turns and this layout keeps its own rotation. Nothing happens when mRenderView is null, and
     * the value is not stored for views built later.
     */
    @Override
    public void setRotation(float rotation) {
        Logcat.d(TAG, "setRotation, rotation: " + rotation);
        if (mRenderView != null) {
            float currentRotation = mRenderView.getRenderView().getRotation();
            if (currentRotation != rotation) {
                mRenderView.getRenderView().setRotation(rotation);
            } else {
                Logcat.d(TAG, "setRotation, currentRotation equals to be change(" + rotation + ")");
            }
        }
    }

    /**
     * Same as setRotation but for the second stream's inner view; a no-op while no second view
     * exists.
     */
    public void setSecondRotation(float rotation) {
        if (mSecondRenderView != null) {
            float currentRotation = mSecondRenderView.getRenderView().getRotation();
            Logcat.d(TAG, "setSecondRotation, rotation: " + rotation + ", currentRotation: " + currentRotation);
            if (currentRotation != rotation) {
                mSecondRenderView.getRenderView().setRotation(rotation);
            } else {
                Logcat.d(TAG, "setSecondRotation, currentRotation equals to be change(" + rotation + ")");
            }
        }
    }

    /**
     * Swaps only when both views exist and the clicked one is the small (scalable) one; a click on
     * the full-screen view does nothing.
     */
    @Override
    public void onClick(View view) {
        Logcat.d(TAG, "view tag: " + view.getTag());
        if (mSecondRenderView != null && mRenderView != null) {
            if ("render1".equals(view.getTag())) {
                LayoutParams params = (LayoutParams) mRenderView.getLayoutParams();
                LayoutParams params1 = (LayoutParams) mSecondRenderView.getLayoutParams();
                Logcat.d(TAG, "params>>>> " + mRenderView.getLayoutParams() + ", params1>>>>> " + mSecondRenderView.getLayoutParams());
                if (params != null && params1 != null) {
                    Logcat.d(TAG, "scalable: " + mRenderView.isScalable() + ", params, width:" + params.width + ", height: " + params.height + ", params1, width: " + params1.width + ", height: " + params1.height);
                }
                //如果第一路可以切放
                if (mRenderView.isScalable()) {
                    // Example: first is small with mParams1, second full. The second takes first's
                    // small params and is brought to front, and the first takes mParams and
                    // becomes full screen.
                    mSecondRenderView.setLayoutParams(params);
                    mSecondRenderView.setScalable(true);

                    FloatViewManager.getInstance().notifyFullScreenIndex(1);

                    // bringToFront moves the child to the end of the draw order, so the small view
                    // stays drawn above the full-screen one.
                    mSecondRenderView.bringToFront();

                    //交换
                    mRenderView.setLayoutParams(mParams);
                    mRenderView.setScalable(false);
                    if (mListener != null) {
                        mListener.onCameraChanged(1);
                    }
                    // The listener always sits on the full-screen view and is removed from the
                    // small one.
                    mRenderView.setVideoViewListener(mListener);
                    mSecondRenderView.setVideoViewListener(null);
                }
            } else if ("render2".equals(view.getTag())) {
                LayoutParams params = (LayoutParams) mRenderView.getLayoutParams();
                LayoutParams params1 = (LayoutParams) mSecondRenderView.getLayoutParams();
                Logcat.d(TAG, "params>>>> " + mRenderView.getLayoutParams() + ", params1>>>>> " + mSecondRenderView.getLayoutParams());
                if (params != null && params1 != null) {
                    Logcat.d(TAG, "scalable: " + mSecondRenderView.isScalable() + ", params, width:" + params.width + ", height: " + params.height + ", params1, width: " + params1.width + ", height: " + params1.height);
                }
                //如果第二路可以切放
                if (mSecondRenderView.isScalable()) {
                    //交换
                    mSecondRenderView.setLayoutParams(mParams);
                    mSecondRenderView.setScalable(false);
                    // The first view is raised before taking the small params so that, once small,
                    // it draws above the now full-screen second view.
                    mRenderView.bringToFront();
                    mRenderView.setLayoutParams(params1);
                    mRenderView.setScalable(true);
                    FloatViewManager.getInstance().notifyFullScreenIndex(2);
                    if (mListener != null) {
                        mListener.onCameraChanged(2);
                    }
                    // Mirrors the first branch: the second view, now full screen, gets the
                    // listener.
                    mRenderView.setVideoViewListener(null);
                    mSecondRenderView.setVideoViewListener(mListener);
                }
            }
        }
    }

    /**
     * 移除所有渲染view
     */
    public void detachRenderViews() {
        // Only views whose parent is this layout are removed; the fields keep their views, so
        // addRenderView can add them again after the flag is cleared.
        if (mRenderView != null && mRenderView.getParent() == this) {
            removeRenderView(mRenderView);
        }
        if (mSecondRenderView != null && mSecondRenderView.getParent() == this) {
            removeRenderView(mSecondRenderView);
        }
        mRenderViewAdded = false;
    }

    //移除渲染view
    public final void removeRenderView(ScalableRenderView renderView) {
        removeView(renderView);
    }

    /**
     * 隐藏两路渲染view的温度信息
     */
    public void stopRenders() {
        // Only hides the thermal overlays; the views and their surfaces are left in place.
        if (mRenderView != null) {
            mRenderView.dismissThermalInfo();
        }
        if (mSecondRenderView != null) {
            mSecondRenderView.dismissThermalInfo();
        }
    }

    /**
     * Only the full-screen view shows thermal info, with the first view checked first; if neither
     * view is full screen the info is dropped.
     */
    public void setThermalInfo(ThermalRectTempInfo info) {
        //全屏的渲染view更新内容
        if (mRenderView != null && !mRenderView.isScalable()) {
            mRenderView.setThermalInfo(info);
        } else if (mSecondRenderView != null && !mSecondRenderView.isScalable()) {
            mSecondRenderView.setThermalInfo(info);
        }
    }

    /**
     * 设置两路渲染view的发送区域开关
     */
    public void setSendRectEnabled(boolean enable) {
        // Unlike thermal info, the flag goes to both views, whichever is full screen.
        Logcat.d(TAG, "setSendRectEnable, cameraIndex: lockOn: " + enable);
        if (mRenderView != null) {
            mRenderView.setSendRectEnabled(enable);
        }
        if (mSecondRenderView != null) {
            mSecondRenderView.setSendRectEnabled(enable);
        }
    }

    /**
     * Index 1 targets the first view and 2 the second; any other index, or a missing view, is
     * ignored.
     */
    public void setCameraWorkMode(int cameraIndex, int mode) {
        Logcat.d(TAG, "setCameraWorkMode, cameraIndex: " + cameraIndex + ", workMode: " + mode);
        if (mRenderView != null && cameraIndex == 1) {
            mRenderView.setCameraWorkMode(mode);
        }
        if (mSecondRenderView != null && cameraIndex == 2) {
            mSecondRenderView.setCameraWorkMode(mode);
        }
    }

    /**
     * 设置视频回调
     */
    public void setVideoListener(VideoPlayListener videoViewListener) {
        // The listener is always kept in mListener. initFirstRender hands it over once the view is
        // created.
        //记录回调，有render的时候重新传递
        this.mListener = videoViewListener;
        // Only the first view gets the listener here, even if the second is currently full screen.
        if (mRenderView != null) {
            mRenderView.setVideoViewListener(videoViewListener);
        }
    }

    /**
     * 重置所有状态
     */
    public void reset() {
        // Clearing the init flag lets maybeInitRenders build the views again; views in the layout
        // and listeners already given to them are left as they are.
        mSecondRenderInit = false;
        //清除回调引用
        this.mListener = null;
    }

    /**
     * Used by the delayed rebuild in onUrlChangeEvent to put the new first view back with its old
     * params.
     */
    private void showRenderView(LayoutParams params) {
        Logcat.d(TAG, "setRenderView visible");
        attachRenderView(mRenderView, params);
    }

    /**
     * Ends the 500 ms hide started for a forced second-stream update.
     */
    private void showSecondRender() {
        mSecondRenderView.setVisibility(VISIBLE);
    }

    /**
     * The non-short-circuit & gives the same result as && here. Example: hasSurface true and not
     * yet initialised builds once; further calls do nothing until reset.
     */
    public void maybeInitRenders(int type, boolean hasSurface) {
        if (hasSurface & !mSecondRenderInit) {
            initRenders(type);
        }
    }

    /**
     * Runs on the main thread, so view changes here are made on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUrlChangeEvent(RtspUrlChangeEvent event) {
        int type = event.getUrlIndex();
        String url = event.getRtspUrl();
        Logcat.d(TAG, "onUrlChangeEvent， type: " + type + ", url: " + url + ", mRenderView: " + mRenderView + ", mSecondRenderView: " + mSecondRenderView);
        // An empty URL removes that stream's view and gives the remaining view the full-size
        // params, marking it not scalable.
        if (TextUtils.isEmpty(url)) {
            if (type == 2 && mSecondRenderView != null) {
                //移除view
                removeSecondRender();
                //如果主视频非空，就按照page宽高重新设置父布局
                if (mRenderView != null) {
                    mRenderView.setLayoutParams(mParams);
                    mRenderView.setScalable(false);
                }
            } else if (type == 1 && mRenderView != null) {
                //主视频为空，移除视频
                removeFirstRender();
                //改变次视频的位置
                if (mSecondRenderView != null) {
                    mSecondRenderView.setLayoutParams(mParams);
                    mSecondRenderView.setScalable(false);
                }
            }
        } else {
            // A new first URL with no first view builds one with type 2, which rereads the stored
            // first URL, makes it full screen, and moves an existing second view to the small
            // corner on top.
            if (type == 1 && mRenderView == null) {
                initFirstRender(2);
                mRenderView.setLayoutParams(mParams);
                attachRenderView(mRenderView, mParams);
                //是否需要将第二路显示出来
                if (mEnableDouble && mSecondRenderView != null) {
                    if (mParams1 == null) {
                        //小画面比例
                        createSecondLayoutParams();
                    }
                    mSecondRenderView.setLayoutParams(mParams1);
                    mSecondRenderView.setScalable(true);
                    mSecondRenderView.bringToFront();
                }
            } else if (type == 1 && event.isForceUpdateSurface()) {
                LayoutParams params = (LayoutParams) mRenderView.getLayoutParams();
                boolean scalable = mRenderView.isScalable();
                removeFirstRender();
                initFirstRender(2);
                mRenderView.setScalable(scalable);
                //延时设置参数
                getHandler().postDelayed(() -> {
                    showRenderView(params);
                    if (!scalable && mSecondRenderView != null) {
                        mSecondRenderView.bringToFront();
                    }
                }, 500);
            } else if (type == 2 && mEnableDouble && mSecondRenderView == null) {
                initSecondRender(2);
                if (mRenderView == null) {
                    //按照父布局宽高新建布局属性
                    if (mParams == null) {
                        mParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    }
                    // mParams is created here if addRenderView never ran, so the full-size params
                    // exist before use.
                    mSecondRenderView.setLayoutParams(mParams);
                    attachRenderView(mSecondRenderView, mParams);
                    mSecondRenderView.setScalable(false);
                } else {
                    //小画面比例
                    if (mParams1 == null) {
                        createSecondLayoutParams();
                    }
                    mSecondRenderView.setLayoutParams(mParams1);
                    attachRenderView(mSecondRenderView, mParams1);
                }
            } else if (type == 2 && mEnableDouble && event.isForceUpdateSurface()) {
                //延时显示
                mSecondRenderView.setVisibility(GONE);
                // A forced second-stream update hides the view (GONE) and makes it visible again
                // 500 ms later, without rebuilding it.
                getHandler().postDelayed(this::showSecondRender, 500);
            }
        }
    }

    /**
     * Returns the index of the small view, checking the second first; -1 when neither is small,
     * for example with only one stream.
     */
    public int getPipCameraIndex() {
        if (mSecondRenderView != null && mSecondRenderView.isScalable()) {
            return 2;
        } else if (mRenderView != null && mRenderView.isScalable()) {
            return 1;
        }
        return -1;
    }

    /**
     * Returns 2 only when the second view exists and is full screen; otherwise 1, even if no first
     * view exists.
     */
    public int getOperationalCameraIndex() {
        if (mSecondRenderView != null && !mSecondRenderView.isScalable()) {
            return 2;
        }
        return 1;
    }


    /**
     * Follows the same rule as getOperationalCameraIndex: second URL when the second view is full
     * screen, else the first.
     */
    public String getOperationalCameraUrl() {
        if (mSecondRenderView != null && !mSecondRenderView.isScalable()) {
            return SettingsConfig.getRtspUrlTwo(getContext());
        }
        return SettingsConfig.getRtspUrlOne(getContext());
    }

    /**
     * Clearing the field lets a later URL event rebuild the second view; mRenderViewAdded is not
     * changed.
     */
    public final void removeSecondRender() {
        Logcat.d(TAG, "removeSecondRender...." + mSecondRenderView);
        if (mSecondRenderView != null) {
            removeView(mSecondRenderView);
            mSecondRenderView = null;
        }
    }

    /**
     * Clearing the field lets a later URL event build a new first view through initFirstRender.
     */
    public final void removeFirstRender() {
        Logcat.d(TAG, "removeFirstRender...." + mRenderView);
        if (mRenderView != null) {
            removeView(mRenderView);
            mRenderView = null;
        }
    }
}
