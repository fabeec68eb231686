/*
 * Shows one video preview in a floating overlay window that can be dragged and resized. The lazily
 * created singleton inflates its views once, registers a TextureView listener that hands the
 * created Surface to the connection manager as the first or second stream depending on
 * screenIndex, and keeps one set of window layout params that touch handling moves and resizes.
 * show and hide add or remove the root view through the WindowManager and record this in attached.
 * A main-looper handler hides the close button five seconds after it was last shown.
 */
package app.floatview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.IntentUtils;
import app.util.PreferenceStore;

import com.selrevio.imagetransmission.MainActivity;
import com.selrevio.imagetransmission.MainApplication;
import com.selrevio.imagetransmission.R;
import com.selrevio.imagetransmission.connection.ConnectionManager;
import com.selrevio.imagetransmission.log.Logcat;
import com.selrevio.imagetransmission.ui.video.ScalableRenderView;

import java.lang.ref.WeakReference;

public class FloatViewManager {
	private WeakReference<ConnectionManager> connectionManagerRef;

	private View rootView;

	private ScalableRenderView renderView;

	private Surface surface;

	private volatile boolean attached = false;

	private WindowManager.LayoutParams layoutParams;

	/**
	 * Current window size in pixels; these defaults are replaced from dimension resources in
	 * initViews and then tracked by resize.
	 */
	private int width = 480;
	private int height = 270;

	private PreferenceStore settings;

	/**
	 * downPoint holds the last applied raw touch point, so each move uses only the delta since
	 * then; movePoint keeps the raw ACTION_DOWN point for telling a tap from a drag on release.
	 */
	private Point downPoint;
	private Point movePoint;

	private ImageView smallImage;
	private ImageView bigImage;

	/**
	 * A value of 2 routes surface events to the second-surface callbacks; any other value uses the
	 * first.
	 */
	private int screenIndex = 1;

	private ImageView centerStar;

	/**
	 * True while a gesture that began near the right edge resizes the window instead of moving it.
	 */
	private boolean dragging = false;

	private WindowManager windowManager = (WindowManager) MainApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);

	private static final class InstanceHolder {
		private static final FloatViewManager INSTANCE = new FloatViewManager();
	}

	public static FloatViewManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Field initializers, including touchListener, run before this body, so initViews can attach
	 * it; handler is assigned only after initViews, so nothing in initViews may use it
	 * synchronously.
	 */
	private FloatViewManager() {
		initViews();
		handler = new FloatHandler(new WeakReference<>(this));
		connectionManagerRef = new WeakReference<>(ConnectionManager.getInstance(MainApplication.getInstance()));
	}

	private void updateCenterStar() {
		boolean starEnabled = settings.getBoolean("center_star");
		centerStar.setVisibility(starEnabled ? View.VISIBLE : View.GONE);
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(MainApplication.getInstance());
		rootView = inflater.inflate(R.layout.view_short, null, false);
		renderView = rootView.findViewById(R.id.video_glsurface);
		settings = new PreferenceStore(MainApplication.getInstance());
		renderView.setAsFloatView(true);

		bigImage = rootView.findViewById(R.id.big_image);
		smallImage = rootView.findViewById(R.id.small_image);

		centerStar = rootView.findViewById(R.id.center_star);
		updateCenterStar();

		Resources resources = MainApplication.getInstance().getResources();
		width = (int) resources.getDimension(R.dimen.short_view_width);
		height = (int) resources.getDimension(R.dimen.short_view_height);

		renderView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

			private void notifySurfaceCreated() {
				if (screenIndex == 2) {
					getConnectionManagerInstance().notifySecondSurfaceCreate(surface);
				} else {
					getConnectionManagerInstance().notifySurfaceCreate(surface);
				}
			}

			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
				Logcat.d("FloatViewManager", "onSurfaceTextureAvailable...." + screenIndex);
				surface = new Surface(surfaceTexture);
				// The notification is posted 100 ms later on the main looper, and screenIndex is
				// read when it runs, not when the texture became available.
				handler.postDelayed(() -> notifySurfaceCreated(), 100);
			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
				Logcat.d("FloatViewManager", "onSurfaceTextureDestroyed...." + screenIndex);
				if (screenIndex == 2) {
					getConnectionManagerInstance().notifySecondSurfaceDestroy(surface);
				} else {
					getConnectionManagerInstance().notifySurfaceDestroy(surface);
				}
				// The connection manager is told before the Surface is released and the field
				// cleared; returning true lets the TextureView release the SurfaceTexture itself.
				surfaceTexture.releaseTexImage();
				surface.release();
				surface = null;
				return true;
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
				Logcat.d("FloatViewManager", "onSurfaceTextureSizeChanged....");
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
			}
		});

		rootView.setOnTouchListener(touchListener);

		Logcat.d("FloatViewManager", "view size: " + rootView.getWidth());

		closeButton = rootView.findViewById(R.id.btn_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hide();
				MainApplication.getInstance().exitApp();
			}
		});

		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Logcat.d("FloatViewManager", "short view clicked!!!");
				Intent intent = new Intent();
				intent.setClass(MainApplication.getInstance(), MainActivity.class);
				IntentUtils.startActivitySafely(MainApplication.getInstance(), intent);
			}
		});
		// Overlay placed from the top-left corner, so layoutParams.x and y are pixel offsets that
		// moveWindow adds to; not focusable, so key input keeps going to the window behind it.
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		// Android 8.0 and later require TYPE_APPLICATION_OVERLAY for app overlay windows; older
		// versions use the system alert type.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}
		layoutParams.gravity = Gravity.TOP | Gravity.START;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;

		downPoint = new Point();
		movePoint = new Point();
	}

	private ImageView closeButton;

	private boolean isCloseShown() {
		return closeButton != null && closeButton.getVisibility() == View.VISIBLE;
	}

	private FloatHandler handler;

	/**
	 * Re-fetches the connection manager when the held one is no longer the current one: a manager
	 * released with its activity stays reachable until it is collected.
	 */
	private ConnectionManager getConnectionManagerInstance() {
		if (connectionManagerRef == null || connectionManagerRef.get() != ConnectionManager.getInstance(MainApplication.getInstance())) {
			connectionManagerRef = new WeakReference<>(ConnectionManager.getInstance(MainApplication.getInstance()));
		}
		return connectionManagerRef.get();
	}

	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
				// A release within 4 px of the ACTION_DOWN point on both axes is a tap: the first
				// tap shows the close button, and a tap while it is shown performs the root click
				// that opens MainActivity. Otherwise the last delta is applied as a move and the
				// image overlays are shown again.
				case MotionEvent.ACTION_UP: {
					int x = (int) event.getRawX();
					int y = (int) event.getRawY();
					if (Math.abs(x - movePoint.x) > 4 || Math.abs(y - movePoint.y) > 4) {
						moveWindow(x - downPoint.x, y - downPoint.y);
						downPoint.x = x;
						downPoint.y = y;
						dragging = false;
						setViewsVisibleInternal(true);
					} else {
						downPoint.set(0, 0);
						dragging = false;
						if (isCloseShown()) {
							rootView.performClick();
						} else {
							setCloseVisible(true);
						}
						return false;
					}
					break;
				}
				case MotionEvent.ACTION_DOWN: {
					downPoint.x = (int) event.getRawX();
					downPoint.y = (int) event.getRawY();
					movePoint.set(downPoint.x, downPoint.y);
					Logcat.d("FloatViewManager", "down point: " + downPoint);
					int x = (int) event.getX();
					int y = (int) event.getY();
					Logcat.d("FloatViewManager", "x: " + x + ", y: " + y + ", mWidth: " + width + ", mHeight: " + height);
					// width and height are the window size and x, y are view-local, so a resize
					// starts when the press is within 150 px of the right edge and also within 150
					// px of the bottom or top; e.g. width 480, x 400, y 30 gives 80 and 30, so
					// dragging.
					if ((width - x) <= 150 && (height - y) <= 150) {
						dragging = true;
					} else if ((width - x) <= 150 && y <= 150) {
						dragging = true;
					}
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					int x = (int) event.getRawX();
					int y = (int) event.getRawY();
					// Moves under 5 px on both axes since the last applied point are ignored and
					// leave downPoint as is, so slow motion accumulates until it passes the
					// threshold.
					if (Math.abs(x - downPoint.x) > 4 || Math.abs(y - downPoint.y) > 4) {
						if (dragging) {
							setViewsVisibleInternal(false);
							resize(x - downPoint.x);
						} else {
							moveWindow(x - downPoint.x, y - downPoint.y);
						}
						downPoint.x = x;
						downPoint.y = y;
					}
					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					downPoint.set(0, 0);
					dragging = false;
					setViewsVisibleInternal(true);
				}
				break;
			}
			return true;
		}
	};

	/**
	 * Only the horizontal delta is used and height follows at 4:3, e.g. width 480 plus dx 40 gives
	 * 520 and height 520 / 1.3333334 = 390. A width of at most 320 or a height of at most 240 is
	 * rejected and leaves everything unchanged.
	 */
	private void resize(int dx) {
		int newWidth = width + dx;
		int newHeight = (int) (newWidth / 1.3333334f);
		Logcat.d("FloatViewManager", "width: " + newWidth + ", height: " + newHeight);
		if (newWidth <= 320 || newHeight <= 240) {
			return;
		}

		layoutParams.width = newWidth;
		layoutParams.height = newHeight;
		windowManager.updateViewLayout(rootView, layoutParams);
		width = newWidth;
		height = newHeight;

		// The render view gets the same size as the window so the video fills the resized overlay.
		ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) renderView.getLayoutParams();
		lp.width = width;
		lp.height = height;
		renderView.setLayoutParams(lp);
	}

	private void moveWindow(int dx, int dy) {
		layoutParams.x += dx;
		layoutParams.y += dy;
		windowManager.updateViewLayout(rootView, layoutParams);
	}

	/**
	 * Removes the view only when attached, so calling hide twice or before show only clears the
	 * flag.
	 */
	public void hide() {
		if (attached) {
			windowManager.removeViewImmediate(rootView);
		}
		attached = false;
	}

	/**
	 * Synchronized so two concurrent show calls cannot both add the view; when addView throws, the
	 * view is removed and added again, and an exception from that second attempt reaches the
	 * caller.
	 */
	public synchronized void show() {
		new PreferenceStore(MainApplication.getInstance());
		if (attached) {
			Logcat.w("FloatViewManager", "short view has been showed, ignore show again");
			return;
		}

		try {
			windowManager.addView(rootView, layoutParams);
			Logcat.d("FloatViewManager", "short view width: " + rootView.getMeasuredWidth());
			attached = true;
		} catch (Exception e) {
			e.printStackTrace();
			attached = false;
			windowManager.removeViewImmediate(rootView);
			windowManager.addView(rootView, layoutParams);
			attached = true;
		}
		updateCenterStar();
	}

	private void setViewsVisibleInternal(boolean enabled) {
		if (bigImage != null) {
			bigImage.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
		if (smallImage != null) {
			smallImage.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	private static class FloatHandler extends Handler {
		private FloatViewManager manager;

		public FloatHandler(WeakReference<FloatViewManager> weakReference) {
			super(Looper.getMainLooper());
			manager = weakReference.get();
		}

		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			if (msg.what == 101) {
				FloatViewManager floatViewManager = manager;
				if (floatViewManager != null) {
					floatViewManager.setCloseVisible(false);
				}
			}
		}
	}

	/**
	 * Showing the button restarts its five-second hide timer by dropping any pending message 101
	 * first; hiding it leaves a pending timer in place.
	 */
	private void setCloseVisible(boolean visible) {
		if (closeButton != null) {
			closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
			if (visible) {
				handler.removeMessages(101);
				handler.sendEmptyMessageDelayed(101, 5000);
			}
		}
	}

	/**
	 * Rotates the render view 180 degrees when the rotation preference for this screen is set (a
	 * separate key for index 2), then records the index for later surface callbacks.
	 */
	public void notifyFullScreenIndex(int index) {
		Logcat.d("FloatViewManager", "notifyFullScreenIndex, index: " + index);
		boolean rotate = index == 2 ? settings.getBoolean("surface_second_rotation") :
				settings.getBoolean("surface_rotation");
		Logcat.d("FloatViewManager", "rotation: " + rotate);
		renderView.setRotation(rotate ? 180 : 0);
		screenIndex = index;
	}
}
