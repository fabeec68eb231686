/*
 * Hosts the video TextureView and turns touches on it into resize, tap, triple-tap, drag and
 * rectangle-selection callbacks on a VideoPlayListener. One OnTouchListener records the raw down
 * point and, on ACTION_DOWN, flags whether the touch began in the resize band or the selection
 * area. Move and up events then act on those flags, while a GestureDetector fed the same events
 * handles double taps. When not scalable, a drag draws a ThermalInfoView overlay that
 * setThermalInfo later places from camera data. cameraWorkMode and sendRectEnabled together decide
 * whether selection is allowed.
 */
package com.selrevio.imagetransmission.ui.video;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrevio.imagetransmission.MainApplication;
import com.selrevio.imagetransmission.R;
import com.selrevio.imagetransmission.log.Logcat;
import com.selrevio.imagetransmission.ui.view.ThermalInfoView;

import video.VideoPlayListener;

import camera.control.ThermalRectTempInfo;

public class ScalableRenderView extends ConstraintLayout {
    /**
     * Set on ACTION_DOWN when the touch starts in the resize band, and cleared again on ACTION_UP
     * or ACTION_CANCEL.
     */
    public boolean downInScaleArea = false;
    /**
     * True means resize mode with the scale icon shown; false enables taps, drags and rectangle
     * selection instead.
     */
    public boolean scalable = true;
    /**
     * Screen height minus the info panel width dimension; resizeView rejects any height above it.
     */
    public int maxHeight;
    public ImageView scaleIcon;
    /**
     * Width of the right and top edge strips in which a touch starts a resize, read from
     * R.dimen.scale_size.
     */
    public int scaleSize;
    /**
     * Current size in pixels, kept in step with the layout params (the full screen size for
     * MATCH_PARENT); resizeView grows the view from this width.
     */
    public int viewWidth;
    public int viewHeight;
    public TextureView renderView;
    /**
     * Raw screen point of the last handled move; it is the base for the 4 px move threshold and
     * for resize deltas.
     */
    public Point lastPoint;
    /**
     * Raw screen point of ACTION_DOWN; it is the origin of the selection rectangle, of drag
     * offsets and of the overlay's position.
     */
    public Point downPoint;
    public GestureDetector gestureDetector;
    /**
     * 热成像窗口与边框的间距
     */
    public int edgeMargin = 100;
    /**
     * Receives every gesture callback; each notify method does nothing while this is null.
     */
    public VideoPlayListener videoListener;
    //是否允许发送框选
    public boolean sendRectEnabled = false;
    //在屏幕上按下的点落在框选的区域内
    public boolean downInRectSpace = false;

    /**
     * While true, the touch listener returns false at once, so no gesture, resize or selection is
     * handled.
     */
    public boolean floatView = false;
    //相机工作模式
    public int cameraWorkMode = 0;

    /**
     * Sliding window of the last three tap times in uptimeMillis. Example: taps at 1000, 1200 and
     * 1400 leave tapTimes[0]=1000, which is >= 1400-500, so a triple tap fires.
     */
    public long[] tapTimes = new long[3];

    //窗口里面显示的区域
    public ConstraintLayout.LayoutParams thermalLayoutParams;
    /**
     * Overlay that initThermalInfoView creates lazily; it is null whenever no rectangle is shown.
     */
    public ThermalInfoView thermalInfoView;

    /**
     * 双击手势
     */
    public class ScalableGestureListener extends GestureDetector.SimpleOnGestureListener {
        //touch handle
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true here is needed for GestureDetector to keep tracking the sequence and
            // report double taps.
            return true;
        }

        /**
         * Central region that accepts double taps, built once from the measured size and then
         * cached, so later resizes do not change it.
         */
        public RectF touchRect;

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Logcat.d("ScalableRenderView", "onDoubleTap, mVideoListener: " + ScalableRenderView.this.videoListener);
            if (ScalableRenderView.this.videoListener != null) {
                //进入触发双击
                if (touchRect == null) {
                    // The region is 45% of the width, with the view's aspect ratio. Example:
                    // 1000x750 gives 450x337.5 at left 275, top 206.25.
                    int wid = ScalableRenderView.this.getMeasuredWidth();
                    int hei = ScalableRenderView.this.getMeasuredHeight();
                    float touchWidth = 0.45f * wid;
                    float touchHeight = hei * 1.0f / wid * touchWidth;
                    touchRect = new RectF();
                    touchRect.left = (wid - touchWidth) / 2;
                    touchRect.top = (hei - touchHeight) / 2;
                    touchRect.right = touchRect.left + touchWidth;
                    touchRect.bottom = touchRect.top + touchHeight;
                }
                Logcat.d("ScalableRenderView", "onDoubleTap, mRect: " + touchRect + ", x: " + e.getX() + ", y: " + e.getY());
                // Only double taps inside the region reach the listener's onSingleTap, whose
                // result is returned; all others fall through to the default false.
                if (touchRect.contains(e.getX(), e.getY())) {
                    return ScalableRenderView.this.videoListener.onSingleTap();
                }
            }
            return super.onDoubleTap(e);
        }

    }

    //OnTouch 操作合集
    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The raw action keeps its pointer-index bits, so multi-touch pointer events match no
            // case below and are simply consumed.
            final int action = event.getAction();
            Logcat.d("ScalableRenderView", "mScalable: " + scalable + ", tag: " + getTag() + ", action: " + action);
            if (floatView) return false;
            // The detector sees every event, including those for which this listener later returns
            // false.
            gestureDetector.onTouchEvent(event);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastPoint.x = (int) event.getRawX();
                    lastPoint.y = (int) event.getRawY();
                    downPoint.set(lastPoint.x, lastPoint.y);
                    Logcat.d("ScalableRenderView", "down point: " + lastPoint + ", getWidth: " + getWidth() + ", mScaleSize: " + scaleSize);

                    final int x = (int) event.getX();
                    final int y = (int) event.getY();
                    // View-local coordinates are checked against the right strip or the top strip,
                    // each scaleSize wide.
                    if (scalable && (x > (getWidth() - scaleSize) || y < scaleSize)) {
                        //点在边界区域
                        downInScaleArea = true;
                    } else if (!scalable && isRectSendAllowed() && (x > edgeMargin || y > edgeMargin)) {
                        // In modes 3 and 4, selection only starts when the view-local x lies past
                        // half the display width.
                        if (cameraWorkMode == 3 || cameraWorkMode == 4) {
                            downInRectSpace = x > MainApplication.getInstance().getDisplayMetrics().widthPixels / 2;
                        } else {
                            downInRectSpace = true;
                        }
                    }

                    // A touch that does not start a selection removes the current overlay, which
                    // also sends onRectCleared if an overlay was present.
                    if (!downInRectSpace) {
                        //不在框选区域，需要隐藏画面中热成像数据
                        removeThermalInfoView();
                    }
                    Logcat.d("ScalableRenderView", "x: " + x + ", y: " + y
                            + ", mWidth: " + viewWidth + ", mHeight: " + viewHeight
                            + ", mDownInScaleAri: " + downInScaleArea
                            + ", mSendRectEnable: " + isRectSendAllowed()
                            + ", mDownInRectSpace: " + downInRectSpace);
                    break;
                case MotionEvent.ACTION_MOVE:
                    final int rawX = (int) event.getRawX();
                    final int rawY = (int) event.getRawY();
                    // Moves of 4 px or less on both axes are ignored and do not advance lastPoint,
                    // so slow drags add up until they pass the threshold.
                    if (Math.abs(rawX - lastPoint.x) > 4 || Math.abs(rawY - lastPoint.y) > 4) {
                        //移动距离太小时，不触发resize操作
                        Logcat.d("ScalableRenderView", ", mDownInScaleAri: " + downInScaleArea + ", mScalable: " + scalable + ", mSendRectEnable: " + isRectSendAllowed() + ", mDownInRectSpace: " + downInRectSpace);
                        // Resizing uses only the horizontal delta; resizeView derives the height
                        // from the 4:3 ratio.
                        if (downInScaleArea && scalable) {
                            resizeView(rawX - lastPoint.x);
                        } else if (!scalable && !isRectSendAllowed()) {
                            //不允许框选时，拖动热成像矩形框
                            notifyRectDrag((int) event.getRawX() - downPoint.x, (int) event.getRawY() - downPoint.y);
                        } else if (!scalable && downInRectSpace) {
                            // The rectangle is only redrawn while the move goes right and down
                            // together; moving up or left keeps the last drawn size.
                            if ((rawX - lastPoint.x > 0) && (rawY - lastPoint.y > 0)) {
                                updateThermalRectLayout(rawX, rawY);
                            }
                        }
                        // Advanced only after a handled move, so each resize delta is measured
                        // from the last applied position.
                        lastPoint.x = rawX;
                        lastPoint.y = rawY;
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    final int unX = (int) event.getRawX();
                    final int unY = (int) event.getRawY();
                    Logcat.d("ScalableRenderView", "action up, mDownInScaleAre: " + downInScaleArea);
                    // A touch that did not start in the resize band ends here as a tap or a drag,
                    // and false is returned.
                    if (!downInScaleArea) {
                        // More than 4 px from the down point on either axis counts as a drag
                        // rather than a tap.
                        if (Math.abs(unX - downPoint.x) > 4 || Math.abs(unY - downPoint.y) > 4) {
                            //判定与最后松开时坐标与按下坐标距离是否在误差内
                            Logcat.d("ScalableRenderView", "action up, mScalable: " + scalable + ", mSendRectEnable: " + isRectSendAllowed());
                            // Example: down at (100,200) and up at (300,350) send the rectangle
                            // 100,200,300,350 in raw screen coordinates; an up to the left of or
                            // above the down point sends nothing.
                            if (!scalable && isRectSendAllowed() && (unX - downPoint.x > 0) && (unY - downPoint.y > 0)) {
                                //判断只有当点击位置偏右下方时，才会触发框选操作。点击点为左上角，当前点为右下角，分别为x1,y1; x2,y2;
                                notifyRectSelected(downPoint.x, downPoint.y, unX, unY);
                            }

                            // Every drag that ends in non-scalable mode also calls
                            // onGimbalRotateStop, which ends any drag reported through
                            // notifyRectDrag.
                            if (!scalable) {
                                notifySingleTap();
                            }
                        } else {
                            Logcat.d("ScalableRenderView", "action up, scalable: " + scalable);
                            if (!scalable) {
                                //非缩放模式下才支持快速点击操作
                                System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
                                tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
                                // The oldest of the three taps must lie within 500 ms of now.
                                if (tapTimes[0] >= SystemClock.uptimeMillis() - 500) {
                                    // Clearing the window means a fourth quick tap starts a new
                                    // count instead of firing again.
                                    tapTimes = new long[3];
                                    Logcat.d("ScalableRenderView", "action up, perform triple tap");
                                    //三击
                                    notifyTripleTap();
                                } else {
                                    Logcat.d("ScalableRenderView", "action up, perform single tap");
                                    //单击视频画面操作，会隐藏画面中的热成像数据
                                    removeThermalInfoView();
                                    //回调点击的位置
                                    notifyTouchAt(unX, unY);
                                }

                            } else {
                                // In scalable mode, a tap outside the resize band becomes a normal
                                // click.
                                performClick();
                            }
                        }
                        return false;
                    } else if (Math.abs(unX - downPoint.x) <= 4 && Math.abs(unY - downPoint.y) <= 4) {
                        //完全未移动
                        downInScaleArea = false;
                        // A tap inside the resize band changes nothing; the flag and the last
                        // point are reset.
                        lastPoint.set(0, 0);
                    } else {
                        downInScaleArea = false;

                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled touch in non-scalable mode also sends the stop callback, so a
                    // drag that was started is ended.
                    if (!scalable) {
                        notifySingleTap();
                    }
                    lastPoint.set(0, 0);
                    downInScaleArea = false;
                    break;
            }
            // Returning true keeps this view receiving the rest of the touch sequence.
            return true;
        }
    };

    public ScalableRenderView(Context context) {
        super(context);
        initViews(context);
    }

    public ScalableRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * 初始化热成像温度窗口
     */
    public final void initThermalInfoView() {
        // Needs downPoint to be set: the overlay is anchored at that point and raised by
        // thermal_info_height.
        Logcat.d(TAG, "initThermalInfoView ");
        //在屏幕上按住后，实例化热成像窗口
        thermalInfoView = new ThermalInfoView(getContext());
        // The overlay's close button goes through removeThermalInfoView, so the listener hears
        // onRectCleared.
        thermalInfoView.setListener(new ThermalInfoView.CloseListener() {
            @Override
            public void onClose() {
                ScalableRenderView.this.removeThermalInfoView();
            }
        });
        thermalInfoView.setTag(THERMAL_INFO_VIEW_TAG);
        thermalLayoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        thermalLayoutParams.leftToLeft = 0;
        thermalLayoutParams.topToTop = 0;
        int thermalHeight = getResources().getDimensionPixelSize(R.dimen.thermal_info_height);
        thermalLayoutParams.leftMargin = downPoint.x;
        thermalLayoutParams.topMargin = downPoint.y - thermalHeight;
        // An overlay already added under the same tag is replaced, so only the new one stays in
        // the layout.
        ThermalInfoView thermalInfoView = findViewWithTag(THERMAL_INFO_VIEW_TAG);
        if (thermalInfoView == null) {
            addView(this.thermalInfoView, thermalLayoutParams);
        } else {
            removeView(thermalInfoView);
            addView(this.thermalInfoView, thermalLayoutParams);
        }
    }

    //初始化控件，静态布局
    public final void initViews(Context context) {
        // The layout is inflated into this view; if the ids below are missing, setScalable and
        // setSurfaceTextureListener would throw NullPointerException.
        View v = LayoutInflater.from(context).inflate(R.layout.video_view, this, true);
        renderView = v.findViewById(R.id.render_view);
        scaleIcon = v.findViewById(R.id.scale_icon);
        scaleSize = getResources().getDimensionPixelSize(R.dimen.scale_size);
        lastPoint = new Point();
        downPoint = new Point();
        // Limits resizing so the view never grows taller than the screen minus the info panel.
        maxHeight = getResources().getDisplayMetrics().heightPixels - getResources().getDimensionPixelSize(R.dimen.info_panel_width);
        gestureDetector = new GestureDetector(context, new ScalableGestureListener());
        // The view listens to its own touches, so child views take part only through this
        // listener.
        setOnTouchListener(touchListener);
    }

    /**
     * 获取当前传送画面请求显示的控件
     */
    public TextureView getRenderView() {
        return renderView;
    }

    public boolean isScalable() {
        return scalable;
    }

    /**
     * 设置是否允许发送热成像矩形框信息
     */
    public void setSendRectEnabled(boolean enabled) {
        sendRectEnabled = enabled;
        // Turning selection off, or having a work mode that forbids it, removes any overlay on
        // screen.
        if (!isRectSendAllowed()) {
            //当前情况不允许显示热成像窗口时，需要移除已经显示的窗口
            removeThermalInfoView();
        }
    }

    /**
     * 允许发送框选，且当前工作模式允许框选时才返回true
     */
    public final boolean isRectSendAllowed() {
        // Both conditions must hold; for example, sendRectEnabled in mode 1 still returns false.
        return sendRectEnabled && isRectWorkMode(cameraWorkMode);
    }

    private static final String THERMAL_INFO_VIEW_TAG = "thermalInfoView";
    private static final String TAG = "ScalableRenderView";

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Expects ConstraintLayout params; a MATCH_PARENT width maps both dimensions to the full
        // screen, whatever the height value is.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
        viewWidth = layoutParams.width;
        viewHeight = layoutParams.height;
        if (viewWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            viewWidth = dm.widthPixels;
            viewHeight = dm.heightPixels;
        }
        Logcat.d(TAG, "tag: " + getTag() + ", onAttachedToWindow, mWidth: " + viewWidth + ", mHeight: " + viewHeight);
    }

    /**
     * 判断是否在允许框选的工作模式
     */
    public final boolean isRectWorkMode(int cameraWorkMode) {
        // Modes 0, 2, 3 and 4 allow selection; every other mode blocks it.
        return cameraWorkMode == 2
                || cameraWorkMode == 3
                || cameraWorkMode == 4
                || cameraWorkMode == 0;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The render view and icon stay: they are only inflated in the constructor, and a
        // reattached TextureView makes a new surface for the decoder.
    }

    /**
     * 框选画面
     *
     * @param left   左上角（左边）相对于左上角的位置
     * @param top    左上角（顶部）相对于顶部的位置
     * @param right  右下角（右边）相对于左上角的位置
     * @param bottom 右下角（底部）相对于顶部的位置
     */
    public final void notifyRectSelected(int left, int top, int right, int bottom) {
        if (videoListener != null) {
            videoListener.onRectSelected(left, top, right, bottom);
        }
    }

    /**
     * 触发拖动了热成像窗口
     *
     * @param x 相对按下点的x偏移
     * @param y 相对按下点的y偏移
     */
    public final void notifyRectDrag(int x, int y) {
        if (videoListener != null) {
            videoListener.onGimbalRotate(x, y);
        }
    }

    /**
     * 点击视频画面的某个位置
     */
    public final void notifyTouchAt(int x, int y) {
        if (videoListener != null) {
            videoListener.onTouchPoint(x, y);
        }
    }

    /**
     * 更新记录的宽高
     *
     * @param params 布局参数
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Uses the same mapping as onAttachedToWindow, and is also the path by which resizeView
        // applies its new size.
        if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            viewWidth = dm.widthPixels;
            viewHeight = dm.heightPixels;
        } else {
            viewWidth = params.width;
            viewHeight = params.height;
        }
    }

    /**
     * 移除所有的显示画面
     */
    public final void removeRenderViews() {
        // The scale icon is removed only if it was found when the layout was inflated.
        removeView(renderView);
        if (scaleIcon != null) {
            removeView(scaleIcon);
        }
    }

    /**
     * 设置画面是否可缩放
     */
    public void setScalable(boolean scalable) {
        this.scalable = scalable;
        if (scalable) {
            // The icon shows whether the edge band currently acts as a resize handle.
            scaleIcon.setVisibility(View.VISIBLE);
        } else {
            scaleIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 设置为悬浮窗口时，不处理触摸事件
     */
    public void setAsFloatView(boolean isFloatView) {
        // Touch handling stops while this flag is set, because the listener returns false at its
        // first check.
        this.floatView = isFloatView;
    }

    /**
     * 绑定surfaceTexture事件
     */
    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener surfaceTextureListener) {
        // Surface lifecycle events of the inner TextureView go straight to the given listener.
        renderView.setSurfaceTextureListener(surfaceTextureListener);
    }

    /**
     * 重新显示画面前的延时
     */
    private static final long DISMISS_TIME = 4500L;

    private void showThermalInfo() {
        // Makes this whole view visible again, not only the overlay.
        this.setVisibility(View.VISIBLE);
    }

    /**
     * @param mute 是否隐藏画面
     */
    public final void updateThermalVisibility(boolean mute) {
        // Muting hides the view at once; unmuting posts a delayed show after DISMISS_TIME (4500
        // ms), and only when the view is currently GONE.
        if (mute) {
            setVisibility(View.GONE);
        } else {
            if (getVisibility() == View.GONE) {
                this.postDelayed(this::showThermalInfo, DISMISS_TIME);
            }
        }
    }

    /**
     * 更新相机工作模式
     */
    public void setCameraWorkMode(int workMode) {
        this.cameraWorkMode = workMode;
        // Mode 6 hides the view; any other mode schedules it to reappear.
        updateThermalVisibility(cameraWorkMode == 6);
        if (!isRectSendAllowed()) {
            //当前情况不允许显示热成像窗口时，需要移除已经显示的窗口
            removeThermalInfoView();
        }
    }

    /**
     * 热成像复位
     */
    public void dismissThermalInfo() {
        removeThermalInfoView();
    }

    /**
     * 移除热温窗口
     */
    public final void removeThermalInfoView() {
        // The tag lookup only decides whether the listener is told; the field is what gets
        // removed, and both fields are nulled anyway so the next selection builds a new overlay.
        ThermalInfoView thermalInfoView = findViewWithTag(THERMAL_INFO_VIEW_TAG);
        if (thermalInfoView != null) {
            removeView(this.thermalInfoView);
            if (videoListener != null) {
                videoListener.onRectCleared();
            }
        }
        this.thermalInfoView = null;
        this.thermalLayoutParams = null;
    }

    /**
     * 设置热成像窗口的温度数据
     */
    public void setThermalInfo(ThermalRectTempInfo info) {
        // Does nothing until a selection has created the overlay. The start point is used directly
        // as margins, raised by thermal_info_height, and the layout is updated only when that
        // position changes.
        if (thermalInfoView != null) {
            final int thermalHeight = getResources().getDimensionPixelSize(R.dimen.thermal_info_height);
            final int l = info.getStartX();
            final int t = info.getStartY() - thermalHeight;
            if (thermalLayoutParams.leftMargin != l || thermalLayoutParams.topMargin != t) {
                thermalLayoutParams.leftMargin = l;
                thermalLayoutParams.topMargin = t;
                updateViewLayout(thermalInfoView, thermalLayoutParams);
            }
            // Marker positions are relative to the rectangle's start. Example: start (50,80) and
            // maximum at (70,100) place the marker at (20,20).
            int thWidth = info.getEndX() - info.getStartX();
            int thHeight = info.getEndY() - info.getStartY();
            thermalInfoView.setThermalRectSize(thWidth, thHeight);
            thermalInfoView.showMaxTemp(info.getMaxTempX() - info.getStartX(), info.getMaxTempY() - info.getStartY(),
                    getResources().getString(R.string.thermal_temp, info.getMaxTemp()));
            thermalInfoView.showMinTemp(info.getMinTempX() - info.getStartX(), info.getMinTempY() - info.getStartY(),
                    getResources().getString(R.string.thermal_temp, info.getMinTemp()));
        }
    }

    public void setVideoViewListener(VideoPlayListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * 拖动热成像时更新窗口
     */
    public final void updateThermalRectLayout(int currentX, int currentY) {
        // The first move creates the overlay; later moves pin it again at the down point.
        if (thermalInfoView == null || thermalLayoutParams == null) {
            initThermalInfoView();
        } else {
            int thHeight = getResources().getDimensionPixelSize(R.dimen.thermal_info_height);
            thermalLayoutParams.leftMargin = this.downPoint.x;
            thermalLayoutParams.topMargin = this.downPoint.y - thHeight;
            thermalInfoView.setLayoutParams(thermalLayoutParams);
        }
        // The size is the distance from the down point. Example: down (100,200) and current
        // (260,320) give 160x120.
        int w = currentX - downPoint.x;
        int h = currentY - downPoint.y;
        Logcat.d(TAG, "updateThermalRectLayout, w: " + w + ", h: " + h);
        thermalInfoView.setThermalRectSize(w, h);
    }

    /**
     * 连续快速点击三次
     */
    public final void notifyTripleTap() {
        // Sent after three quick taps; it goes to the listener's onDoubleTap callback.
        if (videoListener != null) {
            videoListener.onDoubleTap();
        }
    }

    /**
     * 单击视频画面
     */
    public final void notifySingleTap() {
        // Sent when a drag ends or a touch is cancelled, through onGimbalRotateStop.
        if (videoListener != null) {
            videoListener.onGimbalRotateStop();
        }
    }

    /**
     * 拖拽调整视频画面边框
     */
    public final void resizeView(int offTouchX) {
        // The height is the width divided by 4/3, truncated to an int. Example: at 640 wide, a 40
        // px drag right asks for 680 wide and about 510 high.
        final int width = offTouchX + viewWidth;
        final int height = (int) (width / (4.0f / 3));
        Logcat.d(TAG, "width: " + width + ", height: " + height + ", currWidth: " + viewWidth);

        // A request is dropped unchanged if it is 320 px wide or less, 240 px high or less, or
        // taller than maxHeight.
        if (width <= 320 || height <= 240 || height > maxHeight) {
            //限制最小尺寸和最大高度
            return;
        }
        viewWidth = width;
        viewHeight = height;
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.width = viewWidth;
        layoutParams.height = viewHeight;
        // Goes through the overridden setLayoutParams, which sets viewWidth and viewHeight again.
        setLayoutParams(layoutParams);
    }
}
