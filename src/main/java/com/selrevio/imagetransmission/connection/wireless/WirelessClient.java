/*
 * Keeps a TCP link to the device given by the address string and retries after every failure. The
 * constructor starts the first connectServer on the network executor. A failed connect or
 * onConnectionBroken posts MSG_DO_RECONNECTION to a main-looper handler 1000 ms later, and
 * doReconnection then starts or restarts the one ReconnectTask, which calls connectServer in a
 * loop until connected, stopped or interrupted. Subclasses get the streams through
 * onServerConnected and other handler messages through onCustomMessage. Surface and decode calls
 * go to parser when it is set and are otherwise cached in fields, while most camera-control
 * methods are empty defaults.
 */
package com.selrevio.imagetransmission.connection.wireless;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import app.cyraria.SuccessListener;
import app.transmission.udp.ProtocolWrapper;
import app.usb.ConnectionAttribute;
import app.usb2.WirelessPort;
import app.util.ExecutorManager;

import camera.control.CameraSettingsListener;
import camera.control.CameraWorkMode;
import camera.control.GimbalZoomInfo;
import camera.control.ImageMode;
import camera.control.ThermalCallback;
import camera.control.TripodConfig;

import com.selrevio.imagetransmission.connection.ConnectionListener;
import com.selrevio.imagetransmission.contract.parser.RcDecoderParser;
import com.selrevio.imagetransmission.contract.protocol.camera.CameraInfo;
import com.selrevio.imagetransmission.decoder.IDecodeConfigListener;
import com.selrevio.imagetransmission.log.Logcat;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * 基于TCP Socket的无线客户端，连接断开后自动重连
 */
public abstract class WirelessClient implements WirelessClientApi, ConnectionBrokenListener {
    private static final String TAG = "WirelessClient";
    /**
     * Connection type code passed to every onConnected and onDisconnected call and to the
     * ConnectionAttribute from getStreamInfo.
     */
    private static final int TYPE_WIRELESS = 2;
    /**
     * In this class it turns true only after a socket connect succeeds and false on failure, break
     * or disconnect; volatile because ReconnectTask polls it on an executor thread.
     */
    public volatile boolean connected = false;
    /**
     * Built once from devIp; supplies host and port for every connect attempt and the name used by
     * getStreamInfo and getName.
     */
    public final Address mAddress;
    /**
     * Every sender here removes pending copies before posting, so at most one delayed reconnect
     * waits on the handler.
     */
    private static final int MSG_DO_RECONNECTION = 101;
    public final Executor executor;
    /**
     * Filled by connectServer from the socket, or from files in localFileMode; closeStreams closes
     * and nulls them.
     */
    public InputStream inputStream;
    public OutputStream outputStream;
    public ProtocolWrapper mBaseWrapper;
    public ConnectionAttribute streamInfo;
    /**
     * One instance is reused: doReconnection creates it the first time and restarts it whenever
     * its loop has ended; disconnect stops and drops it.
     */
    public ReconnectTask reconnectTask;
    public Socket socket;
    /**
     * Main-looper handler for delayed reconnects and custom messages; once disconnect nulls it,
     * reconnect posts and postDelayedTask do nothing, while sendDelayedMessage builds a new one.
     */
    public WirelessClientHandler handler;
    public final ConnectionListener mConnectionListener;
    public WirelessPort sink;
    /**
     * When set, takes the surface, decode-type and decode-config calls and supplies loss count,
     * sequence and frame size; when null those fall back to cached fields or zero.
     */
    public RcDecoderParser parser;
    public SuccessListener mAuthenticationListener;
    public IDecodeConfigListener decodeConfigListener;
    public WeakReference<Context> contextRef;
    /**
     * When true, connectServer opens WirelessPort.rawDataPath and a socket_temp file in external
     * storage instead of a socket.
     */
    public boolean localFileMode = false;
    public int port = -1;
    /**
     * Surface kept while no parser exists or saved from the parser when the link breaks;
     * getSurface returns it when parser is null.
     */
    public Surface mCachedSurface;
    /**
     * Set only by disconnect and never reset in this class, so any later connectServer that
     * completes a socket connect closes it and returns.
     */
    public volatile boolean disconnected;
    /**
     * Nothing connects unless the address yields a non-empty URL and host; the first attempt runs
     * on the executor so the constructor does not block on the socket.
     */
    public WirelessClient(Context context, String devIp, ConnectionListener connectionListener) {
        contextRef = new WeakReference<>(context);
        mAddress = new Address(devIp);
        executor = ExecutorManager.getInstance().getNetworkExecutor();
        mConnectionListener = connectionListener;
        handler = new WirelessClientHandler(new WeakReference<>(this));
        Logcat.d(TAG, "mAddress: " + mAddress, new Exception("WirelessClient"));

        if (TextUtils.isEmpty(mAddress.getUrl())) {
            return;
        }

        if (!TextUtils.isEmpty(mAddress.getHost())) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Waits 100 ms before the first attempt; an interrupt is only logged and
                        // the connect still goes ahead.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Logcat.d(TAG, "WirelessClient InterruptedException", e);
                    }
                    connectServer(mAddress.getHost(), mAddress.getPort());
                }
            });
        }
    }

    /**
     * Static forwarders; ReconnectTask reads state through isConnected and getAddress.
     */
    public static void connectTo(WirelessClient client, String host, int port) {
        client.connectServer(host, port);
    }

    public static boolean isConnected(WirelessClient client) {
        return client.connected;
    }

    public static void triggerReconnect(WirelessClient client) {
        client.doReconnection();
    }

    /**
     * 连接socket
     * @param host
     * @param port
     */
    public final void connectServer(String host, int port) {
        // Blocks its caller for up to 5000 ms; success sets connected and hands the streams to
        // onServerConnected, and any IOException schedules a retry.
        Logcat.d(TAG, "connectServer, host: " + host + ", port: " + port);
        // Local file mode skips the socket: connected is not set, no listener is notified, and a
        // missing file is only printed with no retry posted.
        if (localFileMode) {
            try {
                inputStream = new FileInputStream(WirelessPort.rawDataPath);
                outputStream = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/socket_temp");
                onServerConnected(inputStream, outputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return;
        }

        try {
            socket = new Socket();
            SocketAddress socketAddress = new InetSocketAddress(host, port);
            // A timeout after 5000 ms or an unreachable or unresolvable host arrives as an
            // IOException and takes the retry path below.
            socket.connect(socketAddress, 5000);
            // A disconnect that came while connecting closes what the attempt opened.
            if (disconnected) {
                closeStreams();
                return;
            }
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            // connected turns true before the listener and onServerConnected run, so a running
            // ReconnectTask loop ends after this attempt's sleep.
            connected = true;
            Logcat.d(TAG, "mConnectionListener: " + mConnectionListener + "， socket receiver buffer size: " + socket.getReceiveBufferSize());
            if (mConnectionListener != null)
                mConnectionListener.onConnected(TYPE_WIRELESS);
            onServerConnected(inputStream, outputStream);
        } catch (IOException e) {
            Logcat.d(TAG, mAddress + " connectServer failed!", e);
            connected = false;
            // Reads handler once so a disconnect nulling the field cannot cause a
            // NullPointerException between the check and the calls.
            WirelessClientHandler h = handler;
            if (h != null) {
                h.removeMessages(MSG_DO_RECONNECTION);
                // 1000 ms later the handler calls doReconnection, which ignores the message if a
                // ReconnectTask loop is already running; listeners hear onDisconnected after every
                // failed attempt.
                h.sendEmptyMessageDelayed(MSG_DO_RECONNECTION, 1000);
            }
            if (mConnectionListener != null)
                mConnectionListener.onDisconnected(TYPE_WIRELESS);
        }
    }

    /**
     * Hook run on the connecting thread once the streams exist; the base version only logs.
     */
    public void onServerConnected(InputStream inputStream, OutputStream outputStream) {
        Logcat.d(TAG, "onServerConnected, address: " + mAddress);
    }

    @Override
    public void onAuthenticated() {
        Logcat.d(TAG, "onAuthenticated, mBaseWrapper: " + mBaseWrapper, new Exception("onAuthenticated"));
    }

    /**
     * Receives every handler message whose what is not MSG_DO_RECONNECTION; empty by default.
     */
    public void onCustomMessage(Message msg) {
    }

    @Override
    public void disconnect() {
        // disconnected is set first so a connect still blocking in connectServer closes its own
        // socket; the task loop then ends after its current attempt and pending retries are
        // removed before the handler is dropped.
        disconnected = true;
        releaseResources();
        closeStreams();
        if (reconnectTask != null) {
            reconnectTask.stop();
            reconnectTask = null;
        }

        if (mConnectionListener != null)
            mConnectionListener.onDisconnected(TYPE_WIRELESS);

        if (handler != null) {
            Logcat.d(TAG, "has do reconnection message ? " + handler.hasMessages(MSG_DO_RECONNECTION));
            handler.removeMessages(MSG_DO_RECONNECTION);
        }
        handler = null;
        connected = false;
        streamInfo = null;
        decodeConfigListener = null;
        mAuthenticationListener = null;
    }

    /**
     * Releases sink, parser and mBaseWrapper when present; sink and mBaseWrapper are nulled while
     * the parser reference stays, so later surface and statistics calls still reach it.
     */
    public void releaseResources() {
        if (sink != null) {
            sink.release();
            sink = null;
        }

        if (parser != null) {
            parser.release();
        }

        if (mBaseWrapper != null) {
            mBaseWrapper.release();
            mBaseWrapper = null;
        }
    }

    @Override
    public void sendRawData(byte[] data) {

    }

    /**
     * Runs the task on the main looper after the delay; it is dropped once disconnect has nulled
     * handler.
     */
    public void postDelayedTask(Runnable runnable, long delayMillis) {
        WirelessClientHandler h = handler;
        if (h != null) {
            h.postDelayed(runnable, delayMillis);
        }
    }

    @Override
    public boolean isSurfaceAvailable() {
        return parser != null ? parser.isSurfaceAvailable() : true;
    }

    /**
     * Closes the input, flushes and closes the output, then the socket, nulling each; an
     * IOException from any step is printed and the remaining steps are skipped.
     */
    public final void closeStreams() {
        try {
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (outputStream != null) {
                outputStream.flush();
                outputStream.close();
                outputStream = null;
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Address getAddress(WirelessClient client) {
        return client.mAddress;
    }

    /**
     * 连接断开，尝试重连
     */
    public final void doReconnection() {
        // A loop is started only when no task exists or the existing one has stopped; resources
        // and streams are closed first so connectServer starts from a fresh socket.
        Logcat.d(TAG, "do reconnection");
        if (reconnectTask == null) {
            releaseResources();
            closeStreams();
            reconnectTask = new ReconnectTask();
            // Set before submission so a retry message arriving before the task begins is ignored.
            reconnectTask.running = true;
            try {
                executor.execute(reconnectTask);
            } catch (RejectedExecutionException e) {
                // If the executor refuses the task, running is cleared so the next reconnect
                // message can submit it again.
                reconnectTask.running = false;
                Logcat.e(TAG, "failed to execute a new reconnection task", e);
            }
        } else if (!reconnectTask.isRunning()) {
            releaseResources();
            closeStreams();
            reconnectTask.running = true;
            try {
                executor.execute(reconnectTask);
            } catch (RejectedExecutionException e) {
                reconnectTask.running = false;
                Logcat.e(TAG, "failed to execute not running reconnection task", e);
            }
        } else {
            Logcat.d(TAG, "reconnect mechanism is running, ignore!");
        }
    }

    @Override
    public void onConnectionBroken() {
        // Keeps the parser's surface in mCachedSurface only when none is cached yet, then clears
        // it from the parser before closing everything and posting one reconnect 1000 ms later.
        Logcat.d(TAG, "onConnectionBroken, mCachedSurface: " + mCachedSurface);
        if (parser != null) {
            if (mCachedSurface == null) {
                mCachedSurface = parser.getSurface();
                Logcat.d(TAG, "onConnectionBroken, get surface from Rtsp parser: " + mCachedSurface);
            }
            parser.clearSurface();
        }
        connected = false;
        if (mConnectionListener != null)
            mConnectionListener.onDisconnected(TYPE_WIRELESS);
        releaseResources();
        closeStreams();
        WirelessClientHandler h = handler;
        if (h != null) {
            h.removeMessages(MSG_DO_RECONNECTION);
            h.sendEmptyMessageDelayed(MSG_DO_RECONNECTION, 1000);
        }
    }

    @Override
    public Surface getSurface() {
        Logcat.d(TAG, "getSurface: parse:  " + parser);
        if (parser != null) {
            return parser.getSurface();
        }
        return mCachedSurface;
    }

    @Override
    public void setAuthenticationListener(SuccessListener listener) {
        mAuthenticationListener = listener;
    }

    /**
     * With a parser the surface goes straight to it and the cache is left as is; without one it is
     * only cached.
     */
    @Override
    public void onSurfaceCreate(Surface surface) {
        Logcat.d(TAG, "onSurfaceCreate,surface: " + surface + ", mWirelessRCParser: " + parser + ", this: " + this);
        if (parser != null) {
            parser.onSurfaceCreate(surface);
        } else {
            mCachedSurface = surface;
        }
    }

    /**
     * With no parser the type is dropped after an error log; it is not cached.
     */
    @Override
    public void setDecodeType(int type) {
        if (parser != null)
            parser.onDecodeTypeChanged(type);
        else
            Logcat.e(TAG, "parser is null!!!");
    }

    /**
     * The cache is cleared even when a parser took the call.
     */
    @Override
    public void onSurfaceDestroy(Surface surface) {
        Logcat.d(TAG, "onSurfaceDestroy, surface: " + surface);
        if (parser != null) {
            parser.onSurfaceDestroy(surface);
        }
        mCachedSurface = null;
    }

    @Override
    public void setDecodeConfigListener(IDecodeConfigListener listener) {
        if (parser != null) {
            parser.setDecodeConfigListener(listener);
        } else {
            decodeConfigListener = listener;
        }
    }

    /**
     * The four statistics getters return 0 when their source is null; getStreamInfo copies them
     * into streamInfo.
     */
    public final long getBaseValue() {
        if (mBaseWrapper != null)
            return mBaseWrapper.getByteCount();

        return 0;
    }

    public final long getLossCount() {
        if (parser != null) {
            return parser.getLossCount();
        }
        return 0;
    }

    public final int getSeq() {
        if (parser != null) {
            return parser.getSeq();
        }
        return 0;
    }

    public final int getFrameSize() {
        if (parser != null) {
            return parser.getFrameSize();
        }
        return 0;
    }

    public void removeMessagesOf(int what) {
        if (handler != null)
            handler.removeMessages(what);
    }

    /**
     * Replaces any pending message with the same what; if disconnect nulled handler, a new one is
     * built so the message is still delivered.
     */
    public void sendDelayedMessage(int what, long delay) {
        if (handler == null) {
            handler = new WirelessClientHandler(new WeakReference<>(this));
            Logcat.w(TAG, "handler is null");
        }
        handler.removeMessages(what);
        handler.sendEmptyMessageDelayed(what, delay);
    }

    /**
     * Dispatches on the main looper: MSG_DO_RECONNECTION calls doReconnection and any other what
     * goes to onCustomMessage.
     */
    public static class WirelessClientHandler extends Handler {
        public WirelessClient parent;

        public WirelessClientHandler(WeakReference<WirelessClient> parent) {
            super(Looper.getMainLooper());
            this.parent = parent.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DO_RECONNECTION:
                    if (parent != null) {
                        parent.doReconnection();
                    }
                    break;
                default:
                    if (parent != null) {
                        parent.onCustomMessage(msg);
                    }
            }
        }
    }

    @Override
    public void open() {
    }

    @Override
    public void close() {
    }

    /**
     * Each failed attempt also posts MSG_DO_RECONNECTION, which doReconnection ignores while
     * running is true. Example: a connect times out at 5000 ms, the retry message fires near 6000
     * ms and is ignored, and the loop wakes from its 1000 ms sleep near 6000 ms and tries again.
     */
    public class ReconnectTask implements Runnable {
        public volatile boolean running;

        /**
         * Only clears the flag; the loop exits at its next check, after any connect attempt and
         * sleep in progress.
         */
        public void stop() {
            running = false;
        }

        public boolean isRunning() {
            return running;
        }

        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted() && !isConnected(WirelessClient.this) && running) {
                connectServer(getAddress(WirelessClient.this).getHost(), getAddress(WirelessClient.this).getPort());
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt status so the loop condition sees it and exits.
                    Thread.currentThread().interrupt();
                }
            }
            // Cleared on every exit so doReconnection may restart this instance.
            running = false;
        }
    }

    /**
     * Most camera-control methods from here on are empty or return null, 0 or false, for
     * subclasses to override.
     */
    @Override
    public CameraInfo getCameraInfo() {
        return null;
    }

    @Override
    public void setResolution(int width, int height) {
    }

    @Override
    public void setLinkZoom(boolean enabled) {

    }

    @Override
    public void setPosition(int x, int y, int mode) {

    }

    @Override
    public void setTrackingRegion(boolean isVisible, int x, int y, int width, int height) {

    }

    @Override
    public void setImageMode(ImageMode mode) {

    }

    @Override
    public void setBrightness(int brightness) {

    }

    @Override
    public void setContrast(int contrast) {

    }

    @Override
    public void setSaturation(int saturation) {

    }

    @Override
    public void setAutoFocus(boolean enabled) {

    }

    public void formatSdCard() {

    }

    @Override
    public void setPhotoMode(int mode) {

    }

    @Override
    public CameraWorkMode getWorkMode() {
        return null;
    }

    @Override
    public void setRegion(int left, int top, int right, int bottom, boolean isVisible) {

    }

    @Override
    public int getZoomLevel() {
        return 0;
    }

    @Override
    public void resetZoom() {

    }

    @Override
    public void rebootCamera() {

    }

    @Override
    public void setDisplayOrientation(int cameraId, int orientation, boolean mirror) {

    }

    @Override
    public void setPoint(int x, int y) {

    }

    @Override
    public void resetSettings() {

    }

    @Override
    public void setMirror(boolean enabled) {

    }

    @Override
    public void setStabilization(boolean enabled) {

    }

    @Override
    public void startRecording() {

    }

    @Override
    public void stopRecording() {

    }

    @Override
    public boolean isRecording() {
        return false;
    }

    @Override
    public void toggleFocus() {

    }

    @Override
    public void takePhoto() {

    }

    @Override
    public void setFrameRate(int value) {

    }

    /**
     * These address getters return null when mAddress is null; getAddressHost gives the URL,
     * getAddressKey the user and getAddressValue the password.
     */
    @Override
    public String getHost() {
        return mAddress != null ? mAddress.getHost() : null;
    }

    public String getAddressHost() {
        return mAddress != null ? mAddress.getUrl() : null;
    }

    public String getAddressKey() {
        return mAddress != null ? mAddress.getUser() : null;
    }

    public String getAddressValue() {
        return mAddress != null ? mAddress.getPassword() : null;
    }

    @Override
    public void setRecordAudio(boolean enabled) {

    }

    @Override
    public void setVideoEnabled(boolean enabled) {

    }

    @Override
    public void queryRange(long range, long index, ThermalCallback callback) {

    }

    @Override
    public void queryLog(long maskNum, ThermalCallback callback) {

    }

    @Override
    public void setTimeWatermark(boolean enabled) {

    }

    @Override
    public void setHdr(boolean enabled) {

    }

    @Override
    public void setWorkMode(int mode) {

    }

    @Override
    public void stopCalibration() {

    }

    @Override
    public GimbalZoomInfo getGimbalZoomInfo() {
        return null;
    }

    @Override
    public void setDemo(boolean enabled) {

    }

    @Override
    public void setGimbalAngle(int yaw, int pitch) {

    }

    @Override
    public void startCalibration() {

    }

    @Override
    public void requestCameraInfo() {

    }

    @Override
    public void resetGimbal() {

    }

    @Override
    public void lockExposure() {

    }

    @Override
    public void clearErrors() {

    }

    @Override
    public void stopStreaming() {

    }

    /**
     * Builds streamInfo once with the address file name, then refreshes four counters on each call
     * and returns the same object. Example: no parser and a wrapper that counted 2048 bytes give
     * byte count 2048 and loss, sequence and frame size 0.
     */
    @Override
    public ConnectionAttribute getStreamInfo() {
        if (streamInfo == null) {
            streamInfo = new ConnectionAttribute(TYPE_WIRELESS);
            streamInfo.setName(mAddress.getFileName());
        }
        streamInfo.setByteCount(getBaseValue());
        streamInfo.setLossCount(getLossCount());
        streamInfo.setSeq(getSeq());
        streamInfo.setFrameSize(getFrameSize());
        return streamInfo;
    }

    @Override
    public void setEV(byte level) {

    }

    @Override
    public void setNightMode(boolean enabled) {

    }

    @Override
    public void startTracking() {

    }

    @Override
    public TripodConfig getTripodConfig() {
        return null;
    }

    @Override
    public void queryMeasure() {

    }

    @Override
    public void setSettingsListener(CameraSettingsListener listener) {

    }

    @Override
    public void stopTracking() {

    }

    @Override
    public void setExposureCompensation(int value) {

    }

    @Override
    public void startMeasure() {

    }

    @Override
    public void setPictureMode(int mode) {

    }

    @Override
    public void removeMeasure() {

    }

    @Override
    public void stopCapture() {

    }

    @Override
    public void setFlip(boolean enabled) {

    }

    @Override
    public void centerGimbal() {

    }

    @Override
    public void stopMeasure() {

    }

    @Override
    public boolean isTracking() {
        return false;
    }

    @Override
    public void startCapture() {

    }

    /**
     * Reorders the arguments into the boolean-first overload, so overriding that one covers both.
     */
    @Override
    public void setTrackingRegion(int x, int y, int width, int height, boolean enabled) {
        setTrackingRegion(enabled, x, y, width, height);
    }

    @Override
    public void getPosition(int position) {

    }

    @Override
    public void refreshState() {

    }

    /**
     * These zoom and focus methods are plain public no-ops, not interface overrides.
     */
    public void requestTrackStatus() {
    }

    public void zoomIn() {
    }

    public void zoomOut() {
    }

    public void stopZoom() {
    }

    public void focusNear() {
    }

    public void focusFar() {
    }

    public void stopFocus() {
    }

    @Override
    public void resetTripod() {

    }

    @Override
    public void setLogEnabled(boolean enabled) {

    }

    @Override
    public void setTripodMode(byte mode) {

    }

    @Override
    public void setZoomRegion(boolean enabled, int startX, int startY, int endX, int endY) {

    }

    @Override
    public void startLog() {

    }

    @Override
    public void stopLog() {

    }

    @Override
    public void resetCamera() {

    }

    /**
     * Returns an empty string rather than null when mAddress is null.
     */
    @Override
    public String getName() {
        return mAddress != null ? mAddress.getFileName() : "";
    }

}
