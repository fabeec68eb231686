/*
 * Hosts the full-screen video display with its on-screen overlays, status bar, optional map and
 * settings panel, and acts as the sink for link data. Connection and camera observers attached to
 * the lifecycle call the public show/post/set methods. Those methods draw text overlays and push
 * values into LiveData that other screens read through the getters. Overlay and map settings come
 * from PreferenceStore on start and are then changed live by EventBus events. The map view is
 * created, added, swapped with the overlay container and destroyed by a small set of helpers that
 * must be called in the order create, add, remove. A main-looper handler re-hides the system bars
 * two seconds after they reappear.
 */
package com.selrevio.imagetransmission;

import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.ui.binding.CameraFocusBinding;
import app.ui.binding.LeftControlBinding;
import app.ui.binding.MainScreenBinding;
import app.callback.CameraSessionManager;
import app.floatview.FloatViewManager;
import app.cyraria.DeviceInfo;
import app.camera.mode.SettingMainFragment;
import app.usb.ConnectionAttribute;
import app.util.PermissionUtils;
import app.util.PreferenceStore;

import com.selrevio.imagetransmission.camera.CameraObserver;
import com.selrevio.imagetransmission.connection.ConnectionManager;
import com.selrevio.imagetransmission.connection.ConnectionObserver;
import com.selrevio.imagetransmission.contract.protocol.Param58G;
import com.selrevio.imagetransmission.decoder.DecodeFormat;
import com.selrevio.imagetransmission.log.Logcat;
import com.selrevio.imagetransmission.map.FpvMapImpl;
import com.selrevio.imagetransmission.ui.StatusBar;
import com.selrevio.imagetransmission.ui.osd.OsdView;
import com.selrevio.imagetransmission.ui.video.VideoPlayView;
import com.umeng.analytics.MobclickAgent;

import state.ConnectionState;
import dialog.CommonDialog;
import dialog.ConfirmDialog;
import event.CenterStarChangeEvent;
import event.CustomToast;
import event.MapChangeEvent;
import event.OSDColorChangeEvent;
import event.OSDEnableChangeEvent;
import event.OSDTypeChangeEvent;
import event.RotationChangeEvent;
import event.SpeedUnitChangeEvent;

import maps.MapTypeProvider;

import telemetry.TelemetryData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;
import java.util.List;

public class MainActivity extends AppCompatActivity implements
        View.OnSystemUiVisibilityChangeListener, View.OnClickListener {
    private static final String TAG = "MainActivity";
    /**
     * Message code that the handler reacts to by calling hideSystemUi.
     */
    private static final int SYSTEM_UI_HIDE = 100;
    /**
     * Delay in milliseconds between the system bars becoming visible and the handler hiding them
     * again.
     */
    private static final long SYSTEM_UI_HIDE_DELAY = 2000L;

    public ConnectionObserver connectionObserver;
    public CameraObserver cameraObserver;
    public OsdView osdView;
    public VideoPlayView videoView;

    public PreferenceStore prefs;
    public Fragment settingFragment;
    public final String settingTag = "fragment_setting";
    /**
     * Stays -1 until setVideoMode is first called.
     */
    public int videoMode = -1;
    /**
     * Time of the last back press that showed the exit prompt; onBackPressed compares against it
     * to detect a second press within one second.
     */
    public long lastBackPressTime;
    public MutableLiveData<Param58G> paramLive;
    public MutableLiveData<Param58G> paramSecondaryLive;
    public CommonDialog floatAlertDialog;

    public MutableLiveData<DeviceInfo> videoInfoLive;
    public MutableLiveData<List<ConnectionAttribute>> streamInfoLive;
    public MutableLiveData<DecodeFormat[]> decodeInfoLive;
    public MutableLiveData<ConnectionState> connectionLive;
    /**
     * Last frame size at or above 20 * 1024 seen for the first and second stream; -1 means none
     * has been recorded yet, and showStreamInfo then falls back to the shorter text format.
     */
    public int firstStreamBitrate = -1;
    public int secondStreamBitrate = -1;
    public ConstraintLayout rootLayout;
    public ImageView centerStar;
    public ConstraintLayout.LayoutParams mapLayoutParams;
    public FpvMapImpl mapView;
    public ActivityHandler activityHandler;
    public MainScreenBinding binding;
    public boolean osdEnabled;
    public boolean mavlinkOsdVisible;
    public int osdTextColor;
    public ImageView settingsIcon;
    public StatusBar statusBar;
    public TextView rateText;
    public TextView paramText;
    public TextView streamText;
    public TextView decodeText;
    public ViewGroup mapContainer;

    public CameraFocusBinding getPanelBinding() {
        return binding.cameraFocus;
    }

    public CameraSessionManager getCameraParams() {
        return cameraObserver.getManager();
    }

    public boolean isStatusBarShowing() {
        // The status bar's connected flag is set by setVideoMode, so this is true only after the
        // video was last switched onto the main screen.
        return statusBar.getConnected();
    }

    public LiveData<List<ConnectionAttribute>> getStreamInfoLive() {
        return streamInfoLive;
    }

    public int getVideoMode() {
        return videoMode;
    }

    public LiveData<DecodeFormat[]> getDecodeInfoLive() {
        return decodeInfoLive;
    }

    public ViewGroup getMapContainer() {
        return mapContainer;
    }

    public ImageView getPreviewView() {
        return binding.middleIcon;
    }

    public LeftControlBinding getSecondaryBinding() {
        return binding.leftControl;
    }

    public LiveData<ConnectionState> getConnectionLive() {
        return connectionLive;
    }

    public OsdView getOsdView() {
        return osdView;
    }

    public LiveData<Param58G> getParamLive() {
        return paramLive;
    }

    public PreferenceStore getPrefs() {
        return prefs;
    }

    public LiveData<Param58G> getParamSecondaryLive() {
        return paramSecondaryLive;
    }

    public VideoPlayView getVideoView() {
        return videoView;
    }

    //hide navigation
    public final void hideSystemUi() {
        // Applies the same immersive flags as onCreate; the handler calls this to hide the bars
        // again after the user reveals them.
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Builds the map and its layout params only when no map exists. The params are fixed to the
     * default map dimensions and anchor the view to the parent's bottom-left corner. The view is
     * not attached here; addMapToLayout must follow.
     */
    public final void createMapView() {
        if (mapView == null) {
            mapView = new FpvMapImpl(this, MapTypeProvider.Companion.getInstance(this).getMapType());
            mapView.setOnClickListener(this);
            mapView.setId(R.id.bd_map);
            int landWidth = getResources().getDimensionPixelSize(R.dimen.map_default_width);
            int landHeight = getResources().getDimensionPixelSize(R.dimen.map_default_height);
            mapLayoutParams = new ConstraintLayout.LayoutParams(landWidth, landHeight);
            // constrain to the parent
            mapLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            mapLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding = MainScreenBinding.inflate(getLayoutInflater());
        View rootView = binding.getRoot();
        setContentView(rootView);

        // The preference store must exist before bindViews, which reads the map visibility setting
        // from it.
        prefs = new PreferenceStore(this);
        bindViews();
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                        // Hide navigationBar
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
        // Lets onSystemUiVisibilityChange schedule a re-hide whenever the user brings the bars
        // back.
        decorView.setOnSystemUiVisibilityChangeListener(this);
        activityHandler = new ActivityHandler(new WeakReference<>(this));
        connectionObserver = new ConnectionObserver(this);
        getLifecycle().addObserver(connectionObserver);
        cameraObserver = new CameraObserver(this);
        getLifecycle().addObserver(cameraObserver);

        // On the first launch all permissions are requested and the flag is stored; every later
        // launch asks only for storage permissions.
        boolean requestAllPermissions = prefs.getBooleanOrDefault("request_all_permissions", false);
        if (!requestAllPermissions) {
            PermissionUtils.requestAllPermissions(this);
            prefs.putBoolean("request_all_permissions", true);
        } else {
            PermissionUtils.requestStoragePermissions(this);
        }

        // Tapping the status bar opens the settings fragment.
        statusBar.setStatusBarListener(this::showSettingFragment);

        paramLive = new MutableLiveData<>();
        // Parameter and connection LiveData start with default objects, so early observers see a
        // non-null value. The other LiveData fields stay empty until their post or show method
        // runs.
        paramLive.setValue(new Param58G());
        paramSecondaryLive = new MutableLiveData<>();

        videoInfoLive = new MutableLiveData<>();

        streamInfoLive = new MutableLiveData<>();

        decodeInfoLive = new MutableLiveData<>();

        connectionLive = new MutableLiveData<>();
        connectionLive.setValue(new ConnectionState());

        // Registration enables the @Subscribe handlers below; onDestroy unregisters.
        EventBus.getDefault().register(this);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        MainApplication.getInstance().registerActivity(this);
    }

    public final void bindViews() {
        rootLayout = binding.rootView;
        statusBar = binding.statusBar;
        osdView = binding.osdView;
        videoView = binding.videoView;
        rateText = binding.infoOne;
        paramText = binding.infoThree;
        streamText = binding.infoFour;
        decodeText = binding.infoTwo;

        centerStar = binding.topIcon;
        mapContainer = binding.overlayContainer;
        // Video clicks go through onClick, but none of its branches match the video view, so they
        // do nothing.
        videoView.setOnClickListener(this);

        // When the map setting is on, the map is created and attached during creation; otherwise
        // removeMapView only logs a warning because no map exists yet.
        boolean mapVisible = prefs.getBoolean("config_map_visible");
        updateMapVisibility(mapVisible);

        settingsIcon = binding.bottomIcon;
        settingsIcon.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Settings are reloaded on every start so changes made while the activity was stopped are
        // applied.
        prefs = new PreferenceStore(this);
        osdEnabled = prefs.getBoolean("osd_status");
        mavlinkOsdVisible = prefs.getBooleanOrDefault("mavlink_osd_status", false);
        int color = prefs.getInt("osd_text_color", getResources().getColor(R.color.color_osd));
        applyOsdTextColor(color);
        setOsdVisibility(mavlinkOsdVisible ? View.VISIBLE : View.GONE);

        boolean gpsVisible = prefs.getBooleanOrDefault("mavlink_llh_display", true);
        osdView.setGpsVisible(gpsVisible);

        centerStar.setVisibility(prefs.getBoolean("center_star") ? View.VISIBLE : View.GONE);

        // The floating video window shown in onStop is hidden again once the activity is visible.
        FloatViewManager.getInstance().hide();
        videoView.addRenderView();

        // The overlay permission is rechecked on each start, so the alert reappears until the
        // permission is granted.
        checkOverlayPermission();
    }

    @Override
    public void onStop() {
        super.onStop();
        // While the video is connected, playback continues in the floating window before this
        // activity's render views are detached.
        if (isStatusBarShowing()) {
            showFloatVideo();
        }
        videoView.detachRenderViews();
    }

    @Override
    public void onDestroy() {
        // The map is destroyed before super.onDestroy; the activity's state is then reset and
        // shared resources are released.
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
        videoView.reset();
        firstStreamBitrate = -1;
        secondStreamBitrate = -1;
        lastBackPressTime = 0L;
        // Drops any pending system-UI hide message so the handler does not act after destruction.
        activityHandler.removeCallbacksAndMessages(null);
        binding = null;
        EventBus.getDefault().unregister(this);
        ConnectionManager.getInstance(this).release();
        MainApplication.getInstance().unregisterActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logcat.d(TAG, "onNewIntent....");
        // Intents delivered to the running activity go to the connection observer.
        connectionObserver.handleIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes 1 and 2 only log denied permissions. For code 3, the first denied result
        // shows a confirm dialog whose OK button asks for location again. The inner break leaves
        // the loop, so at most one dialog is shown per result.
        switch (requestCode) {
            case 1:
            case 2:
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        Logcat.w(TAG, permissions[i] + " not granted");
                    }
                }
                break;
            case 3: {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        final String message = getResources().getString(R.string.location_permission_request);
                        final ConfirmDialog confirmDialog = (ConfirmDialog) new ConfirmDialog.Builder()
                                .setTitle(message)
                                .setCancelable(true)
                                .build();
                        confirmDialog.setConfirmListener(this::onLocationPermissionDialogOk);
                        confirmDialog.show(getSupportFragmentManager(), "location_dialog");
                        break;
                    }
                }
                break;
            }
        }

    }

    private void onLocationPermissionDialogOk(View view) {
        PermissionUtils.requestLocationPermissions(this);
    }

    /**
     * Stores the color for later reuse by animateSlide, which re-tints the icon after swapping its
     * image.
     */
    public final void applyOsdTextColor(int color) {
        osdTextColor = color;
        osdView.setTextColor(color);
        statusBar.setTextColor(color);
        settingsIcon.getDrawable().setTint(osdTextColor);
        paramText.setTextColor(color);
        decodeText.setTextColor(color);
        streamText.setTextColor(color);
        rateText.setTextColor(color);
    }

    @Override
    public void onClick(View v) {
        // A width of -1 is MATCH_PARENT. Tapping the map while it is the small overlay swaps it
        // with the full-size container. For example, the container takes the map's default-size
        // params and comes to the front, and the map fills the screen.
        if (v.getId() == R.id.bd_map) {
            if (mapView.getLayoutParams().width != -1) {
                swapViewPositions(mapView, mapContainer);
            }
        } else if (v.getId() == R.id.settings_icon) {
            if (mapView.getLayoutParams().width != -1) {
                boolean flag = (mapView.getTranslationX() == 0);
                animateSlide(mapView, !flag);
            } else if (mapContainer.getLayoutParams().width != -1) {
                boolean flag = (mapContainer.getTranslationX() == 0);
                animateSlide(mapContainer, !flag);
            }
        }
    }

    public final void animateSlide(View targetView, boolean isOpen) {
        // For a map width of W pixels, opening animates translationX from -W to 0 and closing
        // animates from 0 to -W, each over 600 ms. The end value stays on the view and is what
        // onClick tests next time.
        int slideWidth = getResources().getDimensionPixelSize(R.dimen.map_default_width);

        ObjectAnimator translationAnimator;
        if (isOpen) {
            translationAnimator = ObjectAnimator.ofFloat(
                    targetView,
                    View.TRANSLATION_X,
                    -slideWidth, 0.0f
            );
        } else {
            translationAnimator = ObjectAnimator.ofFloat(
                    targetView,
                    View.TRANSLATION_X,
                    0, -slideWidth
            );
        }
        translationAnimator.setDuration(600);
        translationAnimator.start();
        // Setting a new image replaces the drawable, so the text-color tint must be applied again.
        settingsIcon.setImageResource(isOpen ? R.drawable.icon_close : R.drawable.icon_open);
        settingsIcon.getDrawable().setTint(osdTextColor);
    }

    /**
     * Exchanges the two LayoutParams objects themselves, so each view takes the other's size and
     * constraints. The second view is then drawn on top.
     */
    public final void swapViewPositions(View view1, View view2) {
        //Swap the layout parameters of the two views
        ViewGroup.LayoutParams params1 = view1.getLayoutParams();
        ViewGroup.LayoutParams params2 = view2.getLayoutParams();
        view2.setLayoutParams(params1);
        view1.setLayoutParams(params2);
        view2.bringToFront();
    }

    public final void showSettingFragment() {
        // The fragment instance is created once and reused. The isAdded check stops a second
        // transaction while it is showing.
        if (settingFragment == null) {
            settingFragment = new SettingMainFragment();
        }

        if (settingFragment.isAdded()) {
            Logcat.d(TAG, "setting fragment have been added");
            return;
        }

        // Added to the back stack so that onBackPressed, seeing the fragment added, lets the
        // default back handling pop it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.status_bar, settingFragment, settingTag)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Used at bind time: shows the slide toggle icon together with the map. It attaches the map
     * unconditionally, so the map must not already be in the layout.
     */
    public final void updateMapVisibility(boolean isVisible) {
        binding.bottomIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (isVisible) {
            PermissionUtils.requestLocationPermissions(this);
            if (mapView == null) {
                createMapView();
            }
            addMapToLayout();
        } else {
            removeMapView();
        }
    }

    /**
     * Event-driven variant: rebuilds the map when the selected map type differs from the current
     * one, and attaches it only if it has no parent. It then schedules a redraw 200 ms later.
     */
    public final void onMapVisibilityChanged(boolean visible) {
        binding.bottomIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            PermissionUtils.requestLocationPermissions(this);
            if (mapView == null) {
                createMapView();
            } else {
                int type = MapTypeProvider.Companion.getInstance(this).getMapType();
                if (mapView.getMapType() != type) {
                    removeMapView();
                    createMapView();
                }
            }
            if (mapView.getParent() == null) {
                addMapToLayout();
            }
            // redraw the map shortly after it has been added
            activityHandler.postDelayed(this::redrawMap, 200);
        } else {
            removeMapView();
        }
    }

    private void redrawMap() {
        // forced to redraw the view
        if (mapView != null) {
            mapView.onResume();
        }
    }

    /**
     * Requires createMapView to have run, since it uses both mapView and mapLayoutParams. The
     * map's onCreate is called only after the view is in the hierarchy.
     */
    public final void addMapToLayout() {
        rootLayout.addView(mapView, mapLayoutParams);
        mapView.bringToFront();
        mapView.onCreate(null);
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        Logcat.d(TAG, "visibility: " + visibility);

        // Visibility 0 means the system bars were shown again. Any pending hide is cancelled
        // first, so only one hide fires, two seconds after the latest reveal.
        if (visibility == View.VISIBLE) {
            activityHandler.removeMessages(SYSTEM_UI_HIDE);
            activityHandler.sendEmptyMessageDelayed(SYSTEM_UI_HIDE, SYSTEM_UI_HIDE_DELAY);
        }
    }

    @Override
    public void onBackPressed() {
        // With the settings fragment showing, back pops it. Otherwise two presses less than 1000
        // ms apart exit the app. For example, a press at t shows the prompt and stores t; a press
        // at t+800 exits, while one at t+1500 restarts the window.
        if ((settingFragment != null) && settingFragment.isAdded()) {
            super.onBackPressed();
        } else {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastBackPressTime) < 1000) {
                MainApplication.getInstance().exitApp();
            } else {
                lastBackPressTime = currentTime;
                CustomToast.getInstance().showMessage(R.string.prompt_for_exit, Toast.LENGTH_SHORT);
            }
        }
    }

    public final void checkOverlayPermission() {
        // Get "android.permission.SYSTEM_ALERT_WINDOW" for android6.0 or above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                showFloatAlert();
            }
        }
    }

    public void showParam58G(Param58G param) {
        if (param != null) {
            if (osdEnabled) {
                paramText.setVisibility(View.VISIBLE);
                // Traffic and bandwidth values are divided by 1000 before formatting; for example,
                // 2500 is shown as 2.5. The status bar and LiveData are updated even when the text
                // overlay is hidden.
                String paramString = getResources().getString(R.string.param_text,
                        param.getChannel(),
                        param.getSignal(),
                        param.getSignalStrength(),
                        param.getDelayTime(),
                        param.getUpstreamAmount() / 1000.0f,
                        param.getDownStreamAmount() / 1000.0f,
                        param.getUpstreamBandWidth() / 1000.0f,
                        param.getDownstreamBandWidth() / 1000.0f);
                paramText.setText(paramString);
            } else {
                paramText.setVisibility(View.GONE);
            }

            statusBar.setBattery(param.getSignal(), param.getSignalStrength());
            statusBar.setElapsedSeconds(param.getDownStreamAmount());
            paramLive.setValue(param);
        }
    }

    public void postParamSecondary(Param58G paramSecondary) {
        if (paramSecondary != null) {
            paramSecondaryLive.setValue(paramSecondary);
        }
    }

    public void setSpeedDisplay(float speed, int unit) {
        statusBar.setLinkStats(speed, unit);
    }

    public void setStatusText(int code, String message) {
        statusBar.setErrorCode(code, message);
    }

    public void setStatusBarText(String text, int color) {
        statusBar.setLabel(text, color);
    }

    public void setStatusBarState(boolean isBusy, int action) {
        statusBar.setBusy(isBusy, action);
    }

    /**
     * The mode is stored for getVideoMode. isMainScreen decides whether the render view is
     * attached, the status bar's connected flag (read by isStatusBarShowing and onStop) and the
     * camera recording state.
     */
    public void setVideoMode(int mode, boolean isMainScreen) {
        videoMode = mode;
        if (videoView != null) {
            videoView.maybeInitRenders(mode, isMainScreen);
            if (isMainScreen) {
                videoView.addRenderView();
            }
        }
        if (statusBar != null) {
            statusBar.setConnected(isMainScreen);
        }
        cameraObserver.setRecordingState(isMainScreen);
    }

    public void showStreamInfo(List<ConnectionAttribute> videos) {
        if (videos != null) {
            final StringBuilder streamInfoBuilder = new StringBuilder();
            int size = videos.size();
            for (int i = 0; i < size; i++) {
                ConnectionAttribute connectionAttribute = videos.get(i);
                // A frame size of at least 20 * 1024 = 20480 is shown directly and remembered for
                // streams 0 and 1. A smaller size for stream 0 or 1 is shown next to the
                // remembered value, for example 30000 then 1000. When nothing was remembered, or
                // for stream index 2 and up, the shorter stream_info_text2 format is used.
                int averageBitrate = connectionAttribute.getFrameSize();
                if (averageBitrate >= 20 * 1024) {
                    String streamInfo = getResources().getString(R.string.stream_info_text,
                            connectionAttribute.getName(), connectionAttribute.getSeq(),
                            connectionAttribute.getLossCount(), averageBitrate, averageBitrate);
                    streamInfoBuilder.append(streamInfo);
                    if (i == 0) {
                        firstStreamBitrate = averageBitrate;
                    } else if (i == 1) {
                        secondStreamBitrate = averageBitrate;
                    }
                } else if ((i == 0 ? firstStreamBitrate : i == 1 ? secondStreamBitrate : -1) != -1) {
                    String streamInfo = getResources().getString(R.string.stream_info_text,
                            connectionAttribute.getName(), connectionAttribute.getSeq(),
                            connectionAttribute.getLossCount(),
                            (i == 0 ? firstStreamBitrate : secondStreamBitrate), averageBitrate);
                    streamInfoBuilder.append(streamInfo);
                } else {
                    String streamInfo = getResources().getString(R.string.stream_info_text2,
                            connectionAttribute.getName(), connectionAttribute.getSeq(),
                            connectionAttribute.getLossCount(), averageBitrate);
                    streamInfoBuilder.append(streamInfo);
                }
                // Separates entries with newlines, with none after the last.
                if (i != (size - 1)) {
                    streamInfoBuilder.append("\n");
                }
            }
            streamText.setText(streamInfoBuilder.toString());
            if (osdEnabled) {
                streamText.setVisibility(View.VISIBLE);
            } else {
                streamText.setVisibility(View.GONE);
            }
        } else {
            // A null list clears the text, but null is still posted to the LiveData below.
            streamText.setText("");
        }
        streamInfoLive.setValue(videos);
    }

    public void showDecodeFormats(DecodeFormat... decodeFormat) {
        // A null or empty array leaves the text and LiveData unchanged. Null entries are skipped.
        if((decodeFormat != null) && (decodeFormat.length != 0)) {
            int size = decodeFormat.length;
            StringBuilder resultBuilder = new StringBuilder();
            for(int i = 0; i < size; i++) {
                DecodeFormat format = decodeFormat[i];
                Logcat.d(TAG, "decodeFormat: " + format);
                if(format != null) {
                    // A media type of 2 is labelled h265; any other value is labelled h264.
                    String dimensionString = getResources().getString(R.string.dimension_text, format.getName(), format.getMediaMime() == 2 ? "h265" : "h264");
                    resultBuilder.append(dimensionString);
                    if(i != (size - 1)) {
                        resultBuilder.append("\n");
                    }
                }
            }
            decodeText.setText(resultBuilder.toString());
            if(osdEnabled) {
                decodeText.setVisibility(View.VISIBLE);
            } else {
                // The hidden decode text uses INVISIBLE, so it keeps its layout space, unlike the
                // GONE used for the other text overlays.
                decodeText.setVisibility(View.INVISIBLE);
            }
            decodeInfoLive.setValue(decodeFormat);
        }
    }

    public void postVideoInfo(DeviceInfo deviceInfo) {
        if (deviceInfo != null) {
            videoInfoLive.setValue(deviceInfo);
        }
    }

    public void showStatusPanelMode(long elapsedSeconds, int screenSplitMode) {
        String mode;
        // Each split mode from 0 to 4 selects its own string resource for the status bar label;
        // any other value gives an empty label.
        switch (screenSplitMode) {
            case 0:
                mode = getString(2131952083);
                break;

            case 1:
                mode = getString(2131952084);
                break;

            case 2:
                mode = getString(2131952081);
                break;

            case 3:
                mode = getString(2131952082);
                break;

            case 4:
                mode = getString(2131952080);
                break;

            default:
                mode = "";
                break;
        }
        statusBar.setInfo(elapsedSeconds, mode);
    }

    /**
     * Controls the link and decode text overlays tied to the OSD enable setting.
     */
    public final void setOsdTextVisibility(int visibility) {
        streamText.setVisibility(visibility);
        paramText.setVisibility(visibility);
        decodeText.setVisibility(visibility);
    }

    /**
     * Controls the rate text and the OSD view, which follow the MAVLink OSD setting.
     */
    public final void setOsdVisibility(int visibility) {
        rateText.setVisibility(visibility);
        osdView.setVisibility(visibility);
    }

    public void moveMapToContent() {
        // swap the map container with the map view
        if (mapContainer.getLayoutParams().width != -1) {
            if (mapView != null) {
                swapViewPositions(mapContainer, mapView);
            }
        }
    }

    public final void removeMapView() {
        // Acts only when the map exists and is attached. The container is reset to MATCH_PARENT
        // both ways, so it fills the screen even if the map was removed while swapped.
        if ((mapView != null) && (rootLayout.findViewById(R.id.bd_map) != null)) {
            rootLayout.removeView(mapView);
            mapView.onDestroy();
            mapView = null;
            //reset layout parameters
            ViewGroup.LayoutParams layoutParams = mapContainer.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mapContainer.setLayoutParams(layoutParams);
        } else {
            Logcat.w(TAG, "map view is null or has not been added");
        }
    }

    public final void showFloatVideo() {
        Logcat.d(TAG, "showFloatVideo...");
        // From API 23 the floating window needs the overlay permission. Without it, the settings
        // screen is opened and every registered activity is finished.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                FloatViewManager.getInstance().show();
            } else {
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
                MainApplication.getInstance().finishAllActivities();
            }
        } else {
            FloatViewManager.getInstance().show();
        }
    }

    public final void showFloatAlert() {
        // The dialog is built once and reused. Both buttons exit the app; the positive one first
        // opens this package's overlay permission screen if needed, catching the case where no
        // activity handles that intent.
        if (floatAlertDialog == null) {
            final int width = (int) getResources().getDimension(R.dimen.common_dialog_width);
            final int height = (int) getResources().getDimension(R.dimen.common_dialog_height);
            floatAlertDialog = (CommonDialog) new CommonDialog.Builder()
                    .setLayoutRes(R.layout.float_window_alert_view)
                    .setCancelable(true)
                    .setCancelableOutside(false)
                    .setWidth(width)
                    .setHeight(height)
                    .build();
            floatAlertDialog.setClickListener(R.id.float_window_positive, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.canDrawOverlays(MainActivity.this)) {
                            final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    MainApplication.getInstance().exitApp();
                }
            });
            floatAlertDialog.setClickListener(R.id.float_window_negative, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainApplication.getInstance().exitApp();
                }
            });
        }
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Removes any earlier copy shown under the same tag in the same transaction before
        // showing, so a repeat call does not stack two alerts.
        Fragment fragment = fragmentManager.findFragmentByTag("float_video_alert");
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
        fragmentTransaction.addToBackStack(null);

        floatAlertDialog.show(fragmentTransaction, "float_video_alert");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCenterStarChanged(CenterStarChangeEvent event) {
        centerStar.setVisibility(event.isEnabled() ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMavLinkOsdStatusChange(OSDTypeChangeEvent event) {
        // Type 1 toggles only the GPS readout; any other type toggles the whole MAVLink OSD and
        // records the new state.
        if (event.getType() == 1) {
            boolean gpsVisible = event.isEnabled();
            osdView.setGpsVisible(gpsVisible);
        } else {
            boolean value = event.isEnabled();
            setOsdVisibility(value ? View.VISIBLE : View.GONE);
            mavlinkOsdVisible = value;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOsdTextColorChanged(OSDColorChangeEvent event) {
        applyOsdTextColor(event.getTextColor());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOsdStatusChange(OSDEnableChangeEvent event) {
        boolean value = event.isEnabled();
        setOsdTextVisibility(value ? View.VISIBLE : View.GONE);
        osdEnabled = value;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpeedUnitChanged(SpeedUnitChangeEvent event) {
        int unit = event.getUnit();
        osdView.setSpeedUnit(unit);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMapChangeEvent(MapChangeEvent event) {
        boolean value = event.isVisible();
        onMapVisibilityChanged(value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRotationChanged(RotationChangeEvent event) {
        // URL type 1 rotates the primary video and type 2 the second one, by 180 degrees or back
        // to 0; any other type is ignored.
        final int urlType = event.getUrlType();
        Logcat.d(TAG, "onRotationChanged, event: " + event);
        switch (urlType) {
            case 1: {
                boolean isRotation = event.isRotated();
                videoView.setRotation(isRotation ? 180.0f : 0);
            }
            break;

            case 2: {
                boolean isRotation = event.isRotated();
                videoView.setSecondRotation(isRotation ? 180.0f : 0);
            }
            break;
        }
    }

    public void updateMapPosition(TelemetryData telemetryData) {
        // The OSD always receives the telemetry; the map is moved only when it exists.
        getOsdView().updateTelemetry(telemetryData);
        if (mapView != null) {
            mapView.setMapLocation(telemetryData.getLatitude(), telemetryData.getLongitude(), telemetryData.getZoom());
        }
    }

    public void postConnectionState(ConnectionState connectionState) {
        if (connectionState != null) {
            connectionLive.setValue(connectionState);
        }
    }

    /**
     * Runs on the main looper regardless of the creating thread.
     */
    public static class ActivityHandler extends Handler {
        public final MainActivity activity;

        public ActivityHandler(WeakReference<MainActivity> activity) {
            super(Looper.getMainLooper());
            // The activity is taken from the reference once, at construction.
            this.activity = activity.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SYSTEM_UI_HIDE:
                    if (activity != null) {
                        activity.hideSystemUi();
                    }
                    break;
            }
        }
    }
}
