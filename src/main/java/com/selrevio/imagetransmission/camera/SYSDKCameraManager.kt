/*
 * Wraps a DoubleConnectionClient for camera control and turns its callbacks into listener
 * notifications posted on the main thread. Most setters forward to the client when one is present
 * and do nothing otherwise. The manager registers itself as the callback on channels 1 and 2 at
 * construction, and updateClient registers it again. Record status and result callbacks keep
 * per-camera-URL maps of recording state, so session listeners hear about a change only when that
 * state flips. While a camera reports status 3, a self-rescheduling handler message 100 notifies
 * session listeners every 6 seconds; release stops it and clears the listener lists.
 */
package com.selrevio.imagetransmission.camera

import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.annotation.Keep
import app.callback.CameraInfoListener
import app.callback.CombinedListener
import app.callback.SessionListener
import app.callback.StatusListener
import app.callback.ZoomListener
import camera.control.CameraWorkMode
import camera.control.ImageMode
import camera.control.ThermalPoint
import camera.control.ThermalRectTempInfo
import camera.control.TrackStatus
import camera.control.TripodConfig
import com.selrevio.imagetransmission.connection.wireless.DoubleConnectionClient
import com.selrevio.imagetransmission.contract.protocol.camera.CameraInfo
import com.selrevio.imagetransmission.log.Logcat
import java.lang.ref.WeakReference

open class SYSDKCameraManager(open var client: DoubleConnectionClient?) : CombinedListener {

    /**
     * With no client, init registers nothing, so no callbacks arrive until updateClient is called.
     */
    constructor() : this(null)

    /**
     * Marked with Keep so the constant names survive code shrinking; each pair uses a positive
     * value, a negative value and zero for stop.
     */
    companion object {

        // zoom and focus
        @Keep
        const val ZOOM_STOP: Int = 0

        @Keep
        const val ZOOM_IN: Int = 1

        @Keep
        const val ZOOM_OUT: Int = -1

        @Keep
        const val FOCUS_STOP: Int = 0

        @Keep
        const val FOCUS_DISTANCE: Int = 1

        @Keep
        const val FOCUS_CLOSE_SHOT: Int = -1

        @Keep
        const val VIDEO_OUTPUT_HDMI: Int = 0

        @Keep
        const val VIDEO_OUTPUT_CVBS: Int = 1

        @Keep
        const val VIDEO_OUTPUT_OFF: Int = 2
    }

    /**
     * Created eagerly; receives record, file-validity and data-lost notifications.
     */
    val sessionListeners: MutableList<SessionListener> = ArrayList()

    /**
     * Stays null until the first setFeedbackListener call; notifyFeedback does nothing while it is
     * null.
     */
    private var feedbackListeners: MutableList<FeedbackListener>? = null

    private var zoomListeners: MutableList<ZoomListener>? = null

    /**
     * Created eagerly, and addCameraInfoListener recreates it if it has been set to null.
     */
    private var cameraInfoListeners: MutableList<CameraInfoListener>? = ArrayList()

    /**
     * Holds the manager only weakly, so a queued message does not keep the manager reachable.
     */
    val handler = CameraHandler(WeakReference(this))

    /**
     * Last known recording flag per camera URL; a missing entry reads as null, so the first status
     * for a URL always differs and notifies.
     */
    private val recordingStates = HashMap<String, Boolean?>()

    /**
     * Last raw status per camera URL, as reported to onRecordStatus.
     */
    private val recordStatuses = HashMap<String, Int?>()

    init {
        // register this manager on both client channels
        client?.also {
            // Both channels point at this manager here, whereas updateClient uses statusListener
            // for channel 2.
            it.setClientParams(1, this)
            it.setClientParams(2, this)
        }
    }

    open fun onResetChanged(a: Int) {
    }

    open fun setBitrate(bitrate: Int) {
        client?.setBitrate(bitrate)
    }

    fun addCameraInfoListener(l: CameraInfoListener) {
        // The list is created on first use, and a listener already present is not added twice.
        cameraInfoListeners ?: run { cameraInfoListeners = ArrayList() }
        if (!cameraInfoListeners!!.contains(l)) {
            cameraInfoListeners?.add(l)
        }
    }

    open fun setContrast(a: Int) {
    }

    fun setZoomListener(l: ZoomListener) {
        zoomListeners ?: run { zoomListeners = ArrayList() }
        zoomListeners?.also {
            if (!it.contains(l)) {
                it.add(l)
            }
        }
    }

    open fun setSaturation(a: Int) {
    }

    fun setFeedbackListener(l: FeedbackListener) {
        feedbackListeners ?: run { feedbackListeners = ArrayList() }
        feedbackListeners?.also {
            if (!it.contains(l)) {
                it.add(l)
            }
        }
    }

    open fun onFpsChanged(a: Int) {
    }

    fun setSessionListener(l: SessionListener) {
        if (!sessionListeners.contains(l)) {
            sessionListeners.add(l)
        }
    }

    open fun setResolution(a: Int) {
    }

    override fun onIndexChanged(i: Int) {
        super.onIndexChanged(i)
    }

    override fun onWorkModeChanged(b: CameraWorkMode?) {
        super.onWorkModeChanged(b)
    }

    open fun setPosition(product: Int, yaw: Int, pitch: Int) {
        client?.setPosition(product, yaw, pitch)
    }

    open fun onMuteChanged(a: Int) {
    }

    open fun setHdr(product: Int, enabled: Boolean) {
        client?.setHdr(product, enabled)
    }

    fun getCameraInfo(product: Int): CameraInfo? {
        return client?.getCameraInfo(product)
    }

    open fun setImageMode(product: Int, model: ImageMode) {
        client?.setQuality(product, model)
    }

    fun getCameraType(product: Int): Int {
        // Returns 0 when there is no client or the client has no info for the product.
        return client?.getCameraInfo(product)?.cameraType ?: 0
    }

    open fun triggerThermalShutter(product: Int) {
        client?.setDenoise(product)
    }

    open fun onFlagChanged(a: Int, b: Boolean) {
    }

    // index as taken by setResolution; 1 (1280*720) when unknown
    open fun getResolutionIndex(product: Int, channel: Int): Int {
        // A missing client, camera info or stream parameters all fall back to index 1, the same as
        // an unknown size.
        val info = client?.getCameraInfo(product) ?: return 1
        val parameter = info.getStreamParameters(channel) ?: return 1
        val width = parameter.resolutionWidth
        val height = parameter.resolutionHeight
        // Inverse of the setResolution table, e.g. 1920*1080 gives 2; a size such as 800*600 logs
        // a warning and returns 1.
        return if (width == 640 && height == 480) {
            0
        } else if (width == 1280 && height == 720) {
            1
        } else if (width == 1920 && height == 1080) {
            2
        } else if (width == 2560 && height == 1440) {
            3
        } else if (width == 3840 && height == 2160) {
            4
        } else {
            Logcat.w("SYCameraManager", "undefined resolution: $width*$height")
            1
        }
    }

    open fun setPairValue(product: Int, parameter: Int, value: Int) {
        client?.setPairValue(product, parameter, value)
    }

    override fun onConfigChanged(c: TripodConfig) {
        super.onConfigChanged(c)
    }

    override fun onSwitchChanged(b: Boolean) {
        super.onSwitchChanged(b)
    }

    override fun onRecordStateChanged(b: Boolean) {
        super.onRecordStateChanged(b)
    }

    open fun setValue(product: Int, zoom: Int) {
        client?.setValue(product, zoom)
    }

    open fun onBoolOptionChanged(u: Int, b: Boolean) {
    }

    override fun onStateChanged(t: TrackStatus) {
        super.onStateChanged(t)
    }

    open fun setTimeout(product: Int, timeout: Int) {
        client?.setTimeout(product, timeout)
    }

    /**
     * Reads the client's own state rather than recordingStates, and requires a client to be set.
     */
    open fun isRecording(product: Int): Boolean {
        return client!!.isRecording(product)
    }

    open fun setEnabled(function: Int, enabled: Boolean) {
        client?.setEnabled(function, enabled)
    }

    override fun onErrorCode(code: Int) {
        // Error codes go to the feedback listeners on the main thread.
        notifyFeedback(code)
    }

    override fun onThermalRangeChanged(t: ThermalRectTempInfo) {
        super.onThermalRangeChanged(t)
    }

    // true if any camera has a record status other than 2 or -1
    fun hasActiveRecordStatus(): Boolean {
        // Example: statuses {a: 2, b: 3} give true because of b; {a: -1} or an empty map give
        // false.
        return recordStatuses.keys.any { recordStatuses[it] != 2 && recordStatuses[it] != -1 }
    }

    open fun setResolution(product: Int, channel: Int, levelIndex: Int) {
        var width: Int
        var height: Int
        // Any index outside 0..4 falls back to 1280*720, so levelIndex 9 sends 1280 by 720 to
        // setRegionRect.
        when (levelIndex) {
            0 -> {
                width = 640
                height = 480
            }
            1 -> {
                width = 1280
                height = 720
            }
            2 -> {
                width = 1920
                height = 1080
            }
            3 -> {
                width = 2560
                height = 1440
            }
            4 -> {
                width = 3840
                height = 2160
            }
            else -> {
                width = 1280
                height = 720
            }
        }
        client?.setRegionRect(product, channel, width, height)
    }

    open fun notifyCameraInfoChanged(info: CameraInfo, channel: Int = 1) {
        // One post per listener; the list is read now, so a listener added after this call misses
        // this update.
        for (l in cameraInfoListeners!!) {
            handler.post {
                l.onCameraInfoChanged(info)
            }
        }
    }

    override fun onLinkChanged(b: Boolean) {
        super.onLinkChanged(b)
    }

    open fun setSpeed(product: Int, speed: Int) {
        client?.setSpeed(product, speed)
    }

    open fun onBoolValueChanged(u: Int, i: Boolean) {
    }

    open fun notifyFeedback(code: Int, channel: Int = 1) {
        // Skipped entirely until a feedback listener has been set.
        feedbackListeners?.also {
            for (l in it) {
                handler.post {
                    l.onFeedback(code)
                }
            }
        }
    }

    override fun onOffsetChanged(x: Float, y: Float) {
        super.onOffsetChanged(x, y)
    }

    open fun onIntOptionChanged(u: Int, channel: Int) {
    }

    override fun onAiTrackPositionChanged(type: Int, selected: Boolean, left: Int, top: Int, width: Int, height: Int) {
    }

    open fun onLockChanged(channel: Int, reset: Boolean) {
    }

    open fun notifyRecordChanged(cameraUrl: String, startRecord: Boolean) {
        for (l in sessionListeners) {
            // Posting moves the call onto the main looper even when the client callback arrives on
            // another thread.
            handler.post {
                l.onRecordChanged(cameraUrl, startRecord)
            }
        }
    }

    open fun onLevelChanged(u: Int, s: Int) {
    }

    override fun onQualityChanged(l: Int) {
        super.onQualityChanged(l)
    }

    override fun onFocusChanged(l: Boolean) {
        super.onFocusChanged(l)
    }

    open fun startRecord(product: Int) {
        client?.startRecord(product)
    }

    open fun stopRecord(product: Int) {
        client?.stopRecord(product)
    }

    override fun onModelChanged(m: ImageMode?) {
        super.onModelChanged(m)
    }

    override fun onLockChanged(l: Boolean) {
        super.onLockChanged(l)
    }

    open fun notifyRecordDataLost(channel: Int = 1) {
        for (l in sessionListeners) {
            handler.post {
                // Called by the message-100 loop, once per tick for every session listener.
                l.onRequested()
            }
        }
    }

    open fun onGainChanged(u: Int) {
    }

    override fun onStatusCodeChanged(s: Int) {
        super.onStatusCodeChanged(s)
    }

    override fun onRecordStatus(cameraUrl: String, status: Int) {
        // statuses 1 and 3 count as recording
        val record = status == 1 || status == 3
        Logcat.d("CameraManager", "onRecordStatus, cameraUrl: $cameraUrl, status: $status, mRecordStatus: " + recordStatuses[cameraUrl].toString())
        if (status == 3) {
            // message 100 starts the periodic record data check
            if (recordStatuses[cameraUrl] == null || recordStatuses[cameraUrl] != status) {
                // Removing first ensures only one message-100 chain is ever pending.
                handler.removeMessages(100)
                handler.sendEmptyMessage(100)
            }
        } else {
            handler.removeMessages(100)
        }

        // Sent on every call, repeated statuses included; only status 2 marks the file invalid.
        notifyFileChanged(cameraUrl, status != 2)
        // Stored after the status-3 check, because that check compares against the previous
        // status.
        recordStatuses[cameraUrl] = status
        // Example: statuses 1 then 3 are both recording, so the second sends nothing; 3 then 2
        // sends false.
        if (recordingStates[cameraUrl] != record) {
            notifyRecordChanged(cameraUrl, record)
        }
        recordingStates[cameraUrl] = record
    }

    override fun onFrameRateChanged(r: Int) {
        super.onFrameRateChanged(r)
    }

    fun updateClient(client: DoubleConnectionClient) {
        this.client = client
        // The old client is left as it was; only the new one gets this manager on channel 1.
        client.setClientParams(1, this@SYSDKCameraManager)

        // The base class yields null here, so channel 2 is registered only when a subclass
        // supplies a listener.
        val listener = statusListener
        Logcat.d("SYCameraManager", "updateClient, secondListener: $listener")
        listener?.also {
            client.setClientParams(2, it)
        }
    }

    override fun onRecordingStateChanged(b: Boolean) {
        super.onRecordingStateChanged(b)
    }

    open fun notifyScaleSize(scale: Float, channel: Int = 1) {
        zoomListeners?.also {
            for (l in it) {
                handler.post {
                    l.onZoomChanged(scale)
                }
            }
        }
    }

    override fun onStreamEnabled(l: Boolean) {
        super.onStreamEnabled(l)
    }

    override fun onLogReceived(b: String) {
        super.onLogReceived(b)
    }

    override fun onSizeChanged(s: Int, f: Int) {
        super.onSizeChanged(s, f)
    }

    override fun onProgressChanged(p: Int) {
        super.onProgressChanged(p)
    }

    /**
     * Null in this class; subclasses override it to supply the channel-2 listener used by
     * updateClient.
     */
    open val statusListener: StatusListener?
        get() = null

    override fun onBitrateChanged(b: Int) {
        super.onBitrateChanged(b)
    }

    open fun notifyFileChanged(cameraUrl: String, fileValid: Boolean) {
        for (l in sessionListeners) {
            handler.post {
                l.onFileChanged(cameraUrl, fileValid)
            }
        }
    }

    override fun onRecordResult(cameraUrl: String, type: Int, succeed: Boolean) {
        Logcat.d("CameraManager", "onRecordResult, type: $type, succeed: $succeed, mIsRecording: ${recordingStates[cameraUrl]}")
        // Type 1 means a successful start and type 0 a successful stop; failures and other types
        // are ignored.
        if (type == 1 && succeed) {
            // Shares recordingStates with onRecordStatus, so a result that confirms a state
            // already reported by status notifies nothing.
            if (recordingStates[cameraUrl] != true) {
                recordingStates[cameraUrl] = true
                notifyRecordChanged(cameraUrl, true)
            }
        } else if (type == 0 && succeed) {
            if (recordingStates[cameraUrl] == true) {
                recordingStates[cameraUrl] = false
                notifyRecordChanged(cameraUrl, false)
            }
        }
    }

    override fun onThermalTempChanged(t: ThermalPoint) {
        super.onThermalTempChanged(t)
    }

    override fun onCameraInfoChanged(info: CameraInfo?) {
        // A null info is dropped, and listeners are not called.
        notifyCameraInfoChanged(info ?: return)
    }

    override fun onMotionChanged(enabled: Boolean) {
        super.onMotionChanged(enabled)
    }

    override fun onZoomRatioChanged(f: Float) {
        // Zoom ratios reach the zoom listeners through notifyScaleSize on the main thread.
        notifyScaleSize(f)
    }

    override fun onTemperatureRangeChanged(a: ThermalPoint, b: ThermalPoint) {
        super.onTemperatureRangeChanged(a, b)
    }

    override fun onRotationChanged(l: Boolean) {
        super.onRotationChanged(l)
    }

    open fun handleRecordMessage(msg: Message) {
        when (msg.what) {
            // repeats every 6 seconds until removed
            100 -> {
                // The first tick fires when onRecordStatus sends the message, then every 6000 ms
                // until a non-3 status or release removes it.
                notifyRecordDataLost()
                // Removing before the delayed send keeps at most one copy of message 100 queued.
                handler.removeMessages(100)
                handler.sendEmptyMessageDelayed(100, 6000L)
            }
            else -> {
            }
        }
    }

    override fun onMuteChanged(enabled: Boolean) {
        super.onMuteChanged(enabled)
    }

    override fun onZoomChanged(zoom: Float) {
        super.onZoomChanged(zoom)
    }

    override fun onFlipChanged(enabled: Boolean) {
        super.onFlipChanged(enabled)
    }

    open fun release() {
        // Stops the data-lost loop first; runnables already posted by the notify methods are not
        // removed by this call.
        handler.removeMessages(100)
        // The client is left untouched, so callbacks can still arrive and simply find no
        // listeners.
        sessionListeners.clear()
        feedbackListeners?.clear()
        zoomListeners?.clear()
        cameraInfoListeners?.clear()
    }

    override fun onExposureChanged(exp: Int) {
        super.onExposureChanged(exp)
    }

    fun removeSessionListener(l: SessionListener) {
        sessionListeners.remove(l)
    }

    open fun restartStream(channel: Int) {
        // Takes a channel rather than a product, unlike most forwarders here.
        client?.restartStream(channel)
    }

    override fun onResolutionChanged(l: Int) {
        super.onResolutionChanged(l)
    }

    open fun flushBuffer(channel: Int) {
        client?.flushBuffer(channel)
    }

    override fun onPowerChanged(p: Boolean) {
        super.onPowerChanged(p)
    }

    open fun onStreamResumed(a: Int) {
    }

    open fun onStreamStopped(a: Int) {
    }

    override fun onLevelChanged(l: Int) {
        super.onLevelChanged(l)
    }

    /**
     * Bound to the main looper, so handleRecordMessage and every posted notification run on the
     * main thread.
     */
    class CameraHandler(private val camera: WeakReference<SYSDKCameraManager>) : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // If the manager has been collected, the message is dropped.
            camera.get()?.also {
                it.handleRecordMessage(msg)
            }
        }

    }
}
