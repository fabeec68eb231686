/*
 * Picks and owns the single active connection client for the video link: a supported USB accessory
 * gets an AoaConnectionClient, a supported USB device a UsbConnectionClient, and, when no
 * supported USB link is found, wireless is enabled and setWirelessUrl was called, a
 * DoubleConnectionClient. Attach and detach broadcasts from a receiver registered in the
 * constructor, plus checkConnectWithIntent, drive these switches, and the app hears the result
 * through ConnectionListener with type 0 for a USB device, 1 for an accessory and 2 for wireless.
 * Surfaces and listeners given before any client exists are cached here until a client is built.
 * release unregisters, disconnects and clears the singleton so the next getInstance starts over.
 */
package com.selrevio.imagetransmission.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.Surface;

import com.selrevio.imagetransmission.camera.SYSDKCameraManager;
import com.selrevio.imagetransmission.config.SettingsConfig;
import com.selrevio.imagetransmission.connection.wireless.DoubleConnectionClient;
import com.selrevio.imagetransmission.connection.wireless.ConnectionAddress;
import com.selrevio.imagetransmission.contract.protocol.IRCProtocolListener;
import com.selrevio.imagetransmission.decoder.IDecodeConfigListener;
import com.selrevio.imagetransmission.log.Logcat;

import app.callback.CameraSessionManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import camera.control.CameraController;
import app.usb.ConnectionAttribute;
import app.usb.ConnectManager;
import app.usb.VideoFrameListener;

import app.util.ExecutorManager;
import app.util.UsbUtils;

import aoa.AoaConnectionClient;
import usb.UsbConnectionClient;
import parse.ParseListener;

public class ConnectionManager {

    private static final String TAG = "ConnectionManager";

    /**
     * Static caches for surfaces supplied before any client exists; the create calls store here
     * only while mConnectClient is null, and the destroy calls and release clear them.
     */
    private static Surface mSecondSurfaceToDisplay;

    private static Surface mSurfaceToDisplay;

    /**
     * Cleared by release, after which getInstance builds a fresh manager that registers its
     * receiver again.
     */
    private static ConnectionManager sInstance;

    /**
     * Created by getCameraManager; if it was built before the wireless client, the wireless
     * onConnected callback rebinds it through updateClient.
     */
    private SYSDKCameraManager cameraManager;

    private CameraController mCameraController;

    /**
     * The one active client; replaced when a different kind of link is attached, and reset to null
     * only by release, not by a detach.
     */
    private ConnectManager mConnectClient;

    private ConnectionListener mConnectionListener;

    private IDecodeConfigListener mDecodeConfigListener;

    /**
     * 处理码流数据
     */
    private VideoFrameListener mFrameListener;

    private ConnectionAddress mMultiConnParam;
    private ParseListener mOSDInfoListener;

    private IRCProtocolListener mCyraRiaListener;

    /**
     * Handles the four USB actions added in registerReceiver: device events carry EXTRA_DEVICE and
     * accessory events EXTRA_ACCESSORY, each routed to the matching attach or detach handler.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logcat.d(TAG, "action: " + action);

            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                onUsbDeviceAttached(usbDevice);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                final UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                onUsbDeviceDetached(usbDevice);
            } else if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action)) {
                final UsbAccessory usbAccessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
                onAoaDetached(usbAccessory);
            } else if (UsbManager.ACTION_USB_ACCESSORY_ATTACHED.equals(action)) {
                final UsbAccessory usbAccessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
                onAoaAttached(usbAccessory);
            }
        }
    };

    /**
     * 解码后的第二个码流数据
     */
    private VideoFrameListener mSecondFrameListener;

    private Context mContext;

    private ConnectionManager(Context context) {
        // Always the application context (see getInstance), so the registered receiver is tied to
        // the application rather than to an activity.
        mContext = context;
        registerReceiver();
    }

    private void checkUsbConnectState() {
        Logcat.d(TAG, "checkUsbConnectState..");
        // 获取UsbManager
        UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);

        // Accessories are checked before devices, and the first supported one of either kind ends
        // the scan; wireless is tried only if no supported USB link was found.
        UsbAccessory[] accessories = usbManager.getAccessoryList();
        if (accessories != null && accessories.length != 0) {
            for (UsbAccessory accessory : accessories) {
                if (UsbUtils.isSupportedAccessory(accessory)) {
                    onAoaAttached(accessory);
                    return;
                }
            }
        }

        // 获取所有USB设备
        HashMap<String, UsbDevice> deviceMap = usbManager.getDeviceList();
        if (deviceMap.size() > 0) {
            for (UsbDevice usbDevice : deviceMap.values()) {
                // 判断是否是支持的USB设备
                if (UsbUtils.isSupportedDevice(usbDevice)) {
                    onUsbDeviceAttached(usbDevice);
                    return;
                }
            }
        } else {
            Logcat.w(TAG, "no usb device attached");
        }
        //检查是否开启无线连接
        if (!SettingsConfig.getSupportWirelessConnection(mContext)) {
            return;
        }

        // A wireless client is built only when setWirelessUrl has supplied an address and no
        // client of any kind exists yet; otherwise this call does nothing more.
        if (mMultiConnParam != null && mConnectClient == null) {
            mConnectClient = new DoubleConnectionClient(mContext,
                    mMultiConnParam,
                    new ConnectionListener() {
                        @Override
                        public void onConnected(int type) {
                            //通知应用层
                            ConnectionManager.this.onConnected(2);
                            // A camera manager created before this client existed holds a
                            // different client, so it is rebound once the wireless link reports
                            // connected.
                            if (cameraManager != null && !mConnectClient.equals(cameraManager.getClient())) {
                                cameraManager.updateClient((DoubleConnectionClient) mConnectClient);
                            }
                        }

                        @Override
                        public void onDisconnected(int type) {
                            onDisConnected(2);
                        }
                    });
            initListeners();
            Logcat.d(TAG, "mConnectionClient: " + mConnectClient + ", mSurfaceToDisplay: " + mSurfaceToDisplay + "mSecondSurfaceToDisplay: " + mSecondSurfaceToDisplay);
            // Cached surfaces are replayed with the same calls the notify methods use: the first
            // through onSurfaceCreated, the second through onSurfaceUpdate.
            if (mSurfaceToDisplay != null) {
                mConnectClient.onSurfaceCreated(mSurfaceToDisplay);
            }
            if (mSecondSurfaceToDisplay != null) {
                mConnectClient.onSurfaceUpdate(mSecondSurfaceToDisplay);
            }
        }
    }

    public static ConnectionManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ConnectionManager.class) {
                if (sInstance == null) {
                    // The double-checked creation stores the application context, so the singleton
                    // does not keep the caller's Activity alive.
                    sInstance = new ConnectionManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Passes on only the listeners cached while no client existed; a setter called with a live
     * client hands its listener straight to that client without caching it, so such a listener is
     * not passed on here.
     */
    private void initListeners() {
        if (mCyraRiaListener != null) {
            mConnectClient.setCyraRiaListener(mCyraRiaListener);
        }

        if (mDecodeConfigListener != null) {
            mConnectClient.setDecodeConfigListener(mDecodeConfigListener);
        }

        if (mOSDInfoListener != null) {
            mConnectClient.setFrameListener(mOSDInfoListener);
        }
    }

    private void notifyDecodeTypeChanged(int decodeType) {
        if (mConnectClient != null) {
            mConnectClient.setDecodeType(decodeType);
        }
    }

    private void onAoaAttached(UsbAccessory accessory) {
        if (!UsbUtils.isSupportedAccessory(accessory)) {
            Logcat.d(TAG, "onAoaAttached, invalid accessory: " + accessory);
            return;
        }

        // Re-attaching the accessory already bound to the client is ignored, so a repeated
        // broadcast or intent neither reconnects nor notifies again.
        if (mConnectClient != null && accessory.equals(mConnectClient.getDevice())) {
            Logcat.w(TAG, "attached device is same to connected device " + accessory);
            return;
        }

        // A client of another kind is disconnected and replaced, keeping its surface; an existing
        // AoaConnectionClient for a different accessory is kept, and only the permission request
        // below targets the new accessory.
        if (mConnectClient != null && !(mConnectClient instanceof AoaConnectionClient)) {
            Surface surface = mConnectClient.getSurface();
            Logcat.d(TAG, "surface..." + surface);
            mConnectClient.disconnect();
            mConnectClient = new AoaConnectionClient(mContext);
            if (surface != null) {
                Logcat.d(TAG, "set surface...");
                mConnectClient.onSurfaceCreated(surface);
            }
            initListeners();
        } else if (mConnectClient == null) {
            mConnectClient = new AoaConnectionClient(mContext);
            // 之前已经设置过Surface
            if (mSurfaceToDisplay != null && !mConnectClient.isSurfaceAvailable()) {
                Logcat.d(TAG, "set surface...");
                mConnectClient.onSurfaceCreated(mSurfaceToDisplay);
            }
            initListeners();
        }
        //通知应用层
        onConnected(1);
        // onConnected(1) has already fired, so the app hears of the accessory before USB
        // permission is requested.
        mConnectClient.requestPermission(accessory);
    }

    private void onAoaDetached(UsbAccessory accessory) {
        // A detach only closes the accessory inside an AOA client, which stays in mConnectClient;
        // onDisConnected(1) fires even when the accessory is unsupported.
        if (UsbUtils.isSupportedAccessory(accessory)) {
            if (mConnectClient != null && mConnectClient instanceof AoaConnectionClient) {
                mConnectClient.closeWrapper(accessory);
            } else {
                Logcat.w(TAG, "mConnectionManager(" + mConnectClient + ") is invalid type");
            }
        } else {
            Logcat.d(TAG, "onAoaDetached, invalid accessory: " + accessory);
        }
        //通知外部设备断开
        onDisConnected(1);
    }

    /**
     * With no ConnectionListener set, connect and disconnect events are dropped, not queued.
     */
    private void onConnected(int type) {
        if (mConnectionListener != null) {
            mConnectionListener.onConnected(type);
        }
    }

    private void onDisConnected(int network) {
        if (mConnectionListener != null) {
            mConnectionListener.onDisconnected(network);
        }
    }

    /**
     * As on the accessory path, onConnected(0) fires once a replaced client has reported its
     * disconnect, so the app is left with the USB link connected.
     */
    private void onUsbDeviceAttached(UsbDevice usbDevice) {
        // 判断是否是支持的USB设备
        if (UsbUtils.isSupportedDevice(usbDevice)) {
            if (mConnectClient != null && usbDevice.equals(mConnectClient.getDevice())) {
                Logcat.w(TAG, "attached device is same to connected device " + usbDevice);
                return;
            }
            // Any other client kind is torn down and replaced by a USB client that carries over
            // its current surface.
            if (mConnectClient != null && !(mConnectClient instanceof UsbConnectionClient)) {
                Surface surface = mConnectClient.getSurface();
                Logcat.d(TAG, "surface..." + surface);
                mConnectClient.disconnect();
                mConnectClient = new UsbConnectionClient(mContext);
                if (surface != null) {
                    mConnectClient.onSurfaceCreated(surface);
                }
                initListeners();
            } else if (mConnectClient == null) {
                mConnectClient = new UsbConnectionClient(mContext);
                // 之前已经设置过Surface
                if (mSurfaceToDisplay != null && !mConnectClient.isSurfaceAvailable()) {
                    Logcat.d(TAG, "set surface...");
                    mConnectClient.onSurfaceCreated(mSurfaceToDisplay);
                }
                initListeners();
            }
            //通知应用层
            onConnected(0);
            mConnectClient.requestPermission(usbDevice);
        }
    }

    private void onUsbDeviceDetached(UsbDevice usbDevice) {
        // 判断是否是支持的USB设备
        if (UsbUtils.isSupportedDevice(usbDevice)) {
            // Unlike the accessory path, onDisConnected(0) fires only for a supported device; the
            // client is closed but kept.
            if (mConnectClient != null && mConnectClient instanceof UsbConnectionClient) {
                mConnectClient.closeWrapper(usbDevice);
            } else {
                Logcat.w(TAG, "mConnectionManager(" + mConnectClient + ") is invalid type");
            }
            //通知应用层
            onDisConnected(0);
        }
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
        mContext.registerReceiver(mReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is caught so a repeated release does not crash.
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据Intent中的USB设备连接, 没有则检查当前的连接状态
     */
    public void checkConnectWithIntent(Intent intent) {
        // An accessory in the intent takes precedence over a device; with neither, or with a null
        // intent, the full scan in checkUsbConnectState runs.
        if (intent != null) {
            UsbAccessory accessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
            Logcat.d(TAG, "accessory: " + accessory);
            if (accessory != null) {
                onAoaAttached(accessory);
                return;
            } else {
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                Logcat.d(TAG, "usbDevice: " + usbDevice);
                if (usbDevice != null) {
                    onUsbDeviceAttached(usbDevice);
                    return;
                }
            }
        }
        checkUsbConnectState();
    }

    /**
     * @return 返回所有的连接方式
     */
    public List<ConnectionAttribute> getConnectionAttrs() {
        // Without a client this is a fresh empty list, not null.
        if (mConnectClient != null) {
            return mConnectClient.getConnectAttributes();
        }
        return new ArrayList<>();
    }

    /**
     * 相机操作General控制
     */
    public CameraController getCameraController() {
        // Built once, around whichever DoubleConnectionClient is current at the first call; a USB
        // or accessory client yields null.
        if (mConnectClient instanceof DoubleConnectionClient) {
            if (mCameraController == null)
                mCameraController = new DoubleClientCameraController((DoubleConnectionClient) mConnectClient);
            return mCameraController;
        }
        return null;
    }

    /**
     * 相机操作General控制
     */
    public SYSDKCameraManager getCameraManager() {
        // Both comparisons test two different fixed strings, so the CameraSessionManager branches
        // are taken. A manager is created once for a wireless client; with no client, a new one
        // replaces cameraManager on every call; with a USB or accessory client and none created
        // yet, null is returned.
        if (cameraManager == null && mConnectClient instanceof DoubleConnectionClient) {
            if ("release".equals("sdk")) {
                cameraManager = new SYSDKCameraManager((DoubleConnectionClient) mConnectClient);
            } else {
                cameraManager = new CameraSessionManager(new WeakReference<>(mContext), (DoubleConnectionClient) mConnectClient);
            }
        } else if (mConnectClient == null) {
            if ("release".equals("sdk")) {
                cameraManager = new SYSDKCameraManager();
            } else {
                cameraManager = new CameraSessionManager(new WeakReference<>(mContext));
            }
        }
        return cameraManager;
    }

    public DoubleConnectionClient getClient() {
        if (mConnectClient instanceof DoubleConnectionClient) {
            return (DoubleConnectionClient) mConnectClient;
        }
        return null;
    }

    /**
     * SDK版本
     *
     * @return 返回SDK版本号
     */
    public String getSDKVersion() {
        return "2.5.16";
    }

    public boolean isSurfaceAvailable() {
        // Reports true while no client exists.
        return mConnectClient != null ? mConnectClient.isSurfaceAvailable() : true;
    }

    /**
     * 给SDK指定第二块Surface用来显示画面
     *
     * @param surface Surface
     */
    public void notifySecondSurfaceCreate(Surface surface) {
        Logcat.d(TAG, "notifySecondSurfaceCreate, surface: " + surface);
        // Cached only while there is no client; a live client gets the surface through
        // onSurfaceUpdate instead.
        if (mConnectClient != null) {
            mConnectClient.onSurfaceUpdate(surface);
        } else {
            Logcat.d(TAG, "device not connected yet, cache surface");
            mSecondSurfaceToDisplay = surface;
        }
    }

    /**
     * 告知SDK第二块Surface已被销毁
     *
     * @param surface 被销毁的Surface
     */
    public void notifySecondSurfaceDestroy(Surface surface) {
        Logcat.d(TAG, "notifySecondSurfaceDestroy, surface: " + surface);
        if (mConnectClient != null) {
            mConnectClient.onSurfaceChanged(surface);
        }
        // Cleared even when a client took the call, so no later client is handed a destroyed
        // second surface.
        mSecondSurfaceToDisplay = null;
    }

    /**
     * 给SDK指定Surface用来显示画面
     *
     * @param surface Surface
     */
    public void notifySurfaceCreate(Surface surface) {
        Logcat.d(TAG, "notifySurfaceCreate, surface: " + surface);
        // Cached only while there is no client; a client replaced in onAoaAttached or
        // onUsbDeviceAttached passes on its own surface, not this cache.
        if (mConnectClient != null) {
            mConnectClient.onSurfaceCreated(surface);
        } else {
            Logcat.d(TAG, "device not connected yet, cache surface");
            mSurfaceToDisplay = surface;
        }
    }

    /**
     * 告知SDK Surface已被销毁
     *
     * @param surface 被销毁的Surface
     */
    public void notifySurfaceDestroy(Surface surface) {
        Logcat.d(TAG, "notifySurfaceDestroy, surface: " + surface);
        if (mConnectClient != null) {
            mConnectClient.onSurfaceDestroyed(surface);
        }
        // Cleared in both cases, so the next client built does not receive the destroyed surface.
        mSurfaceToDisplay = null;
    }

    /**
     * 释放变量、断开连接、注销监听器{@link BroadcastReceiver}
     * 释放DecodeConfigListener{@link IDecodeConfigListener} <br>
     * 释放OSDInfoListener {@link ParseListener} <br>
     * 释放RCProtocolListener{@link IRCProtocolListener}} <br>
     * <strong>注意: SDK不再维护该对象, 重连需要重新获取SDK对象</strong>
     */
    public void release() {
        unregisterReceiver();
        if (cameraManager != null) {
            cameraManager.release();
        }
        // From here on getInstance builds a new manager, even while this one is still tearing down
        // its client.
        sInstance = null;

        // The RC listener is detached before disconnecting, so the app's listener is not left
        // attached to the dropped client.
        if (mConnectClient != null) {
            // 重新设置RC接口
            mConnectClient.setCyraRiaListener(null);
            mConnectClient.disconnect();
            mConnectClient = null;
        }

        mSurfaceToDisplay = null;
        mSecondSurfaceToDisplay = null;

        mCyraRiaListener = null;
        mDecodeConfigListener = null;
        mOSDInfoListener = null;
        // Releases the shared ExecutorManager, whose disk executor SettingsConfig.initConfig also
        // uses.
        ExecutorManager.getInstance().release();
    }

    /**
     * 连接的回调
     *
     * @param connectionListener 接口对象
     */
    public void setConnectionListener(ConnectionListener connectionListener) {
        mConnectionListener = connectionListener;
    }

    /**
     * 解码配置的回调
     *
     * @param decodeConfigListener 接口对象
     */
    public void setDecodeConfigListener(IDecodeConfigListener decodeConfigListener) {
        // With a live client the listener goes to it directly and is not cached; otherwise it
        // waits in mDecodeConfigListener for initListeners.
        if (mConnectClient != null) {
            mConnectClient.setDecodeConfigListener(decodeConfigListener);
        } else {
            mDecodeConfigListener = decodeConfigListener;
        }
    }

    public void setFrameListeners(VideoFrameListener frameListener,
                                  VideoFrameListener secondFrameListener) {
    }

    /**
     * 设置OSD信息监听
     */
    public void setOsdInfoListener(ParseListener listener) {
        if (mConnectClient != null) {
            mConnectClient.setFrameListener(listener);
        } else {
            mOSDInfoListener = listener;
        }
    }

    /**
     * 收发控制协议数据的回调
     *
     * @param cyraRiaListener 接口对象
     */
    public void setCyraRiaListener(IRCProtocolListener cyraRiaListener) {
        if (mConnectClient != null) {
            mConnectClient.setCyraRiaListener(cyraRiaListener);
        } else {
            mCyraRiaListener = cyraRiaListener;
        }
    }

    /**
     * @param host 主机地址
     * @param path 第一路的RTSP流地址
     * @see #updateRCUrl(String)
     * @see #updateVideoUrl(int, String, boolean)
     */
    public void setWirelessUrl(String host, String path) {
        // Supplies a fixed RC address; see the three-argument form for how the values are stored.
        setWirelessUrl(host, path, "192.168.144.12:5864");
    }

    public void updateRCUrl(String url) {
        // Ignored unless the current client is wireless; nothing is cached for a later client.
        if (mConnectClient instanceof DoubleConnectionClient) {
            ((DoubleConnectionClient) mConnectClient).updateRcUrl(url);
        }
    }

    /**
     * 更新无线连接的视频流地址
     */
    public void updateVideoUrl(int connectionId, String url, boolean onSuccess) {
        // Ignored unless the current client is wireless, with nothing cached for later.
        if (mConnectClient instanceof DoubleConnectionClient) {
            ((DoubleConnectionClient) mConnectClient).updateVideoUrl(connectionId, url, onSuccess);
        }
    }

    /**
     * @param host 主机地址
     * @param path 第一路的RTSP流地址
     * @param rc   RC控制通道地址
     * @see #updateRCUrl(String)
     * @see #updateVideoUrl(int, String, boolean)
     */
    public void setWirelessUrl(String host, String path, String rc) {
        // One ConnectionAddress is reused and updated in place, with rc stored as its name; it is
        // handed to the wireless client when checkUsbConnectState builds one.
        if (mMultiConnParam == null) {
            mMultiConnParam = new ConnectionAddress();
        }
        mMultiConnParam.setName(rc);
        mMultiConnParam.setHost(host);
        mMultiConnParam.setPath(path);
    }
}
