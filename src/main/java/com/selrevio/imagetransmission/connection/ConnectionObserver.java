/*
 * Bridges the connection layer to the main activity. onCreate wires a ConnectionManager with this
 * object as its connection, RC, decode and OSD listener, picks the video and data addresses, and
 * starts connecting from the launch intent. Protocol and parse callbacks store some values into
 * the shared ConnectionState, then post work to a RefreshHandler on the main looper, where the
 * notify methods push the state and values to the activity and its OSD view. Between onStart and
 * onStop the same handler re-posts message 101 every 20 ms to refresh the shown connection
 * attributes. EventBus events change stream URLs or, on a decode-type change, release the
 * connection and exit the app.
 */
package com.selrevio.imagetransmission.connection;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.widget.Toast;

import com.selrevio.imagetransmission.MainActivity;
import com.selrevio.imagetransmission.MainApplication;
import com.selrevio.imagetransmission.components.MainObserver;
import com.selrevio.imagetransmission.config.SettingsConfig;
import com.selrevio.imagetransmission.contract.protocol.IRCProtocolListener;
import com.selrevio.imagetransmission.contract.protocol.Param24G;
import com.selrevio.imagetransmission.contract.protocol.Param58G;
import com.selrevio.imagetransmission.decoder.DecodeConfig;
import com.selrevio.imagetransmission.decoder.DecodeFormat;
import com.selrevio.imagetransmission.decoder.IDecodeConfigListener;
import com.selrevio.imagetransmission.log.Logcat;

import event.IntValueHolder;
import event.RtspParser;
import event.RtspUrlChangeEvent;

import app.cyraria.DeviceInfo;
import app.util.DeviceModels;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import parse.ParseListener;
import telemetry.RcInfo;
import telemetry.TelemetryData;

import state.ConnectionState;

/**
 * Implements three listener interfaces so ConnectionManager can deliver RC protocol, decode-config
 * and parse callbacks to one object; each UI change is posted through handler to run on the main
 * looper.
 */
public class ConnectionObserver extends MainObserver implements IRCProtocolListener,
        IDecodeConfigListener, ParseListener {
    private static final String TAG = "ConnectionObserver";
    /**
     * Created in onCreate on the main looper; every notify method runs through it, so it must
     * exist before any listener fires.
     */
    public RefreshHandler handler;
    public ConnectionManager connectionManager;
    /**
     * Written by the probe thread in resolveAddress and read by the calling thread after its
     * sleep.
     */
    public boolean apReachable = false;
    /**
     * Shared snapshot of the latest telemetry values; callbacks write fields into it and several
     * notify methods hand the whole object to the activity.
     */
    public ConnectionState telemetry;

    public ConnectionObserver(MainActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logcat.d(TAG, "onCreate.....");
        EventBus.getDefault().register(this);
        handler = new RefreshHandler(new WeakReference<>(this));
        /*初始化状态数据*/
        // Made before the listeners are set, as their callbacks store into it.
        telemetry = new ConnectionState();
        /*初始化连接观察类*/
        connectionManager = ConnectionManager.getInstance(activity);
        /*设置连接监听*/
        connectionManager.setConnectionListener(connectionListener);
        /*设置RC连接监听*/
        connectionManager.setCyraRiaListener(this);
        /*设置视频解码配置监听*/
        connectionManager.setDecodeConfigListener(this);
        /*设置OSD/数据解析监听*/
        connectionManager.setOsdInfoListener(this);
        /*获取保存的视频流地址*/
        String urlOne = SettingsConfig.getRtspUrlOne(activity);
        String urlTwo = SettingsConfig.getRtspUrlTwo(activity);
        if (urlOne == null) {
            // With no saved first stream URL, the address from getDeviceAddress with its built-in
            // fallback is saved and used, so later launches read it back; urlTwo is passed on even
            // when it is null.
            String defUrlOne = SettingsConfig.getDeviceAddress(activity, "192.168.144.25:37256");
            SettingsConfig.setRtspUrlOne(activity, defUrlOne);
            urlOne = defUrlOne;
        }

        /*获取DataUrl*/
        String dataUrl = resolveAddress();
        // dataUrl comes from resolveAddress, which blocks about 1.2 s on devices outside the
        // supported-model list; all three addresses are set before checkConnectWithIntent runs.
        Logcat.d(TAG, "urlOne: " + urlOne + ", urlTwo: " + urlTwo + ", rcUrl: " + dataUrl);
        /*设置视频流及数据地址*/
        connectionManager.setWirelessUrl(urlOne, urlTwo, dataUrl);
        /*Intent连接*/
        connectionManager.checkConnectWithIntent(activity.getIntent());
    }

    @Override
    public void onStart() {
        super.onStart();
        Logcat.d(TAG, "onStart.....");
        /*刷新连接属性显示*/
        updateConnectionAttrs();
        // Removing first keeps a single refresh loop when onStart repeats; 101 equals
        // RefreshHandler.REFRESH_MSG, and each handled message re-sends itself after 20 ms.
        handler.removeMessages(101);
        handler.sendEmptyMessage(101);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dropping the queued message ends the refresh loop, since only handleMessage re-sends it.
        handler.removeMessages(101);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so EventBus stops calling this observer after
        // destroy.
        EventBus.getDefault().unregister(this);
    }

    public final void updateConnectionAttrs() {
        // Guards calls made before onCreate has assigned connectionManager; the refresh loop calls
        // this about every 20 ms.
        if (connectionManager != null) {
            activity.showStreamInfo(connectionManager.getConnectionAttrs());
        }
    }

    public void handleIntent(Intent intent) {
        // Hands a newly delivered intent to the same check onCreate runs on the launch intent.
        connectionManager.checkConnectWithIntent(intent);
    }

    /**
     * Connection events reach the activity on the main looper as setVideoMode(type, connected),
     * with true on connect and false on disconnect.
     */
    public ConnectionListener connectionListener = new ConnectionListener() {
        private void showConnected(int videoMode) {
            MainActivity target = getConnectTarget(ConnectionObserver.this);
            target.setVideoMode(videoMode, true);
        }

        private void showDisconnected(int videoMode) {
            MainActivity target = getDisconnectTarget(ConnectionObserver.this);
            target.setVideoMode(videoMode, false);
        }

        @Override
        public void onConnected(int videoType) {
            // For any video type except 2 the decode type setting is stored as 1 at once, on the
            // calling thread, before the UI update is posted.
            if (videoType != 2) {
                MainActivity target = getDecodeTarget(ConnectionObserver.this);
                SettingsConfig.setDecodeType(target, 1);
            }
            getHandler(ConnectionObserver.this).post(() -> showConnected(videoType));
        }

        @Override
        public void onDisconnected(int videoType) {
            getHandler(ConnectionObserver.this).post(() -> showDisconnected(videoType));
        }
    };

    /**
     * Runs on the main looper, so handleMessage and every posted runnable execute on the main
     * thread; observer is read from the weak reference once, at construction.
     */
    public static class RefreshHandler extends Handler {
        private static final int REFRESH_MSG = 101;
        public ConnectionObserver observer;

        public RefreshHandler(WeakReference<ConnectionObserver> weakReference) {
            super(Looper.getMainLooper());
            observer = weakReference.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFRESH_MSG) {
                if (observer != null) {
                    refreshConnectionAttrs(observer);
                    // Re-sending here forms the 20 ms loop; it stops when onStop removes the
                    // queued message, or never starts again if observer is null.
                    sendEmptyMessageDelayed(REFRESH_MSG, 20);
                }
            }
        }
    }

    /**
     * Picks the data address, on the RC port (5864 unless the rc_port setting says otherwise).
     * Listed models choose by the global setting "multi_conn_plane_type" (unset reads as 0): 1
     * gives .13 and anything else gives .12. Other devices first probe 192.168.42.1. Each host goes
     * through the device_host setting.
     */
    public final String resolveAddress() {
        apReachable = false;
        if (DeviceModels.isSupportedModel(Build.MODEL)) {
            int planeType = Settings.Global.getInt(activity.getContentResolver(),
                    "multi_conn_plane_type", 0);
            Logcat.d(TAG, "valid device, planeType: " + planeType);
            if (planeType == 1) {
                return rcAddress("192.168.144.13");
            }
            return rcAddress("192.168.144.12");
        }

        // The reachability probe runs on its own thread with a 1000 ms timeout; an IOException
        // leaves apReachable false.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    apReachable = InetAddress.getByName(SettingsConfig.getDeviceAddress(activity, "192.168.42.1"))
                            .isReachable(1000);
                    Logcat.d(TAG, "apUsbReachable: " + apReachable);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        try {
            // Waiting 1200 ms, longer than the probe timeout, gives the probe time to finish; if
            // it has not, apReachable is still false and the plane-type choice below is used.
            Thread.sleep(1200L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Logcat.d(TAG, "apUsbReachable: " + apReachable);
        if (apReachable) {
            return rcAddress("192.168.42.1");
        }
        // Fallback when the probe fails, using the same plane-type rule as listed models: 1 gives
        // .13, anything else, such as the default 0, gives .12.
        int planeType = Settings.Global.getInt(activity.getContentResolver(),
                "multi_conn_plane_type", 0);
        Logcat.d(TAG, "planeType: " + planeType);
        if (planeType == 1) {
            return rcAddress("192.168.144.13");
        }
        return rcAddress("192.168.144.12");
    }

    /** The RC address on host: the device_host and rc_port settings where saved. */
    private String rcAddress(String host) {
        return SettingsConfig.getDeviceAddress(activity, host) + ":" + SettingsConfig.getRcPort(activity);
    }

    /**
     * Static accessors let the handler and the anonymous listener reach this observer's activity
     * and handler.
     */
    public static void refreshConnectionAttrs(ConnectionObserver observer) {
        observer.updateConnectionAttrs();
    }

    public static MainActivity getDisconnectTarget(ConnectionObserver observer) {
        return observer.activity;
    }

    public static MainActivity getConnectTarget(ConnectionObserver observer) {
        return observer.activity;
    }

    public static RefreshHandler getHandler(ConnectionObserver observer) {
        return observer.handler;
    }

    public static MainActivity getDecodeTarget(ConnectionObserver observer) {
        return observer.activity;
    }

    @Override
    public void onDecodeFormat(DecodeFormat... decodeFormats) {
        ConnectionObserver observer = this;
        observer.handler.post(() -> observer.notifyDecodeFormats(decodeFormats));
    }

    @Override
    public void onDecodeConfig(DecodeConfig config) {
        //暂不处理
    }

    @Override
    public void onRcInfo(RcInfo rcInfo) {
        //暂不处理
    }

    @Override
    public void onWirelessState(boolean connected, String ssid) {
        telemetry.setConnected(connected);
        telemetry.setSsid(ssid);
        ConnectionObserver observer = this;
        observer.handler.post(() -> observer.notifyWirelessState(connected, ssid));
    }

    @Override
    public void onMode(int mode) {
        //暂不处理
    }

    @Override
    public void onGimbalAngle(float pitch, float roll, int status) {
        ConnectionObserver observer = this;
        observer.handler.post(() -> observer.notifyGimbalAngle(pitch, roll, status));
    }

    @Override
    public void onPosition(TelemetryData position) {
        Logcat.d(TAG, "position: " + position);
        ConnectionObserver observer = this;
        observer.handler.post(() -> observer.notifyPosition(position));
    }

    @Override
    public void onRotation(float roll, float pitch) {
        telemetry.setRoll(roll);
        telemetry.setPitch(pitch);
        ConnectionObserver observer = this;
        observer.handler.post(() -> observer.notifyRotation(roll, pitch));
    }

    @Override
    public void onVideoParam(int limit, float rate, int mode) {
        telemetry.setLimit(limit);
        telemetry.setRate(rate);
        telemetry.setMode(mode);
        ConnectionObserver observer = this;
        observer.handler.post(() -> observer.notifyVideoParam(limit, rate, mode));
    }

    @Override
    public void onAxisData(float roll, float pitch, int duration, float height) {
        telemetry.setAxisRoll(roll);
        telemetry.setAxisPitch(pitch);
        telemetry.setDuration(duration);
        telemetry.setHeight(height);
        ConnectionObserver observer = this;
        observer.handler.post(() -> observer.notifyAxisData(roll, pitch, duration, height));
    }

    @Override
    public void onTimestampMode(long timestamp, int modeId) {

    }

    @Override
    public void onAxisAngles(int bearing, float incline, float turn, float extra) {
        ConnectionObserver observer = this;
        observer.handler.post(() -> observer.notifyAxisAngles(bearing, incline, turn, extra));
    }

    @Override
    public void onSpeed(float velocity) {
        telemetry.setSpeed(velocity);
        ConnectionObserver observer = this;
        observer.handler.post(() -> observer.notifySpeed(velocity));
    }

    @Override
    public void onAngles(float bearing, float inclination) {
        ConnectionObserver observer = this;
        observer.handler.post(() -> observer.notifyAngles(bearing, inclination));
    }

    @Override
    public void onStatusPanelMode(long streamId, int cameraId) {
        ConnectionObserver observer = this;
        observer.handler.post(() -> observer.notifyTimestamp(streamId, cameraId));
    }

    @Override
    public void onStateValue(float value) {
        telemetry.setStateValue(value);
        ConnectionObserver observer = this;
        observer.handler.post(this::applyTelemetry);
    }

    @Override
    public void onZoom(float value, int unit) {
        ConnectionObserver observer = this;
        observer.handler.post(() -> observer.notifyZoom(value, unit));
    }

    @Override
    public void onParam58G(Param58G param58G) {
        ConnectionObserver observer = this;
        observer.handler.post(() -> observer.notifyParam58G(param58G));
    }

    @Override
    public void onRelayAirUnitParam(Param58G param58G) {
        ConnectionObserver observer = this;
        observer.handler.post(() -> observer.notifyRelayParam(param58G));
    }

    @Override
    public void onParam24G(Param24G param24G) {
        //暂不处理
    }

    @Override
    public void onDeviceInfo(DeviceInfo deviceInfo) {
        ConnectionObserver observer = this;
        observer.handler.post(() -> observer.notifyDeviceInfo(deviceInfo));
    }

    private void applyTelemetry() {
        activity.postConnectionState(this.telemetry);
    }

    /**
     * Like notifyRotation, notifyAxisData, notifyVideoParam and notifyWirelessState, this first
     * posts the shared telemetry and then updates one OSD field.
     */
    private void notifySpeed(float value) {
        activity.postConnectionState(this.telemetry);
        activity.getOsdView().setWind(value);
    }

    private void notifyAngles(float bearing, float inclination) {
        MainActivity target = activity;
        target.getOsdView().setCourse(bearing, inclination);
    }

    private void notifyTimestamp(long value, int unit) {
        activity.showStatusPanelMode(value, unit);
    }

    private void notifyZoom(float value, int unit) {
        activity.setSpeedDisplay(value, unit);
    }

    private void notifyDecodeFormats(DecodeFormat[] decodeFormats) {
        activity.showDecodeFormats(decodeFormats);
    }

    private void notifyGimbalAngle(float pitch, float roll, int format) {
        MainActivity target = activity;
        target.getOsdView().setDirection(pitch, roll, format);
    }

    private void notifyPosition(TelemetryData position) {
        activity.updateMapPosition(position);
    }

    private void notifyRotation(float roll, float pitch) {
        activity.postConnectionState(this.telemetry);
        activity.getOsdView().setAttitude(pitch, roll);
    }

    private void notifyAxisAngles(int bearing, float inclination, float turn, float extra) {
        MainActivity target = activity;
        target.getOsdView().setSpeeds(bearing, inclination, turn, extra);
    }

    private void notifyAxisData(float roll, float pitch, int duration, float height) {
        activity.postConnectionState(this.telemetry);
        activity.getOsdView().setBatteryInfo(roll, pitch, duration, height);
    }

    private void notifyVideoParam(int limit, float compensation, int mode) {
        MainActivity target = activity;
        target.postConnectionState(telemetry);
        target.getOsdView().setSatelliteInfo(limit, compensation, mode);
    }

    private void notifyWirelessState(boolean connected, String ssid) {
        MainActivity target = activity;
        target.postConnectionState(telemetry);
        target.getOsdView().setStatus(connected, ssid);
    }

    private void notifyParam58G(Param58G param58G) {
        activity.showParam58G(param58G);
    }

    private void notifyRelayParam(Param58G param58G) {
        activity.postParamSecondary(param58G);
    }

    private void notifyDeviceInfo(DeviceInfo info) {
        activity.postVideoInfo(info);
    }

    /**
     * useDefault comes from onUrlChangeEvent as the inverse of the event's isForceUpdateSurface
     * flag.
     */
    public final void applyVideoUrl(int videoType, String url, boolean useDefault) {
        connectionManager.updateVideoUrl(videoType, url, useDefault);
    }

    /**
     * The connection manager is released before all activities are finished and the app exit is
     * requested.
     */
    private void releaseAndReset() {
        connectionManager.release();
        MainApplication.getInstance().finishAllActivities();
        MainApplication.getInstance().exitApp();
    }

    @Override
    public void onStreamUrl(int streamId, String url) {
        ConnectionObserver observer = this;
        observer.handler.post(() -> observer.notifyStreamUrl(streamId, url));
    }

    private void notifyStreamUrl(int streamId, String url) {
        activity.setStatusText(streamId, url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRcUrlChangeEvent(RtspParser parser) {
        //直接抛出 NullPointerException
        throw null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUrlChangeEvent(RtspUrlChangeEvent event) {
        Logcat.d(TAG, "urlChange, event: " + event);
        String rtspUrl = event.getRtspUrl();
        boolean forceUpdateSurface = event.isForceUpdateSurface();
        if (rtspUrl != null) {
            if (event.getUrlIndex() == 1) {
                applyVideoUrl(1, rtspUrl, !forceUpdateSurface);
            } else if (event.getUrlIndex() == 2) {
                applyVideoUrl(2, rtspUrl, !forceUpdateSurface);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDecodeTypeChanged(IntValueHolder holder) {
        String msg = "解码配置将在应用重启后生效";
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        // The 2000 ms delay keeps the toast visible before releaseAndReset closes every activity
        // and exits.
        handler.postDelayed(this::releaseAndReset, 2000);
    }
}
