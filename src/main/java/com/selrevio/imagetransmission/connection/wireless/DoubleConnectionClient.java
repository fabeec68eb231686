/*
 * Combines up to two camera video clients, an optional remote-control (RC) link and lazily created
 * UDP data channels behind one ConnectManager. Each video client is a TcpClient or an RtspClient,
 * depending on what UrlUtils.isTcpUrl says about its URL. Per-camera calls take a clientType and
 * go to the second client only when it is 2 and that client exists; every other case goes to the
 * first client. Connection events from both clients are merged into one outer listener,
 * authentication success is passed on to every current and later client, and decode formats from
 * both clients are published together as one two-slot array. Surfaces, settings listeners and RC
 * listeners that arrive before their client exists are stored and applied when the client is
 * built.
 */
package com.selrevio.imagetransmission.connection.wireless;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Surface;
import android.widget.Toast;

import app.cyraria.SuccessListener;
import app.usb.ConnectManager;
import app.usb.ConnectionAttribute;

import camera.control.AckCallback;
import camera.control.CameraSettingsListener;
import camera.control.CameraWorkMode;
import camera.control.GimbalZoomInfo;
import camera.control.ImageMode;
import camera.control.ThermalCallback;
import camera.control.TripodConfig;

import com.selrevio.imagetransmission.connection.ConnectionListener;
import com.selrevio.imagetransmission.contract.protocol.IRCProtocolListener;
import com.selrevio.imagetransmission.contract.protocol.camera.CameraInfo;
import com.selrevio.imagetransmission.decoder.DecodeFormat;
import com.selrevio.imagetransmission.decoder.IDecodeConfigListener;
import com.selrevio.imagetransmission.log.Logcat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import parse.ParseListener;
import messages.ToastMessages;

/**
 * Also acts as the SuccessListener handed to each TcpClient and to the RC connection, so whichever
 * of them authenticates first calls onSuccess here.
 */
public class DoubleConnectionClient implements ConnectManager, SuccessListener {
    /**
     * Held weakly, and read with get() at each use, including each client construction, toast and
     * preference lookup.
     */
    private final WeakReference<Context> contextRef;
    private final ConnectionListener outConnectionListener;
    /**
     * Runs on the main looper. It carries the delayed authentication-timeout toast (what == 100)
     * and the delayed creation of the second client.
     */
    private final ConnectionTimeoutHandler timeoutHandler;
    /**
     * Created the first time a data request with selector 1 targets the first client. It is bound
     * to the host the first client had at that moment and is released whenever the first URL is
     * updated or on disconnect().
     */
    private UdpClient firstDataClient;
    private UdpClient secondDataClient;
    private WirelessClient firstClient;
    /**
     * This flag and secondClientConnected let each client's listener tell whether the other client
     * is already connected. The outer listener then hears only the first connect and the last
     * disconnect.
     */
    private boolean firstClientConnected = false;
    private WirelessClient secondClient;
    private WirelessRCConnection rcClient;

    /**
     * Surface received before the first client existed. updateFirstUrl applies it when it builds a
     * first client from scratch.
     */
    private Surface pendingSurface;
    /**
     * The same pending role as pendingSurface, for the second client; it is filled by
     * onSurfaceUpdate and cleared by onSurfaceChanged.
     */
    private Surface pendingSecondSurface;
    private ParseListener rcFrameListener;
    private IRCProtocolListener rcProtocolListener;
    private IDecodeConfigListener decodeConfigListener;
    /**
     * Set by onSuccess and cleared by disconnect(). Every path that builds a client checks it, so
     * a client created after authentication gets onAuthenticated at once.
     */
    private boolean authenticated = false;
    private IDecodeConfigListener firstDecodeListener;
    private IDecodeConfigListener secondDecodeListener;
    private boolean secondClientConnected = false;
    /**
     * Slot 0 holds the first client's latest format and slot 1 the second's. The whole array is
     * handed to decodeConfigListener on each update, so a slot is null until its client reports.
     */
    private final DecodeFormat[] decodeFormats = new DecodeFormat[2];
    /**
     * Reports to the outer listener only when the second client is not connected. Example: first
     * connects → outer onConnected; second then connects → suppressed; first drops while second is
     * up → suppressed; second drops → outer onDisconnected.
     */
    private ConnectionListener firstConnectionListener = new ConnectionListener() {

        @Override
        public void onConnected(int type) {
            Logcat.d("DoubleConnectionClient", "onConnected, type: " + type + ", mOutConnectionListener: " + outConnectionListener
                    + ", mSecondClientConnected: " + secondClientConnected);
            firstClientConnected = true;
            // Checks the other client's flag, not this one's, so setting firstClientConnected
            // before the test does not change the result.
            if(outConnectionListener != null && !secondClientConnected) {
                outConnectionListener.onConnected(type);
            }
        }

        @Override
        public void onDisconnected(int type) {
            Logcat.d("DoubleConnectionClient", "onDisconnected, type: " + type + ", mOutConnectionListener: " + outConnectionListener
                    + ", mSecondClientConnected: " + secondClientConnected);
            firstClientConnected = false;
            if(outConnectionListener != null && !secondClientConnected) {
                outConnectionListener.onDisconnected(type);
            }
        }
    };
    private ConnectionListener secondConnectionListener = new ConnectionListener() {

        @Override
        public void onConnected(int type) {
            Logcat.d("DoubleConnectionClient", "onConnected, type: " + type + ", mOutConnectionListener: " + outConnectionListener + ", mClientConnected: " +firstClientConnected);
            // Mirrors the first listener. The outer onConnected fires only if the first client was
            // not already connected.
            if(outConnectionListener != null && !firstClientConnected) {
                outConnectionListener.onConnected(type);
            }
            secondClientConnected = true;
        }

        @Override
        public void onDisconnected(int type) {
            Logcat.d("DoubleConnectionClient", "onDisconnected, type: " + type + ", mOutConnectionListener: " + outConnectionListener
                    + ", mClientConnected: " +firstClientConnected);
            secondClientConnected = false;
            if(outConnectionListener != null && !firstClientConnected) {
                outConnectionListener.onDisconnected(type);
            }
        }
    };
    /**
     * Keyed by clientType (1 = first client, 2 = second). A stored listener is reapplied to every
     * replacement client that updateFirstUrl, updateSecondUrl or connectSecondClient builds for
     * that key.
     */
    private final SparseArray<CameraSettingsListener> clientParams = new SparseArray<>(2);

    /**
     * The address fields are read as follows: host is the first video URL, path is the second
     * video URL, and name is the RC URL in host:port form. Any of them may be empty, which skips
     * that connection.
     */
    public DoubleConnectionClient(Context context, final ConnectionAddress address, ConnectionListener listener) {
        final String url = address.getHost();
        final String secondRtspUrl = address.getPath();
        String rcurl = address.getName();
        this.contextRef = new WeakReference<>(context);
        this.outConnectionListener = listener;
        // The handler and both decode listeners get weak references to this object, so they can
        // outlive a released instance without failing.
        this.timeoutHandler = new ConnectionTimeoutHandler(new WeakReference<>(this));
        this.firstDecodeListener = new DecodeFormatListener(new WeakReference<>(this), 0);
        // Index 0 and 1 pick the slot in decodeFormats that each client's formats fill.
        this.secondDecodeListener = new DecodeFormatListener(new WeakReference<>(this), 1);
        // With a first URL, the first client is built at once, and the 5 s authentication toast is
        // armed.
        if(!TextUtils.isEmpty(url)) {
            if(UrlUtils.isTcpUrl(url)) {
                firstClient = new TcpClient(contextRef.get(), url, firstConnectionListener);
                firstClient.setAuthenticationListener(this);
            } else {
                firstClient = new RtspClient(contextRef.get(), url, firstConnectionListener);
            }
            firstClient.setDecodeConfigListener(firstDecodeListener);
            if(clientParams.get(1) != null) {
                firstClient.setSettingsListener(clientParams.get(1));
            }
            // message 100 shows a toast if authentication has not succeeded within 5 s
            timeoutHandler.removeMessages(100);
            timeoutHandler.sendEmptyMessageDelayed(100, 5000L);
        }

        // With a second URL: if a first URL also exists, the second client is built 100 ms later
        // on the main looper; otherwise it is built here at once.
        if(!TextUtils.isEmpty(secondRtspUrl)) {
            if(!TextUtils.isEmpty(url)) {
                // The delayed runnable sits on timeoutHandler, so disconnect() cancels it through
                // removeCallbacksAndMessages(null) if it has not run yet.
                timeoutHandler.postDelayed(() -> connectSecondClient(secondRtspUrl), 100);
            } else {
                if(UrlUtils.isTcpUrl(secondRtspUrl)) {
                    secondClient = new TcpClient(contextRef.get(), secondRtspUrl, secondConnectionListener);
                    secondClient.setAuthenticationListener(this);
                } else {
                    secondClient = new RtspClient(contextRef.get(), secondRtspUrl, secondConnectionListener);
                }
                secondClient.setDecodeConfigListener(secondDecodeListener);
                if(pendingSecondSurface != null) {
                    secondClient.onSurfaceCreate(pendingSecondSurface);
                }
                if(authenticated) {
                    secondClient.onAuthenticated();
                }
                // On this immediate path, the listener stored under key 1 wins, and key 2 is used
                // only when key 1 is absent.
                CameraSettingsListener firstParams = clientParams.get(1);
                CameraSettingsListener secondParams = clientParams.get(2);
                if(firstParams != null) {
                    secondClient.setSettingsListener(firstParams);
                } else if(secondParams != null) {
                    secondClient.setSettingsListener(secondParams);
                }
            }
            // Re-arming here restarts the 5 s window from this point, so only one timeout toast is
            // pending when both URLs are set.
            timeoutHandler.removeMessages(100);
            timeoutHandler.sendEmptyMessageDelayed(100, 5000L);
        }

        // The RC link is independent of the video clients; connectRcClient also re-applies any
        // stored RC listeners.
        if(!TextUtils.isEmpty(rcurl)) {
            connectRcClient(contextRef.get(), rcurl);
        }
        Logcat.d("DoubleConnectionClient", "rtspUrl: " + url + ", secondRtspUrl: " + secondRtspUrl + ", mRtspClient: " + firstClient +
                ", mSecondRtspClient: " +secondClient + ", rcurl: " + rcurl);
    }

    /**
     * Runs from the delayed post, so a surface, authentication or settings listener registered
     * during the 100 ms gap is still applied to the new client.
     */
    private void connectSecondClient(String secondRtspUrl) {
        if(UrlUtils.isTcpUrl(secondRtspUrl)) {
            secondClient = new TcpClient(contextRef.get(), secondRtspUrl, secondConnectionListener);
            secondClient.setAuthenticationListener(this);
        } else {
            secondClient = new RtspClient(contextRef.get(), secondRtspUrl, secondConnectionListener);
        }
        secondClient.setDecodeConfigListener(secondDecodeListener);
        if(pendingSecondSurface != null) {
            secondClient.onSurfaceCreate(pendingSecondSurface);
        }
        if(authenticated) {
            secondClient.onAuthenticated();
        }
        if(clientParams.get(2) != null) {
            secondClient.setSettingsListener(clientParams.get(2));
        }
    }

    // clientType 2 targets the second client; otherwise the first client is used.
    // Type 1 requests go over a separate data channel on port 37261 of the same host.
    public void sendDataRequest(int clientType, long len, long count, ThermalCallback callback) {
        // The len argument picks the path. 0 goes through the video client's queryLog, 1 through
        // the UDP data client, and any other value does nothing. A clientType of 2 with no second
        // client falls through to the first client.
        if(secondClient != null && clientType == 2) {
            if(len == 0) {
                secondClient.queryLog(count, callback);
            } else if(len == 1){
                // The data client is created on first use from the host the video client had at
                // that moment. It is then reused until disconnect(), updateFirstUrl or
                // updateSecondUrl releases it.
                if(secondDataClient == null) {
                    secondDataClient = new UdpClient(contextRef.get(), secondClient.getHost() + ":" + dataPort());
                }
                secondDataClient.startCommand(count, callback);
            }
        } else if(firstClient != null) {
            if(len == 0) {
                firstClient.queryLog(count, callback);
            } else if(len == 1) {
                if(firstDataClient == null) {
                    firstDataClient = new UdpClient(contextRef.get(), firstClient.getHost() + ":" + dataPort());
                }
                firstDataClient.startCommand(count, callback);
            }
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    /**
     * Like most per-camera setters below, this forwards one call to the client chosen by
     * clientType. For example, clientType 1, 0 or 3 all reach the first client, and 2 reaches the
     * second only if it exists.
     */
    public void setParamValue(int clientType, int value) {
        if(secondClient != null && clientType == 2) {
            secondClient.setFrameRate(value);
        } else if(firstClient != null) {
            firstClient.setFrameRate(value);
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    /**
     * Returns null when neither client exists, so callers must handle a null CameraInfo.
     */
    public CameraInfo getCameraInfo(int clientType) {
        if(secondClient != null && clientType == 2) {
            return secondClient.getCameraInfo();
        } else if(firstClient != null) {
            return firstClient.getCameraInfo();
        } else {
            Logcat.w("DoubleConnectionClient", "wireless client is null");
            return null;
        }
    }

    public void setRecordParam(int clientType, int value) {
        if(secondClient != null && clientType == 2) {
            secondClient.setBrightness(value);
        } else if(firstClient != null) {
            firstClient.setBrightness(value);
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    /**
     * Returns the chosen client's CameraWorkMode, or null with a warning when there is no client.
     */
    public CameraWorkMode getStatus(int clientType) {
        if(secondClient != null && clientType == 2) {
            return secondClient.getWorkMode();
        } else if(firstClient != null) {
            return firstClient.getWorkMode();
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
            return null;
        }
    }

    public void setBoolOption(int clientType, boolean enabled) {
        if(secondClient != null && clientType == 2) {
            secondClient.setTimeWatermark(enabled);
        } else if(firstClient != null) {
            firstClient.setTimeWatermark(enabled);
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    /**
     * Returns the chosen client's GimbalZoomInfo, or null when no client exists.
     */
    public GimbalZoomInfo getSettings(int clientType) {
        if(secondClient != null && clientType == 2) {
            return secondClient.getGimbalZoomInfo();
        } else if(firstClient != null) {
            return firstClient.getGimbalZoomInfo();
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
            return null;
        }
    }

    public void setIntOption(int clientType, int value) {
        if(secondClient != null && clientType == 2) {
            secondClient.setPictureMode(value);
        } else if(firstClient != null) {
            firstClient.setPictureMode(value);
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    /**
     * Uses -1 as the "no client" result, and unlike its neighbours it logs nothing.
     */
    public int getIntValue(int clientType) {
        if(secondClient != null && clientType == 2) {
            return secondClient.getZoomLevel();
        } else if(firstClient != null) {
            return firstClient.getZoomLevel();
        } else {
            return -1;
        }
    }

    /**
     * Yaw and pitch are passed through in that order, with no checks here.
     */
    public void setPairValue(int clientType, int yaw, int pitch) {
        if(secondClient != null && clientType == 2) {
            secondClient.setGimbalAngle(yaw, pitch);
        } else if(firstClient != null) {
            firstClient.setGimbalAngle(yaw, pitch);
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    /**
     * Returns the chosen client's TripodConfig, or null when neither client exists.
     */
    public TripodConfig getInfo(int clientType) {
        if(secondClient != null && clientType == 2) {
            return secondClient.getTripodConfig();
        } else if(firstClient != null) {
            return firstClient.getTripodConfig();
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
            return null;
        }
    }

    public void setByteOption(int clientType, int ev) {
        if(secondClient != null && clientType == 2) {
            secondClient.setExposureCompensation(ev);
        } else if(firstClient != null) {
            firstClient.setExposureCompensation(ev);
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    public void setValue(int clientType, int mode) {
        if(secondClient != null && clientType == 2) {
            secondClient.setPhotoMode(mode);
        } else if(firstClient != null) {
            firstClient.setPhotoMode(mode);
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    public void setFlag(int clientType, boolean enable) {
        if(secondClient != null && clientType == 2) {
            secondClient.setStabilization(enable);
        } else if(firstClient != null) {
            firstClient.setStabilization(enable);
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    // rcurl has the form host:port
    private void connectRcClient(Context context, String rcurl) {
        if(TextUtils.isEmpty(rcurl)) {
            return;
        }
        // Only the first two parts are used, so "host:port:x" connects to host:port. A non-numeric
        // port makes Integer.parseInt throw NumberFormatException to the caller.
        String[] split = rcurl.split(":");
        // With fewer than two parts, only an error is logged, and rcClient keeps whatever value it
        // had.
        if(split.length >= 2) {
            rcClient = new WirelessRCConnection(context, split[0], Integer.parseInt(split[1]));
            rcClient.setAuthenticationListener(this);
            // Applies the stored frame and protocol listeners.
            if(rcFrameListener != null){
                rcClient.setDecodeConfigListener(rcFrameListener);
            }
            if(rcProtocolListener != null) {
                rcClient.setCyraRiaListener(rcProtocolListener);
            }
        } else {
            Logcat.e("DoubleConnectionClient", "invalid rc url: " + rcurl);
        }
    }

    public void setLevel(int clientType, int value) {
        if(secondClient != null && clientType == 2) {
            secondClient.setContrast(value);
        } else if(firstClient != null) {
            firstClient.setContrast(value);
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    /**
     * Reports the chosen client's isTracking, or false when there is no client.
     */
    public boolean isReady(int clientType) {
        if(secondClient != null && clientType == 2) {
            return secondClient.isTracking();
        } else if(firstClient != null) {
            return firstClient.isTracking();
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
            return false;
        }
    }

    /**
     * Here count, not len, picks the path. 0 goes through queryRange on the video client (count is
     * passed along as 0), 1 goes through startDataTransfer on the UDP data client, and other
     * values do nothing.
     */
    public void sendPacket(int clientType, long len, long count, byte[] data, ThermalCallback callback) {
        if(secondClient != null && clientType == 2) {
            if(count == 0) {
                secondClient.queryRange(len, count, callback);
            } else if(count == 1) {
                // Same lazy creation as in sendDataRequest; the data client for each camera is
                // shared by every data-channel method.
                if(secondDataClient == null) {
                    secondDataClient = new UdpClient(contextRef.get(), secondClient.getHost() + ":" + dataPort());
                }
                secondDataClient.startDataTransfer(len, count, data, callback);
            }
        } else if(firstClient != null) {
            if(count == 0) {
                firstClient.queryRange(len, count, callback);
            } else if(count == 1) {
                if(firstDataClient == null) {
                    firstDataClient = new UdpClient(contextRef.get(), firstClient.getHost() + ":" + dataPort());
                }
                firstDataClient.startDataTransfer(len, count, data, callback);
            }
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    /**
     * Returns false with a debug log, not a warning, when neither client exists.
     */
    public boolean isRecording(int clientType) {
        if(secondClient != null && clientType == 2) {
            return secondClient.isRecording();
        } else if(firstClient != null) {
            return firstClient.isRecording();
        } else {
            Logcat.d("DoubleConnectionClient", "isRecording, camera connection is null");
            return false;
        }
    }

    public void startRecord(int clientType) {
        if(secondClient != null && clientType == 2) {
            secondClient.startRecording();
        } else if(firstClient != null) {
            firstClient.startRecording();
        } else {
            Logcat.d("DoubleConnectionClient", "startRecord, camera connection is null");
        }
    }

    public void stopRecord(int clientType) {
        if(secondClient != null && clientType == 2) {
            secondClient.stopRecording();
        } else if(firstClient != null) {
            firstClient.stopRecording();
        } else {
            Logcat.d("DoubleConnectionClient", "stopRecord, camera connection is null");
        }
    }

    // The camera's UDP data port: setting "udp_port" of the app's "settings" (default 37261).
    private int dataPort() {
        return contextRef.get().getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("udp_port", 37261);
    }

    /**
     * Called from ConnectionTimeoutHandler on the main looper, which Toast requires.
     */
    private void showToast() {
        Toast.makeText(contextRef.get(), ToastMessages.TIMEOUT, Toast.LENGTH_SHORT).show();
    }

    public void reset(int clientType) {
        if(secondClient != null && clientType == 2) {
            secondClient.startMeasure();
        } else if(firstClient != null) {
            firstClient.startMeasure();
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    public void restartStream(int clientType) {
        if(secondClient != null && clientType == 2) {
            secondClient.stopCapture();
        } else if(firstClient != null) {
            firstClient.stopCapture();
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    /**
     * Tags the format with the reporting client's name (if that client still exists), stores it in
     * its slot, and publishes both slots. Example: the second client reports first → listener gets
     * [null, fmt1]. Indices other than 0 and 1 are ignored.
     */
    private void storeDecodeFormat(int clientIndex, DecodeFormat format) {
        if(clientIndex == 0) {
            if(firstClient != null) {
                format.setName(firstClient.getName());
            }
            decodeFormats[clientIndex] = format;
            if(decodeConfigListener != null) {
                decodeConfigListener.onDecodeFormat(decodeFormats);
            }
        } else if(clientIndex == 1) {
            if(secondClient != null) {
                format.setName(secondClient.getName());
            }
            decodeFormats[clientIndex] = format;
            if(decodeConfigListener != null){
                decodeConfigListener.onDecodeFormat(decodeFormats);
            }
        }
    }

    public void flushBuffer(int clientType) {
        if(secondClient != null && clientType == 2) {
            secondClient.centerGimbal();
        } else if(firstClient != null) {
            firstClient.centerGimbal();
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    /**
     * Empty input is ignored. An existing RC link is rebuilt only when the new string differs from
     * its getAddressString(); otherwise it is kept.
     */
    public void updateRcUrl(String rcUrl) {
        if(TextUtils.isEmpty(rcUrl)) {
            return;
        }
        if(rcClient != null) {
            if(!rcUrl.equals(rcClient.getAddressString())) {
                // The old link is released before the new one is built. If the new URL cannot be
                // parsed, rcClient is left holding the released link.
                rcClient.release();
                connectRcClient(contextRef.get(), rcUrl);
            }
        } else {
            connectRcClient(contextRef.get(), rcUrl);
        }
    }

    public void stopPreview(int clientType) {
        if(secondClient != null && clientType == 2) {
            secondClient.resetSettings();
        } else if(firstClient != null) {
            firstClient.resetSettings();
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    /**
     * clientType 1 updates the first URL and 2 the second; any other value changes no client.
     */
    public void updateVideoUrl(int clientType, String url, boolean isChanged) {
        if(clientType == 1) {
            updateFirstUrl(url, isChanged);
        } else if(clientType == 2) {
            updateSecondUrl(url, isChanged);
        }

        // Re-attaching the per-slot decode listeners afterwards covers the clients that the update
        // paths build without one.
        if(firstClient != null) {
            firstClient.setDecodeConfigListener(firstDecodeListener);
        }

        if(secondClient != null) {
            secondClient.setDecodeConfigListener(secondDecodeListener);
        }
    }

    public void resumeStream(int clientType) {
        if(secondClient != null && clientType == 2) {
            secondClient.resetGimbal();
        } else if(firstClient != null) {
            firstClient.resetGimbal();
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    /**
     * There are four cases. Empty URL with a client: disconnect it and drop it. New URL with a
     * client: rebuild it. New URL without a client: build one. Empty URL without a client: nothing
     * happens.
     */
    private void updateFirstUrl(String url, boolean isChanged) {
        Logcat.d("DoubleConnectionClient", "url: " + url + ", mRtspClient: " + firstClient);
        // The data client is released first in every case, because its host was taken from the
        // client being replaced.
        if(firstDataClient != null) {
            firstDataClient.release();
            firstDataClient = null;
        }
        if(TextUtils.isEmpty(url) && firstClient != null) {
            firstClient.disconnect();
            firstClient = null;
            return;
        }
        if(!TextUtils.isEmpty(url) && firstClient != null) {
            Surface surface = null;
            // The old surface is carried over only when isChanged is true; otherwise the rebuilt
            // client starts with no surface until onSurfaceCreated supplies one.
            if(isChanged) {
                surface = firstClient.getSurface();
            }
            Logcat.d("DoubleConnectionClient", "updateVideoUrlOne, surface: " + surface);
            // The old client is disconnected before the replacement is built, so the two never run
            // side by side.
            firstClient.disconnect();
            firstClient = null;
            if(UrlUtils.isTcpUrl(url)) {
                firstClient = new TcpClient(contextRef.get(), url, firstConnectionListener);
                firstClient.setAuthenticationListener(this);
            } else {
                firstClient = new RtspClient(contextRef.get(), url, firstConnectionListener);
            }
            Logcat.d("DoubleConnectionClient", "updateVideoUrlOne, surface: " + surface);
            if(surface != null) {
                firstClient.onSurfaceCreate(surface);
            }
            if(authenticated) {
                firstClient.onAuthenticated();
            }
            CameraSettingsListener params = clientParams.get(1);
            if(params != null) {
                firstClient.setSettingsListener(params);
            }
            return;
        }

        // Reached only when there was no first client; here pendingSurface, not an old client's
        // surface, is applied.
        if(!TextUtils.isEmpty(url)) {
            if(firstClient == null) {
                if(UrlUtils.isTcpUrl(url)) {
                    firstClient = new TcpClient(contextRef.get(), url, firstConnectionListener);
                    firstClient.setAuthenticationListener(this);
                } else {
                    firstClient = new RtspClient(contextRef.get(), url, firstConnectionListener);
                }
                if(pendingSurface != null) {
                    firstClient.onSurfaceCreate(pendingSurface);
                }
                if(authenticated) {
                    firstClient.onAuthenticated();
                }
                CameraSettingsListener params = clientParams.get(1);
                if(params != null) {
                    firstClient.setSettingsListener(params);
                }
            }
        }
    }

    public void pauseStream(int clientType) {
        if(secondClient != null && clientType == 2) {
            secondClient.close();
        } else if(firstClient != null) {
            firstClient.close();
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    /**
     * Mirrors updateFirstUrl for the second slot: it uses secondDataClient, pendingSecondSurface
     * and the settings listener stored under key 2.
     */
    private void updateSecondUrl(String url, boolean isChanged) {
        Logcat.d("DoubleConnectionClient", "url: " + url + ", secondClient: " + secondClient);
        if(secondDataClient != null) {
            secondDataClient.release();
            secondDataClient = null;
        }
        if(TextUtils.isEmpty(url) && secondClient != null) {
            secondClient.disconnect();
            secondClient = null;
            return;
        }
        if(!TextUtils.isEmpty(url) && secondClient != null) {
            Surface surface = null;
            if(isChanged) {
                surface = secondClient.getSurface();
            }
            Logcat.d("DoubleConnectionClient", "updateVideoUrlTwo, surface: " + surface);
            secondClient.disconnect();
            secondClient = null;
            if(UrlUtils.isTcpUrl(url)) {
                secondClient = new TcpClient(contextRef.get(), url, secondConnectionListener);
                secondClient.setAuthenticationListener(this);
            } else {
                secondClient = new RtspClient(contextRef.get(), url, secondConnectionListener);
            }
            Logcat.d("DoubleConnectionClient", "updateVideoUrlTwo, surface: " + surface);
            if(surface != null) {
                secondClient.onSurfaceCreate(surface);
            }
            if(authenticated) {
                secondClient.onAuthenticated();
            }
            CameraSettingsListener params = clientParams.get(2);
            if(params != null) {
                secondClient.setSettingsListener(params);
            }
            return;
        }

        if(!TextUtils.isEmpty(url)) {
            if(secondClient == null) {
                if(UrlUtils.isTcpUrl(url)) {
                    secondClient = new TcpClient(contextRef.get(), url, secondConnectionListener);
                    secondClient.setAuthenticationListener(this);
                } else {
                    secondClient = new RtspClient(contextRef.get(), url, secondConnectionListener);
                }
                if(pendingSecondSurface != null) {
                    secondClient.onSurfaceCreate(pendingSecondSurface);
                }
                if(authenticated) {
                    secondClient.onAuthenticated();
                }
                CameraSettingsListener params = clientParams.get(2);
                if(params != null) {
                    secondClient.setSettingsListener(params);
                }
            }
        }
    }

    public void stopStream(int clientType) {
        if(secondClient != null && clientType == 2) {
            secondClient.resetZoom();
        } else if(firstClient != null) {
            firstClient.resetZoom();
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    public void closeStream(int clientType) {
        if(secondClient != null && clientType == 2) {
            secondClient.open();
        } else if(firstClient != null) {
            firstClient.open();
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    public void setAudioEnabled(int clientType) {
        if(secondClient != null && clientType == 2) {
            secondClient.rebootCamera();
        } else if(firstClient != null) {
            firstClient.rebootCamera();
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    public void setFocus(int clientType) {
        if(secondClient != null && clientType == 2) {
            secondClient.startCapture();
        } else if(firstClient != null) {
            firstClient.startCapture();
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    public void setExposure(int clientType) {
        if(secondClient != null && clientType == 2) {
            secondClient.startLog();
        } else if(firstClient != null) {
            firstClient.startLog();
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    public void setMute(int clientType) {
        if(secondClient != null && clientType == 2) {
            secondClient.startTracking();
        } else if(firstClient != null) {
            firstClient.startTracking();
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    public void setBitrate(int clientType) {
        if(secondClient != null && clientType == 2) {
            secondClient.requestCameraInfo();
        } else if(firstClient != null) {
            firstClient.requestCameraInfo();
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    public void setResolution(int clientType) {
        if(secondClient != null && clientType == 2) {
            secondClient.stopCalibration();
        } else if(firstClient != null) {
            firstClient.stopCalibration();
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    public void stopLogging(int clientType) {
        if(secondClient != null && clientType == 2) {
            secondClient.stopLog();
        } else if(firstClient != null) {
            firstClient.stopLog();
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    @Override
    public void disconnect() {
        if(firstClient != null) {
            firstClient.disconnect();
            firstClient = null;
        }
        if(secondClient != null) {
            secondClient.disconnect();
            secondClient = null;
        }
        if(rcClient != null) {
            rcClient.release();
            rcClient = null;
        }
        if(firstDataClient != null) {
            firstDataClient.release();
            firstDataClient = null;
        }
        if(secondDataClient != null) {
            secondDataClient.release();
            secondDataClient = null;
        }
        // Clears both the pending timeout toast and a not-yet-run connectSecondClient post, so no
        // second client appears after disconnect.
        timeoutHandler.removeCallbacksAndMessages(null);
        // A later client needs a fresh onSuccess before it is told it is authenticated.
        authenticated = false;
        // After this, updateVideoUrl attaches these null fields as the clients' decode listeners,
        // and no format reaches an outer listener until setDecodeConfigListener is called again.
        firstDecodeListener = null;
        secondDecodeListener = null;
        decodeConfigListener = null;
    }

    public void setColor(int clientType) {
        if(secondClient != null && clientType == 2) {
            secondClient.clearErrors();
        } else if(firstClient != null) {
            firstClient.clearErrors();
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    @Override
    public boolean isSurfaceAvailable() {
        // Uses non-short-circuit |, so both clients are queried. The result is true when either
        // side is absent or ready. Example: no first client → true whatever the second reports;
        // both absent → true.
        return (firstClient == null || firstClient.isSurfaceAvailable())
                |  (secondClient == null || secondClient.isSurfaceAvailable());
    }

    public void setImageMode(int clientType) {
        if(secondClient != null && clientType == 2) {
            secondClient.takePhoto();
        } else if(firstClient != null) {
            firstClient.takePhoto();
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    @Override
    public void closeWrapper(Object device) {

    }

    public void setGain(int clientType) {
        if(secondClient != null && clientType == 2) {
            secondClient.resetCamera();
        } else if(firstClient != null) {
            firstClient.resetCamera();
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    /**
     * Stored, and applied in connectRcClient to every new RC connection.
     */
    @Override
    public void setFrameListener(ParseListener listener) {
        // Stored so that a later RC link built by connectRcClient also receives it.
        rcFrameListener = listener;
        if(rcClient != null) {
            rcClient.setDecodeConfigListener(listener);
        }
    }

    public void setFps(int clientType) {
        if(secondClient != null && clientType == 2) {
            secondClient.stopTracking();
        } else if(firstClient != null) {
            firstClient.stopTracking();
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    /**
     * Like setFrameListener, this is stored and applied in connectRcClient to every new RC
     * connection.
     */
    @Override
    public void setCyraRiaListener(IRCProtocolListener listener) {
        rcProtocolListener = listener;
        if(rcClient != null) {
            rcClient.setCyraRiaListener(listener);
        }
    }

    public void requestThermalRectTemp(int clientType, int xStartPercent, int xEndPercent, int yStartPercent, int yEndPercent, boolean forceCalculate) {
        // The four percent bounds and forceCalculate go to setRegion unchanged, with no checks
        // here.
        Logcat.d("DoubleConnectionClient", "requestThermalRectTemp, index: " + clientType);
        if(secondClient != null && clientType == 2) {
            secondClient.setRegion(xStartPercent, xEndPercent, yStartPercent, yEndPercent, forceCalculate);
        } else if(firstClient != null) {
            firstClient.setRegion(xStartPercent, xEndPercent, yStartPercent, yEndPercent, forceCalculate);
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    @Override
    public Object getDevice() {
        return null;
    }

    public void setRegion(int clientType, int startX, int startY, boolean forceCalculate) {
        if(secondClient != null && clientType == 2) {
            secondClient.setDisplayOrientation(startX, startY, forceCalculate);
        } else if(firstClient != null) {
            firstClient.setDisplayOrientation(startX, startY, forceCalculate);
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    @Override
    public void onSurfaceChanged(Surface surface) {
        if(secondClient != null) {
            secondClient.onSurfaceDestroy(surface);
        }
        pendingSecondSurface = null;
    }

    public void setSharpness(int clientType) {
        if(secondClient != null && clientType == 2) {
            secondClient.stopStreaming();
        } else if(firstClient != null) {
            firstClient.stopStreaming();
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    @Override
    public Surface getSurface() {
        if(firstClient != null) {
            return firstClient.getSurface();
        }
        return null;
    }

    @Override
    public void requestPermission(Object device) {

    }

    public void setContrast(int clientType) {
        if(secondClient != null && clientType == 2) {
            secondClient.stopMeasure();
        } else if(firstClient != null) {
            firstClient.stopMeasure();
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    @Override
    public List<ConnectionAttribute> getConnectAttributes() {
        List<ConnectionAttribute> connectionAttributes = new ArrayList<>();
        if (firstClient != null) {
            connectionAttributes.add(firstClient.getStreamInfo());
        }
        if (secondClient != null) {
            connectionAttributes.add(secondClient.getStreamInfo());
        }
        return connectionAttributes;
    }

    public void setSaturation(int clientType) {
        if(secondClient != null && clientType == 2) {
            secondClient.lockExposure();
        } else if(firstClient != null) {
            firstClient.lockExposure();
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    @Override
    public void onSurfaceUpdate(Surface surface) {
        if(secondClient != null) {
            secondClient.onSurfaceCreate(surface);
        } else {
            pendingSecondSurface = surface;
        }
    }

    public void setHdr(int clientType, boolean hdr) {
        if(secondClient != null && clientType == 2) {
            secondClient.setHdr(hdr);
        } else if(firstClient != null) {
            firstClient.setHdr(hdr);
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    public void setQuality(int clientType, ImageMode mode) {
        if(secondClient != null && clientType == 2) {
            secondClient.setImageMode(mode);
        } else if(firstClient != null) {
            firstClient.setImageMode(mode);
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    public void setMirror(int clientType, boolean mirror) {
        if(secondClient != null && clientType == 2) {
            secondClient.setMirror(mirror);
        } else if(firstClient != null) {
            firstClient.setMirror(mirror);
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    @Override
    public void setDecodeType(int decodeType) {
        if(firstClient != null) {
            firstClient.setDecodeType(decodeType);
        }
        if(secondClient != null) {
            secondClient.setDecodeType(decodeType);
        }
    }

    public void setWhiteBalance(int clientType, boolean enable, int startX, int startY, int regionWidth, int regionHeight) {
        if(secondClient != null && clientType == 2) {
            secondClient.setTrackingRegion(enable, startX, startY, regionWidth, regionHeight);
        } else if(firstClient != null) {
            firstClient.setTrackingRegion(enable, startX, startY, regionWidth, regionHeight);
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    public void setDenoise(int clientType) {
        if(secondClient != null && clientType == 2) {
            secondClient.startCalibration();
        } else if(firstClient != null) {
            firstClient.startCalibration();
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    @Override
    public void onSurfaceDestroyed(Surface surface) {
        if(firstClient != null) {
            firstClient.onSurfaceDestroy(surface);
        }
        pendingSurface = null;
    }

    public void setFlip(int clientType, boolean flip) {
        if(secondClient != null && clientType == 2) {
            secondClient.setFlip(flip);
        } else if(firstClient != null) {
            firstClient.setFlip(flip);
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    @Override
    public void onSuccess() {
        authenticated = true;
        if(firstClient != null) {
            firstClient.onAuthenticated();
        }
        if(secondClient != null) {
            secondClient.onAuthenticated();
        }
        timeoutHandler.removeMessages(100);
    }

    /**
     * Routing here is strict: 1 applies only to the first client and 2 only to the second, with no
     * fallback. The listener is stored under clientType either way.
     */
    public void setClientParams(int clientType, CameraSettingsListener settingsListener) {
        if(secondClient != null && clientType == 2) {
            secondClient.setSettingsListener(settingsListener);
        } else if(firstClient != null && clientType == 1) {
            firstClient.setSettingsListener(settingsListener);
        }
        // Storing even when no client took the listener lets a client created later pick it up. A
        // key other than 1 or 2 is stored but never read.
        clientParams.put(clientType, settingsListener);
    }

    public void setByteValue(int clientType, byte mode) {
        if(secondClient != null && clientType == 2) {
            secondClient.setTripodMode(mode);
        } else if(firstClient != null) {
            firstClient.setTripodMode(mode);
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    public void setRegionRect(int clientType, int l, int t, int r) {
        if(secondClient != null && clientType == 2) {
            secondClient.setPosition(l, t, r);
        } else if(firstClient != null) {
            firstClient.setPosition(l, t, r);
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    // applied to both clients regardless of clientType
    public void setDualValue(int clientType, int source, int target) {
        // Applied to both clients, and clientType is not used. The warning is logged whenever
        // there is no first client, even if the second client received the call.
        if(secondClient != null) {
            secondClient.setResolution(source, target);
        }
        if(firstClient != null) {
            firstClient.setResolution(source, target);
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    @Override
    public void setDecodeConfigListener(IDecodeConfigListener listener) {
        this.decodeConfigListener = listener;
    }

    /**
     * Only a TcpClient accepts a thermal range; for an RtspClient or a missing client the call has
     * no effect and logs only if clientOf finds no first client.
     */
    public void setThermalRange(int clientType, int range) {
        WirelessClient client = clientOf(clientType);
        if (client instanceof TcpClient) ((TcpClient) client).setThermalRange(range);
    }

    public void setBoolValue(int clientType, boolean enable) {
        if(secondClient != null && clientType == 2) {
            secondClient.setNightMode(enable);
        } else if(firstClient != null) {
            firstClient.setNightMode(enable);
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    @Override
    public void onSurfaceCreated(Surface surface) {
        Logcat.d("DoubleConnectionClient", "onSurfaceCreate, mRtspClient: " + firstClient);
        if(firstClient != null) {
            firstClient.onSurfaceCreate(surface);
        } else {
            pendingSurface = surface;
        }
    }

    public void setInverted(int clientType, boolean inverted) {
        if(secondClient != null && clientType == 2) {
            secondClient.setVideoEnabled(inverted);
        } else if(firstClient != null) {
            firstClient.setVideoEnabled(inverted);
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    public void setAutoFocus(int clientType, boolean switchOn) {
        if(secondClient != null && clientType == 2) {
            secondClient.setAutoFocus(switchOn);
        } else if(firstClient != null) {
            firstClient.setAutoFocus(switchOn);
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    public void formatSdCard(int clientType) {
        if(secondClient != null && clientType == 2) {
            secondClient.formatSdCard();
        } else if(firstClient != null) {
            firstClient.formatSdCard();
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    public void setPosition(int clientType, int xPos, int yPos) {
        if(secondClient != null && clientType == 2) {
            secondClient.setPoint(xPos, yPos);
        } else if(firstClient != null) {
            firstClient.setPoint(xPos, yPos);
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    public void setLock(int clientType, boolean lock) {
        if(secondClient != null && clientType == 2) {
            secondClient.setLogEnabled(lock);
        } else if(firstClient != null) {
            firstClient.setLogEnabled(lock);
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    /**
     * The type argument picks the path: 0 sends raw bytes over the video client, 1 sends them over
     * the UDP data client (creating it if needed), and other values do nothing.
     */
    public void sendData(int clientType, long type, byte[] data) {
        if(secondClient != null && clientType == 2) {
            if(type == 0) {
                secondClient.sendRawData(data);
            } else if(type == 1) {
                if(secondDataClient == null) {
                    secondDataClient = new UdpClient(contextRef.get(), secondClient.getHost() + ":" + dataPort());
                }
                secondDataClient.send(data);
            }
        } else if(firstClient != null) {
            if(type == 0) {
                firstClient.sendRawData(data);
            } else if(type == 1) {
                if(firstDataClient == null) {
                    firstDataClient = new UdpClient(contextRef.get(), firstClient.getHost() + ":" + dataPort());
                }
                firstDataClient.send(data);
            }
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    public void setTimeout(int clientType, int time) {
        if(secondClient != null && clientType == 2) {
            secondClient.setSaturation(time);
        } else if(firstClient != null) {
            firstClient.setSaturation(time);
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    /**
     * It uses the same type split as sendData. Only the UDP path takes cmd and the AckCallback;
     * the type 0 path sends data alone.
     */
    public void dataTransferRetransmission(int clientType, long type, int cmd, byte[] data, AckCallback ack) {
        if(secondClient != null && clientType == 2) {
            if(type == 0) {
                secondClient.sendRawData(data);
            } else if(type == 1) {
                if(secondDataClient == null) {
                    secondDataClient = new UdpClient(contextRef.get(), secondClient.getHost() + ":" + dataPort());
                }
                secondDataClient.sendCommand(cmd, data, ack);
            }
        } else if(firstClient != null) {
            if(type == 0) {
                firstClient.sendRawData(data);
            } else if(type == 1) {
                if(firstDataClient == null) {
                    firstDataClient = new UdpClient(contextRef.get(), firstClient.getHost() + ":" + dataPort());
                }
                firstDataClient.sendCommand(cmd, data, ack);
            }
        } else {
            Logcat.w("DoubleConnectionClient", "dataTransferRetransmission, client is null");
        }
    }

    public void setEnabled(int clientType, boolean enabled) {
        if(secondClient != null && clientType == 2) {
            secondClient.setLinkZoom(enabled);
        } else if(firstClient != null) {
            firstClient.setLinkZoom(enabled);
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    public void setMuteAudio(int clientType, boolean mute) {
        if(secondClient != null && clientType == 2) {
            secondClient.setRecordAudio(mute);
        } else if(firstClient != null) {
            firstClient.setRecordAudio(mute);
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    public void setSpeed(int clientType, int level) {
        if(secondClient != null && clientType == 2) {
            secondClient.setWorkMode(level);
        } else if(firstClient != null) {
            firstClient.setWorkMode(level);
        } else {
            Logcat.w("DoubleConnectionClient", "client is null");
        }
    }

    /**
     * Main-looper handler whose only message, what == 100, shows the timeout toast if
     * authentication still has not happened.
     */
    private static class ConnectionTimeoutHandler extends Handler {
        private final DoubleConnectionClient client;
        public ConnectionTimeoutHandler(WeakReference<DoubleConnectionClient> weakReference) {
            super(Looper.getMainLooper());
            // The weak reference is resolved once, here, and the object it points to is kept in a
            // plain field.
            this.client = weakReference.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // authenticated is read when the message is delivered, not when it was posted, so a
            // success inside the 5 s window suppresses the toast even if removeMessages was not
            // reached.
            if(msg.what == 100) {
                if(client != null && !client.authenticated){
                    client.showToast();
                }
            }
        }
    }

    /**
     * Bridges one client's decode callbacks to storeDecodeFormat, stamped with the slot index
     * given at construction.
     */
    private static class DecodeFormatListener implements IDecodeConfigListener {
        private final WeakReference<DoubleConnectionClient> clientRef;
        private final int clientIndex;
        public DecodeFormatListener(WeakReference<DoubleConnectionClient> clientRef, int clientIndex) {
            this.clientRef = clientRef;
            this.clientIndex = clientIndex;
        }

        @Override
        public void onDecodeFormat(DecodeFormat... format) {
            // A null or empty varargs call is logged and dropped; otherwise only format[0] is
            // used, and any further elements are ignored.
            if(format == null || format.length == 0) {
                Logcat.w("DoubleConnectionClient", "get invalid decode format");
                return;
            }
            DoubleConnectionClient client = clientRef.get();
            // If the owner has been garbage-collected, the format is discarded with a warning.
            if(client != null) {
                client.storeDecodeFormat(clientIndex, format[0]);
            } else {
                Logcat.w("DoubleConnectionClient", "get decode format in invalid state(client = null" +
                        ", clientIndex: " + clientIndex +
                        ", format length: " + format.length + ")");
            }
        }
    }

    /** The client that a camera index names: 2 is the second client when there is one, else the first. */
    private WirelessClient clientOf(int clientType) {
        // Applies the same routing as the long-form methods. It returns null only when the call is
        // not routed to the second client and there is no first client, after logging a warning.
        if (secondClient != null && clientType == 2) return secondClient;
        if (firstClient == null) Logcat.w("DoubleConnectionClient", "client is null");
        return firstClient;
    }

    /**
     * This and the methods below rely on clientOf for routing and the null warning, and do nothing
     * when it returns null.
     */
    public void zoomIn(int clientType) {
        WirelessClient client = clientOf(clientType);
        if (client != null) client.zoomIn();
    }

    public void zoomOut(int clientType) {
        WirelessClient client = clientOf(clientType);
        if (client != null) client.zoomOut();
    }

    public void stopZoom(int clientType) {
        WirelessClient client = clientOf(clientType);
        if (client != null) client.stopZoom();
    }

    public void focusNear(int clientType) {
        WirelessClient client = clientOf(clientType);
        if (client != null) client.focusNear();
    }

    public void focusFar(int clientType) {
        WirelessClient client = clientOf(clientType);
        if (client != null) client.focusFar();
    }

    public void stopFocus(int clientType) {
        WirelessClient client = clientOf(clientType);
        if (client != null) client.stopFocus();
    }

    public void requestTrackStatus(int clientType) {
        WirelessClient client = clientOf(clientType);
        if (client != null) client.requestTrackStatus();
    }

    public void refreshState(int clientType) {
        WirelessClient client = clientOf(clientType);
        if (client != null) client.refreshState();
    }
}
