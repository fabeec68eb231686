/*
 * Process-wide entry point: the static instance is set in onCreate, and activities reach it
 * through getInstance. Activities register on creation and unregister on destruction in an
 * activity stack. exitApp finishes them all before killing the process. onCreate reads display
 * metrics, sets up logging from a stored preference, and initialises the settings config,
 * analytics and map SDKs.
 */
package com.selrevio.imagetransmission;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.selrevio.imagetransmission.config.SettingsConfig;
import com.selrevio.imagetransmission.connection.ConnectionManager;
import com.selrevio.imagetransmission.log.Logcat;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.util.PreferenceStore;

import common.ActivityStack;

import startup.InitHelper;

public class MainApplication extends Application {
    public static MainApplication instance;
    public ActivityStack<Activity> activityStack;
    public DisplayMetrics displayMetrics;

    public Handler handler;

    public MainApplication() {
        // Created in the constructor, so it binds to the looper of the main thread, on which the
        // application is built.
        handler = new Handler();
        displayMetrics = new DisplayMetrics();
    }

    public static MainApplication getInstance() {
        // Returns null until onCreate has run.
        return instance;
    }

    public void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }

    public void post(Runnable r) {
        handler.post(r);
    }

    /**
     * activityStack is created in onCreate, so registration works only after it.
     */
    public void registerActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void unregisterActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Finishes activities and releases the connection, then flushes analytics and kills the
     * process. Nothing after killProcess runs.
     */
    public void exitApp() {
        finishAllActivities();
        ConnectionManager.getInstance(this).release();
        MobclickAgent.onKillProcess(this);
        Process.killProcess(Process.myPid());
    }

    public DisplayMetrics getDisplayMetrics() {
        return displayMetrics;
    }

    public void finishAllActivities() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
    }

    public final String getChannelName() {
        return "System";
    }

    public final void initBaiduMap() {
        SDKInitializer.initialize(this);
        // Map coordinates use the BD09LL type.
        SDKInitializer.setCoordType(CoordType.BD09LL);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        activityStack = new ActivityStack<>();
        final Display display = ((WindowManager) getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
        // Real metrics include the area taken by system bars.
        display.getRealMetrics(displayMetrics);
        InitHelper.getInstance().init(this);
        PreferenceStore preferenceStore = new PreferenceStore(this);
        final String gitVersionName = "2.5.16.104.10375c2";
        final boolean saveLogToFile = preferenceStore.getBoolean("save_log_to_file");
        Logcat.setWriteLogEnabled(gitVersionName, saveLogToFile);
        // File writing is set from the stored preference, then logging is turned off.
        Logcat.setLogEnable(false);
        SettingsConfig.getInstance().initConfig(this);
        String channelName = getChannelName();
        UMConfigure.preInit(getApplicationContext(), "YOUR_UMENG_APP_KEY", channelName);
        UMConfigure.init(getApplicationContext(), "YOUR_UMENG_APP_KEY", channelName, UMConfigure.DEVICE_TYPE_PHONE, "");
        initBaiduMap();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
