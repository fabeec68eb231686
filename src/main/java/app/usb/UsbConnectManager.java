/*
 * Base for wired USB connections, where E is the accessory or device type. requestPermission
 * either hands an already-permitted object straight to the subclass's onPermissionGranted or
 * registers usbPermissionReceiver and asks the system, which later calls back through that
 * receiver. The subclass's initialize runs inside the constructor, and createConnectAttribute
 * supplies stats. Afterwards a parser and a protocol wrapper carry the traffic. Two listeners set
 * before a parser exists are stored in fields. Surface, decode-type and frame calls go to the
 * parser and are dropped while it is null. disconnect unregisters the receiver, closes the wrapper
 * and releases the parser.
 */
package app.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.Surface;
import android.widget.Toast;

import camera.control.CameraController;
import camera.control.CameraSettingsListener;
import camera.control.CameraWorkMode;
import camera.control.GimbalZoomInfo;
import camera.control.ImageMode;
import camera.control.ThermalCallback;
import camera.control.TripodConfig;

import com.selrevio.imagetransmission.contract.protocol.camera.CameraInfo;

import app.cyraria.ParseResult;

import app.transmission.udp.ProtocolWrapper;

import com.selrevio.imagetransmission.contract.parser.WiredRCParser;
import com.selrevio.imagetransmission.contract.protocol.IRCProtocolListener;
import com.selrevio.imagetransmission.decoder.IDecodeConfigListener;
import com.selrevio.imagetransmission.log.Logcat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import parse.ParseListener;

import res.Strings;

public abstract class UsbConnectManager<E> implements ConnectManager<E>, CameraController {
    private static final String TAG = "BaseConnectManager";
    /**
     * Receives a decode-config listener set while no parser exists. disconnect clears this field.
     */
    public IDecodeConfigListener decodeConfigListener;
    public Context mContext;
    /**
     * Null until something assigns a parser, and null again after disconnect. Every method that
     * forwards to it checks for null first.
     */
    public WiredRCParser parser;
    /**
     * Receives a protocol listener set while no parser exists. Unlike decodeConfigListener,
     * disconnect does not clear it.
     */
    public IRCProtocolListener protocolListener;
    public UsbManager usbManager;
    /**
     * Handles both permission actions that requestRcPermission can register. A granted device is
     * passed on via EXTRA_DEVICE and a refused device shows a toast. An accessory is passed on
     * only when granted, and a refusal for it is silently ignored.
     */
    public BroadcastReceiver usbPermissionReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if ("com.selrevio.image.device.ACTION_USB_PERMISSION".equals(action)) {
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    UsbDevice device=intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // The cast to E is unchecked, so this relies on E being UsbDevice for the
                    // device action.
                    onPermissionGranted((E) device);
                } else {
                    Toast.makeText(UsbConnectManager.this.mContext, Strings.usbPermissionDenied, Toast.LENGTH_SHORT).show();
                }
            } else if ("com.selrevio.image.accessory.ACTION_USB_PERMISSION".equals(action) && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                UsbAccessory accessory=intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
                onPermissionGranted((E) accessory);
            }
        }
    };
    /**
     * Transport that sends commands and counts bytes. It is null when no device is connected and
     * is set back to null by closeWrapper and disconnect.
     */
    public ProtocolWrapper wrapper;

    /**
     * Called once on every getConnectAttributes call, so each returned list holds a newly built
     * attribute.
     */
    public abstract ConnectionAttribute createConnectAttribute();

    /**
     * Runs from the base constructor before any subclass field initializers, so a subclass's own
     * initialized fields still hold default values here. mContext and usbManager are already set.
     */
    public abstract void initialize();

    /**
     * Receives the device or accessory once permission is confirmed. This happens either
     * synchronously from requestPermission or later from the broadcast receiver.
     */
    public abstract void onPermissionGranted(E e);

    public long getLossCount() {
        WiredRCParser wiredRCParser=this.parser;
        // Returns 0 when there is no parser.
        long lossCount=wiredRCParser != null ? wiredRCParser.getLossCount() : 0;
        return lossCount;
    }

    /**
     * Returns 0 when there is no wrapper.
     */
    public long getWrapperByteCount() {
        ProtocolWrapper protocolWrapper=this.wrapper;
        long byteCount=0;
        if (protocolWrapper != null) {
            byteCount=protocolWrapper.getByteCount();
        }
        return byteCount;
    }

    public UsbConnectManager(Context context) {
        // The WeakReference is dereferenced at once, so mContext keeps a plain reference to the
        // passed context.
        this.mContext=new WeakReference<>(context).get();
        // "usb" is the value of Context.USB_SERVICE.
        this.usbManager=(UsbManager)context.getSystemService("usb");
        initialize();
    }

    @Override
    public void setCyraRiaListener(IRCProtocolListener iCyraRiaListener) {
        WiredRCParser wiredRCParser=this.parser;
        if (wiredRCParser != null) {
            wiredRCParser.setCyraRiaListener(iCyraRiaListener);
        } else {
            this.protocolListener=iCyraRiaListener;
        }
    }


    @Override
    public void disconnect() {
        // Unregistering comes first. The helper swallows the exception thrown when the receiver
        // was never registered, as happens when permission was already held, so disconnect still
        // completes.
        unregisterUsbReceiver();
        ProtocolWrapper protocolWrapper=this.wrapper;
        if (protocolWrapper != null) {
            protocolWrapper.close();
            // Clearing the field after close makes a second disconnect, or a later closeWrapper,
            // skip the wrapper.
            this.wrapper=null;
        }
        WiredRCParser wiredRCParser=this.parser;
        if (wiredRCParser != null) {
            wiredRCParser.release();
            this.parser=null;
        }
        // Only the decode-config listener is dropped, so protocolListener survives a disconnect.
        this.decodeConfigListener=null;
    }



    @Override
    public void closeWrapper(E e) {
        ProtocolWrapper protocolWrapper=this.wrapper;
        if (protocolWrapper != null) {
            protocolWrapper.close();
            this.wrapper=null;
        }
    }

    @Override
    public void onSurfaceChanged(Surface surface) {
    }

    @Override
    public Surface getSurface() {
        WiredRCParser wiredRCParser=this.parser;
        // Returns null when there is no parser.
        return wiredRCParser != null ? wiredRCParser.getSurface() : null;
    }

    @Override
    public void requestPermission(E e) {
        // When permission is already held, onPermissionGranted runs at once on the caller's thread
        // and no receiver is registered. Objects that are neither an accessory nor a device are
        // ignored.
        if (e instanceof UsbAccessory) {
            if (!this.usbManager.hasPermission((UsbAccessory)e)) {
                requestRcPermission(e);
            } else {
                onPermissionGranted(e);
            }
        } else if (e instanceof UsbDevice) {
            if (!this.usbManager.hasPermission((UsbDevice)e)) {
                requestRcPermission(e);
            } else {
                onPermissionGranted(e);
            }
        }
    }

    @Override
    public List<ConnectionAttribute> getConnectAttributes() {
        // The list always holds exactly one attribute.
        ArrayList arrayList=new ArrayList();
        arrayList.add(createConnectAttribute());
        return arrayList;
    }

    @Override
    public void onSurfaceUpdate(Surface surface) {
    }

    @Override
    public void setDecodeType(int i) {
        WiredRCParser wiredRCParser=this.parser;
        if (wiredRCParser != null) {
            wiredRCParser.onDecodeTypeChanged(i);
        } else {
            // Unlike the listeners, a decode type set with no parser is logged and then lost.
            Logcat.e(TAG, "parser is null!!!");
        }
    }


    @Override
    public void setFrameListener(ParseListener parseListener) {
        WiredRCParser wiredRCParser=this.parser;
        // A frame listener set with no parser is dropped without a log.
        if (wiredRCParser != null) {
            wiredRCParser.setVideoSource(parseListener);
        }
    }

    @Override
    public boolean isSurfaceAvailable() {
        WiredRCParser wiredRCParser=this.parser;
        // Reports true when there is no parser to ask.
        return wiredRCParser != null ? wiredRCParser.isSurfaceAvailable() : true;
    }

    public final void unregisterUsbReceiver() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. It is logged here rather than propagated.
            this.mContext.unregisterReceiver(this.usbPermissionReceiver);
        } catch (IllegalArgumentException e) {
            Logcat.e(TAG, e.getMessage());
        }
    }

    public void sendCommand(ParseResult parseResult) {
        ProtocolWrapper protocolWrapper=this.wrapper;
        if (protocolWrapper != null) {
            // Commands are sent only through an open wrapper. Without one, they are logged and
            // discarded.
            protocolWrapper.send(parseResult);
        } else {
            Logcat.e(TAG, "mWrapper is null, device not connected!!!");
        }
    }
    @Override
    public void onSurfaceDestroyed(Surface surface) {
        WiredRCParser wiredRCParser=this.parser;
        if (wiredRCParser != null) {
            // Destruction is forwarded only while a parser exists.
            wiredRCParser.onSurfaceDestroy(surface);
        }
    }

    @Override
    public void setDecodeConfigListener(IDecodeConfigListener iDecodeConfigListener) {
        WiredRCParser wiredRCParser=this.parser;
        // Uses the same rule as setCyraRiaListener: forward to a live parser, otherwise store the
        // listener.
        if (wiredRCParser != null) {
            wiredRCParser.setDecodeConfigListener(iDecodeConfigListener);
        } else {
            this.decodeConfigListener=iDecodeConfigListener;
        }
    }

    public final void registerUsbReceiver(String str) {
        // The filter matches the single action passed in, so each permission request registers the
        // receiver for its own action.
        this.mContext.registerReceiver(this.usbPermissionReceiver, new IntentFilter(str));
    }


    @Override
    public void onSurfaceCreated(Surface surface) {
        WiredRCParser wiredRCParser=this.parser;
        if (wiredRCParser != null) {
            wiredRCParser.onSurfaceCreate(surface);
        }
    }

    private void requestRcPermission(Object obj) {
        int i;
        String str;
        // Both types use request code 1000. Their PendingIntents still stay distinct because the
        // intent actions differ.
        if (obj instanceof UsbAccessory) {
            i=1000;
            str="com.selrevio.image.accessory.ACTION_USB_PERMISSION";
        } else if (obj instanceof UsbDevice) {
            i=1000;
            str="com.selrevio.image.device.ACTION_USB_PERMISSION";
        } else {
            // Other types return before registering anything.
            return;
        }
        // The receiver is registered before the system is asked, so the permission broadcast
        // cannot arrive unheard.
        registerUsbReceiver(str);
        // setPackage limits the broadcast to this app. FLAG_MUTABLE lets the system add the grant
        // flag and device extras to the intent. FLAG_UPDATE_CURRENT refreshes an existing
        // PendingIntent with the same action.
        PendingIntent broadcast=PendingIntent.getBroadcast(this.mContext, i, new Intent(str).setPackage(this.mContext.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        if (obj instanceof UsbAccessory) {
            // The answer arrives later in usbPermissionReceiver under the matching action.
            this.usbManager.requestPermission((UsbAccessory)obj, broadcast);
        } else if (obj instanceof UsbDevice) {
            this.usbManager.requestPermission((UsbDevice)obj, broadcast);
        }
    }

    // The wired link carries video and link status only: camera commands do nothing on it, as
    // on WirelessClient.
    @Override public void open() { }
    @Override public void close() { }
    /**
     * Query methods return null, 0 or false. Code using this class through CameraController must
     * treat a null CameraInfo, GimbalZoomInfo, TripodConfig or CameraWorkMode as no data.
     */
    @Override public CameraInfo getCameraInfo() { return null; }
    @Override public GimbalZoomInfo getGimbalZoomInfo() { return null; }
    @Override public TripodConfig getTripodConfig() { return null; }
    @Override public int getZoomLevel() { return 0; }
    @Override public CameraWorkMode getWorkMode() { return null; }
    @Override public boolean isRecording() { return false; }
    @Override public boolean isTracking() { return false; }
    @Override public void rebootCamera() { }
    @Override public void resetTripod() { }
    @Override public void resetSettings() { }
    @Override public void clearErrors() { }
    @Override public void startCapture() { }
    @Override public void stopCapture() { }
    @Override public void takePhoto() { }
    @Override public void startRecording() { }
    @Override public void stopRecording() { }
    @Override public void setVideoEnabled(boolean enabled) { }
    @Override public void centerGimbal() { }
    @Override public void setGimbalAngle(int pitch, int roll) { }
    @Override public void resetGimbal() { }
    @Override public void resetZoom() { }
    @Override public void sendRawData(byte[] payload) { }
    @Override public void startTracking() { }
    @Override public void stopTracking() { }
    @Override public void setTrackingRegion(int x, int y, int width, int height, boolean enabled) { }
    @Override public void setLinkZoom(boolean enabled) { }
    @Override public void setWorkMode(int mode) { }
    @Override public void setRecordAudio(boolean enabled) { }
    @Override public void requestCameraInfo() { }
    @Override public void refreshState() { }
    @Override public void setFrameRate(int frameRate) { }
    @Override public void setResolution(int width, int height) { }
    @Override public void setHdr(boolean enabled) { }
    @Override public void setLogEnabled(boolean enabled) { }
    @Override public void startMeasure() { }
    @Override public void stopMeasure() { }
    @Override public void setTripodMode(byte mode) { }
    @Override public void setStabilization(boolean enabled) { }
    @Override public void setContrast(int value) { }
    @Override public void setBrightness(int value) { }
    @Override public void setSaturation(int value) { }
    @Override public void setAutoFocus(boolean enabled) { }
    @Override public void setImageMode(ImageMode mode) { }
    @Override public void setExposureCompensation(int value) { }
    @Override public void lockExposure() { }
    @Override public void setZoomRegion(boolean enabled, int startX, int startY, int endX, int endY) { }
    @Override public void setMirror(boolean enabled) { }
    @Override public void setFlip(boolean enabled) { }
    @Override public void setNightMode(boolean enabled) { }
    @Override public void startCalibration() { }
    @Override public void stopCalibration() { }
    @Override public void startLog() { }
    /**
     * The callbacks passed to queryLog and queryRange are never invoked, so code waiting on them
     * gets no answer.
     */
    @Override public void queryLog(long timestamp, ThermalCallback callback) { }
    @Override public void queryRange(long start, long end, ThermalCallback callback) { }
    @Override public void setDisplayOrientation(int orientation, int mode, boolean watermarkOn) { }
    @Override public void setTimeWatermark(boolean enabled) { }
    @Override public void toggleFocus() { }
    @Override public void setPoint(int x, int y) { }
    @Override public void getPosition(int position) { }
    @Override public void setPosition(int x, int y, int zoom) { }
    @Override public void setPhotoMode(int mode) { }
    /**
     * The settings listener is not stored, so it never receives events from this class.
     */
    @Override public void setSettingsListener(CameraSettingsListener listener) { }

}
