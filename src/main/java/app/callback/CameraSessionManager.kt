/*
 * Connects the camera SDK's callbacks to the app's screens and the screens' commands back to the
 * camera connection client. Callbacks that change a camera setting run the inherited handler first
 * and then send the same values to the client. Callbacks that report a state go to typed listener
 * lists, and each listener call is posted to `handler`, so listeners run when that handler gets to
 * them rather than inside the callback. Commands take a camera index and reach the client through
 * a safe call, so with a null client they do nothing. A few flags (recording, streamActive,
 * storageState, laserRangingOn) are written by callbacks and read by the query methods; sounds are
 * set up in init and freed in release.
 */
package app.callback

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Message
import camera.control.AckCallback
import camera.control.CameraParameters
import camera.control.CameraWorkMode
import camera.control.ImageMode
import camera.control.ThermalCallback
import camera.control.ThermalPoint
import camera.control.ThermalRectTempInfo
import camera.control.TrackStatus
import camera.control.TripodConfig
import com.selrevio.imagetransmission.camera.SYSDKCameraManager
import com.selrevio.imagetransmission.connection.wireless.DoubleConnectionClient
import com.selrevio.imagetransmission.log.Logcat
import java.lang.ref.WeakReference
import sound.SoundResources

/**
 * The primary constructor takes the context weakly and a client that may be null; the secondary
 * constructor at the end passes null for the client.
 */
class CameraSessionManager(
    contextReference: WeakReference<Context>,
    sYSDKConnectionClient: DoubleConnectionClient?
) : SYSDKCameraManager(sYSDKConnectionClient), FrameDataListener {

    /** The base class calls its client `client`; this class was written naming it so. */
    private val sDKConnectionClient get() = client

    /**
     * The lists below are filled by the add and set methods, which skip listeners already present,
     * and read by the notify and dispatch methods.
     */
    var tripodConfigListeners = mutableListOf<ConfigListener>()
    /**
     * Receives the storage flag from onStorageChanged through notifyBoolChanged.
     */
    var boolListeners = mutableListOf<EnabledListener>()

    /**
     * Receives the boot-record flag as onToggled2.
     */
    var modeListeners = mutableListOf<ToggleListener>()

    /**
     * Receives two kinds of event: the sharpness code as onStateCodeChanged and the flip flag as
     * onRecordingChanged.
     */
    var statusListeners = mutableListOf<StateFlagListener>()

    /**
     * Shared by several events: track status, image model, track count, enabled flag, mode number
     * and the recording flag all go to this list.
     */
    var cameraListeners = mutableListOf<DeviceStateListener>()

    /**
     * Written only by onHdrChanged and reset in release; isRecording returns it for any channel.
     */
    var recording = false

    /**
     * Written by onLogChanged and read by isStreamActive.
     */
    var streamActive = false
    /**
     * Receives the HDR flag that onHdrChanged stores in `recording`.
     */
    val recordListeners = mutableListOf<EnabledListener2>()

    /**
     * Receives the viewport flag, rotation, position and scale events.
     */
    val zoomListeners = mutableListOf<ViewportListener>()

    /**
     * Filled by addColorListener and by the addCameraListener overload that takes a
     * ParameterListener; receives stabilization, watermark, work state, brightness and error code
     * events.
     */
    val gimbalListeners = mutableListOf<ParameterListener>()

    /**
     * Receives the temperature limits and the auto flag.
     */
    val thermalRangeListeners = mutableListOf<LimitListener>()

    val workModeListeners = mutableListOf<WorkModeListener>()

    val pendingObjects = mutableListOf<Any>()
    /**
     * Receives rectangle temperature info; filled by setThermalRangeListener, not by
     * addThermalRangeListener.
     */
    val thermalInfoListeners = mutableListOf<ThermalRangeListener>()
    val thermalTempListeners = mutableListOf<ThermalTempListener>()

    /**
     * Receives status codes from onStatusCodeChanged as onLevelChanged.
     */
    val countListeners = mutableListOf<LevelListener>()

    /**
     * Receives the version text from onVersionChanged.
     */
    val logListeners = mutableListOf<TextListener>()

    /**
     * Receives both the track index and the camera mode number.
     */
    val trackListeners = mutableListOf<IndexListener>()

    val sensorListeners = mutableListOf<ToggleListener2>()

    /**
     * Read once by initSounds; the weak reference does not keep the context alive.
     */
    var contextReference = contextReference
    var soundPool: SoundPool? = null
    /**
     * Both sound ids stay -1 until initSounds has loaded them; release tests for -1 before
     * stopping a stream.
     */
    var startSoundId = -1
    var endSoundId = -1

    /** Storage as last reported: 0 not yet, 1 ready, 2 not usable. */
    private var storageState = 0

    /** Set by the camera's laser (auto-focus flag) report. */
    private var laserRangingOn = false
    /**
     * Stream ids returned by SoundPool.play, kept so release can stop a sound still playing; they
     * are 0 when no pool exists.
     */
    private var startStreamId = 0
    private var endStreamId = 0


    /**
     * Runs before any callback can arrive, so the pool and sound ids are set when notifyFeedback
     * or notifyRecordChanged first play a sound.
     */
    init {
        initSounds()
    }

    /**
     * Builds a pool with one stream, so only one sound plays at a time, and loads the start and
     * end sounds; the non-null assertions cannot fail because the pool was just built.
     */
    fun initSounds() {
        // 初始化音效
        val context = contextReference.get()
        // 初始化SoundPool
        soundPool = SoundPool.Builder()
            .setMaxStreams(1) // 设置最大播放数量为1
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build()
            )
            .build()

        // 加载音效文件
        startSoundId = soundPool?.load(context, SoundResources.startSound, 1)!!
        // SoundPool loads in the background, so a play request made before loading finishes can
        // give no sound.
        endSoundId = soundPool?.load(context, SoundResources.endSound, 1)!!
    }


    /**
     * Setter-style overrides such as this one call super first; the elvis return drops a null
     * state so listeners only get non-null values.
     */
    override fun onTrackStatusChanged(state: TrackStatus?) {
        super.onTrackStatusChanged(state)
        notifyDeviceStateChanged(state ?: return)
    }

    /**
     * The mode number reaches trackListeners as onCountChanged.
     */
    override fun onCameraModeChanged(i: Int) {
        super.onCameraModeChanged(i)
        dispatchTrackState(i)
    }

    /**
     * Forwards the track rectangle unchanged to the client's setWhiteBalance, without calling
     * super.
     */
    override fun onAiTrackPositionChanged(
        i: Int,
        selected: Boolean,
        centerX: Int,
        centerY: Int,
        width: Int,
        height: Int
    ) {
        sDKConnectionClient?.setWhiteBalance(i, selected, centerX, centerY, width, height)
    }

    /**
     * The index goes to trackListeners after super has handled it.
     */
    override fun onIndexChanged(trackIndex: Int) {
        super.onIndexChanged(trackIndex)
        dispatchTrackIndex(trackIndex)
    }

    /**
     * Super is not called; a null work mode is dropped before listeners.
     */
    override fun onWorkModeChanged(workMode: CameraWorkMode?) {
        notifyWorkModeChanged(workMode ?: return)
    }

    override fun onModeChanged(i: Int) {
        super.onModeChanged(i)
        dispatchCameraInt(i)
    }

    /**
     * From here the setter overrides follow one order: super with the values, then the client with
     * the same values; with a null client only super runs.
     */
    override fun onFlagChanged(i: Int, z: Boolean) {
        super.onFlagChanged(i, z)
        sDKConnectionClient?.setFlag(i, z)
    }

    override fun onBoolOptionChanged(i: Int, z: Boolean) {
        super.onBoolOptionChanged(i, z)
        sDKConnectionClient?.setBoolOption(i, z)
    }

    /**
     * Super is not called; the value reaches statusListeners as a state code.
     */
    override fun onSharpnessChanged(i: Int) {
        notifyStatusCodeChanged(i)
    }

    override fun onBoolValueChanged(i: Int, z: Boolean) {
        super.onBoolValueChanged(i, z)
        sDKConnectionClient?.setBoolValue(i, z)
    }

    override fun onIntOptionChanged(i: Int, i2: Int) {
        super.onIntOptionChanged(i, i2)
        sDKConnectionClient?.setIntOption(i, i2)
    }

    override fun onLockChanged(i: Int, z: Boolean) {
        super.onLockChanged(i, z)
        sDKConnectionClient?.setLock(i, z)
    }

    override fun onResetChanged(i: Int) {
        super.onResetChanged(i)
        sDKConnectionClient?.reset(i)
    }

    override fun setContrast(i: Int) {
        super.setContrast(i)
        sDKConnectionClient?.setContrast(i)
    }

    override fun setSaturation(i: Int) {
        super.setSaturation(i)
        sDKConnectionClient?.setSaturation(i)
    }

    override fun onFpsChanged(i: Int) {
        super.onFpsChanged(i)
        sDKConnectionClient?.setFps(i)
    }

    override fun setResolution(i: Int) {
        super.setResolution(i)
        sDKConnectionClient?.setResolution(i)
    }

    /**
     * The data-path overrides forward their arguments and callback object to the client without
     * calling super, so the client reports results through that same callback.
     */
    override fun onFrameMetaChanged(
        i: Int,
        i2: Long,
        j3: Long,
        thermalCallback: ThermalCallback
    ) {
        sDKConnectionClient?.sendDataRequest(i, i2, j3, thermalCallback)
    }

    override fun onFrameReceived(i: Int, i2: Long, bArr: ByteArray) {
        sDKConnectionClient?.sendData(i, i2, bArr)
    }

    override fun onStreamDataReceived(
        i: Int,
        i2: Long,
        j3: Long,
        bArr: ByteArray,
        thermalCallback: ThermalCallback
    ) {
        sDKConnectionClient?.sendPacket(i, i2, j3, bArr, thermalCallback)
    }

    /**
     * A packet and its ack callback go to the client's retransmission call with the arguments in
     * the same order.
     */
    override fun onPacketReceived(i: Int, i2: Long, i3: Int, bArr: ByteArray, ackCallback: AckCallback) {
        sDKConnectionClient?.dataTransferRetransmission(i, i2, i3, bArr, ackCallback)
    }

    override fun onMuteChanged(i: Int) {
        super.onMuteChanged(i)
        sDKConnectionClient?.setMute(i)
    }

    override fun onGainChanged(i: Int) {
        super.onGainChanged(i)
        sDKConnectionClient?.setGain(i)
    }

    /**
     * Code 0 plays the start sound before super runs; any other code plays nothing. If the pool is
     * null the stream id becomes 0.
     */
    override fun notifyFeedback(i: Int, i2: Int) {
        if (i == 0) {
            startStreamId = soundPool?.play(startSoundId, 1F, 1F, 1, 0, 1F) ?: 0
        }
        super.notifyFeedback(i, i2)
    }

    /**
     * The end sound plays after super, and only when playing is true.
     */
    override fun notifyRecordChanged(cameraUrl: String, playing: Boolean) {
        super.notifyRecordChanged(cameraUrl, playing)
        if (playing) {
            endStreamId = soundPool?.play(endSoundId, 1F, 1F, 1, 0, 1F) ?: 0
        }
    }

    /**
     * The flip flag reaches statusListeners as onRecordingChanged.
     */
    override fun onFlipChanged(z: Boolean) {
        notifyFlipChanged(z)
    }

    override fun onStreamResumed(i: Int) {
        super.onStreamResumed(i)
        sDKConnectionClient?.resumeStream(i)
    }

    override fun onStreamStopped(i: Int) {
        super.onStreamStopped(i)
        sDKConnectionClient?.stopStream(i)
    }

    /**
     * Super receives the model even when it is null; listeners only get a non-null model.
     */
    override fun onModelChanged(model: ImageMode?) {
        super.onModelChanged(model)
        notifyModelChanged(model ?: return)
    }

    override fun onVersionChanged(logs: String) {
        notifyTextChanged(logs)
    }


    /**
     * The boot-record flag reaches modeListeners.
     */
    override fun onBootRecordStatus(z: Boolean) {
        notifyModeFlagChanged(z)
    }


    override fun onAutoChanged(z: Boolean) {
        notifyThermalRangeFlagChanged(z)
    }


    /**
     * The status value reaches cameraListeners as onStatusChanged.
     */
    override fun onStatusChanged(i: Int) {
        notifyTrackCountChanged(i)
    }

    override fun onStabilizationChanged(z: Boolean) {
        super.onStabilizationChanged(z)
        notifyGimbalFlagChanged(z)
    }

    override fun onPointTempChanged(thermalTempInfo: ThermalPoint?) {
        notifyThermalTempChanged(thermalTempInfo ?: return)
    }

    /**
     * Reaches cameraListeners as onActiveChanged and leaves the `recording` field alone, which
     * follows onHdrChanged instead.
     */
    override fun onRecordingChanged(z: Boolean) {
        dispatchCameraMute(z)
    }

    /**
     * Stored first so isLaserRangingOn answers without asking the camera.
     */
    override fun onAutoFocusChanged(z: Boolean) {
        laserRangingOn = z
        notifyViewportFlagChanged(z)
    }

    /**
     * Each listener gets its own posted call, and the flag is captured at the time of the call.
     */
    fun notifyViewportFlagChanged(flag: Boolean) {
        for (listener in zoomListeners) {
            handler.post { listener.onViewportEnabledChanged(flag) }
        }
    }

    /**
     * The value reaches countListeners as a level.
     */
    override fun onStatusCodeChanged(limit: Int) {
        dispatchCountChanged(limit)
    }

    /**
     * The work-state value reaches gimbalListeners as onBitrateChanged.
     */
    override fun onWorkStateChanged(position: Int) {
        notifyGimbalValueChanged(position)
    }

    /**
     * Both points must be non-null; if either is null, nothing is dispatched.
     */
    override fun onTemperatureLimitChanged(max: ThermalPoint?, min: ThermalPoint?) {
        notifyThermalRangeChanged(max ?: return, min ?: return)
    }

    /**
     * The field is set before the post, so a listener calling isRecording already sees the new
     * value.
     */
    override fun onHdrChanged(z: Boolean) {
        recording = z
        notifyRecordFlagChanged(recording)
    }

    /**
     * After super, the code goes to gimbalListeners as onStatusChanged.
     */
    override fun onErrorCode(code: Int) {
        super.onErrorCode(code)
        notifyGimbalAngleChanged(code)
    }

    /**
     * Not an override: an entry point that passes rotation to zoomListeners.
     */
    fun onRotationChanged(f: Float) {
        dispatchZoom(f)
    }

    override fun onPositionChanged(i: Int, i2: Int) {
        dispatchZoomSize(i, i2)
    }

    /**
     * Passes the two scale values to zoomListeners in the same order.
     */
    fun onScaleChanged(f: Float, f2: Float) {
        dispatchZoomRange(f, f2)
    }

    fun onSensorEnabledChanged(z: Boolean) {
        dispatchSensorFlag(z)
    }


    /**
     * A null rectangle is dropped; otherwise thermalInfoListeners receive it.
     */
    override fun onThermalRectTemp(thermalTempInfo: ThermalRectTempInfo?) {
        dispatchThermalInfo(thermalTempInfo ?: return)
    }

    override fun onLevelChanged(i: Int, i2: Int) {
        super.onLevelChanged(i, i2)
        sDKConnectionClient?.setLevel(i, i2)

    }

    override fun onTripodConfigChanged(config: TripodConfig?) {
        dispatchTripodConfig(config ?: return)

    }

    /**
     * The brightness value reaches gimbalListeners as onHeightChanged.
     */
    override fun onBrightnessChanged(height: Int) {
        dispatchGimbalCode(height)
    }

    /**
     * The flag is stored before the notify, so isStreamActive matches what listeners are told.
     */
    override fun onLogChanged(z: Boolean) {
        super.onLogChanged(z)
        streamActive = z
        notifyLogFlagChanged(streamActive)
    }

    override fun onEnabledChanged(z: Boolean) {
        super.onEnabledChanged(z)
        notifyCameraFlagChanged(z)
    }

    override fun handleRecordMessage(msg: Message) {
        super.handleRecordMessage(msg)
    }

    override fun onTimeWatermarkChanged(z: Boolean) {
        super.onTimeWatermarkChanged(z)
        notifyTimeWatermarkChanged(z)
    }


    /**
     * A report of true stores 1 and false stores 2; getStorageState reads this value.
     */
    override fun onStorageChanged(z: Boolean) {
        storageState = if (z) 1 else 2
        notifyBoolChanged(z)
    }


    /**
     * Clears the listener lists named below, stops sounds and releases the pool. Calls already
     * posted to the handler still run, because clearing a list does not withdraw posts.
     */
    override fun release() {
        super.release()
        modeListeners.clear()
        logListeners.clear()
        tripodConfigListeners.clear()
        countListeners.clear()
        statusListeners.clear()
        zoomListeners.clear()
        pendingObjects.clear()
        thermalInfoListeners.clear()
        thermalTempListeners.clear()
        workModeListeners.clear()
        cameraListeners.clear()
        trackListeners.clear()
        sensorListeners.clear()

        // Each stop is tied to its sound having loaded; the stream id is whatever the last play
        // returned.
        if (startSoundId != -1) {
            soundPool?.stop(startStreamId)
        }
        if (endSoundId != -1) {
            soundPool?.stop(endStreamId)
        }
        soundPool?.release()
        // Reset so isRecording reports false after release.
        recording = false
    }


    /**
     * Each command goes to the client's method for the camera given by index (1 or 2); the
     * client's name is noted where it differs from the call it makes on the camera client.
     */
    fun takePhoto(i: Int) {
        // setImageMode(int) takes the photo
        sDKConnectionClient?.setImageMode(i)
    }

    /**
     * The recording commands go straight to the client without calling super.
     */
    override fun startRecord(i: Int) {
        sDKConnectionClient?.startRecord(i)
    }

    override fun stopRecord(i: Int) {
        sDKConnectionClient?.stopRecord(i)
    }

    fun centerGimbal(i: Int) {
        // flushBuffer centres the gimbal
        sDKConnectionClient?.flushBuffer(i)
    }

    fun zoomIn(i: Int) {
        sDKConnectionClient?.zoomIn(i)
    }

    fun zoomOut(i: Int) {
        sDKConnectionClient?.zoomOut(i)
    }

    fun focusNear(i: Int) {
        sDKConnectionClient?.focusNear(i)
    }

    fun focusFar(i: Int) {
        sDKConnectionClient?.focusFar(i)
    }

    /**
     * Always sends true, so this only turns auto focus on.
     */
    fun autoFocus(i: Int) {
        sDKConnectionClient?.setAutoFocus(i, true)
    }

    /**
     * Unlike the commands around it, this one goes through the inherited setPairValue and not
     * through the client directly.
     */
    fun rotateGimbal(i: Int, i1: Int, i2: Int) {
        setPairValue(i, i1, i2)
    }

    fun setThermalRect(i: Int, i1: Int, i2: Int, i3: Int, i4: Int, z: Boolean) {
        sDKConnectionClient?.requestThermalRectTemp(i, i1, i2, i3, i4, z)
    }

    fun setColorPalette(i: Int) {
        sDKConnectionClient?.setColor(i)
    }

    fun setRecordAudio(i: Int, z: Boolean) {
        sDKConnectionClient?.setMuteAudio(i, z)
    }

    fun setOsdVisible(i: Int, z: Boolean) {
        sDKConnectionClient?.setInverted(i, z)
    }

    fun sendGimbalCommand(i: Int, b: Byte) {
        // setByteValue sets the gimbal (tripod) mode
        sDKConnectionClient?.setByteValue(i, b)
    }

    fun touchFocus(i: Int, i1: Int, i2: Int) {
        // setPosition sends the touch point
        sDKConnectionClient?.setPosition(i, i1, i2)
    }

    fun setPictureInPicture(i: Int, z: Boolean) {
        sDKConnectionClient?.setMirror(i, z)
    }

    fun setDefog(i: Int, z: Boolean) {
        sDKConnectionClient?.setBoolValue(i, z)
    }

    fun setEncodingType(i: Int, i1: Int) {
        sDKConnectionClient?.setIntOption(i, i1)
    }

    fun setBitrate(i: Int, i1: Int) {
        sDKConnectionClient?.setParamValue(i, i1)
    }

    fun setZoomRatio(i: Int, i1: Int) {
        sDKConnectionClient?.setByteOption(i, i1)
    }

    fun setHdrEnabled(i: Int, z: Boolean) {
        sDKConnectionClient?.setHdr(i, z)
    }

    /**
     * Returns null when there is no client.
     */
    fun getCameraModel(i: Int): CameraWorkMode? {
        return sDKConnectionClient?.getStatus(i)
    }

    /**
     * Asks the client twice. With no client or no info the result is an empty string; otherwise it
     * is the firmwareVersion, which is not otherwise checked.
     */
    fun getCameraName(i: Int): String? {
        if (sDKConnectionClient?.getCameraInfo(i) != null) {
            return sDKConnectionClient?.getCameraInfo(i)?.firmwareVersion
        }
        return ""
    }

    fun getGimbalZoomInfo(i: Int): CameraParameters? {
        return sDKConnectionClient?.getSettings(i)
    }

    /**
     * Returns -1 with no client; the index argument is not used.
     */
    fun getCameraState(i: Int, index: Int = 0): Int {
        if (sDKConnectionClient != null) {
            return sDKConnectionClient!!.getIntValue(i)
        }
        return -1
    }

    fun getLensConfig(i: Int): TripodConfig? {
        return sDKConnectionClient?.getInfo(i)
    }

    /**
     * A null client or a null answer counts as not connected.
     */
    fun isCameraConnected(i: Int): Boolean {
        return sDKConnectionClient?.isReady(i) == true
    }

    // The channel argument is not used; the flag is shared by all channels
    override fun isRecording(i: Int): Boolean {
        return recording
    }

    /**
     * Focus and zoom move while a button is held: -1 and 1 start the move, 0 stops it.
     */
    fun manualFocus(i: Int, direction: Int) {
        // For example, with the values in the comment above, direction 0 matches neither constant
        // and so stops the focus movement.
        when (direction) {
            FOCUS_CLOSE_SHOT -> focusNear(i)
            FOCUS_DISTANCE -> focusFar(i)
            else -> sDKConnectionClient?.stopFocus(i)
        }
    }

    /**
     * Same pattern as manualFocus: any direction other than the two zoom constants stops the zoom.
     */
    fun manualZoom(i: Int, direction: Int) {
        when (direction) {
            ZOOM_IN -> zoomIn(i)
            ZOOM_OUT -> zoomOut(i)
            else -> sDKConnectionClient?.stopZoom(i)
        }
    }

    /**
     * Function codes: 0 takes a photo, 1 switches HDR over, 3, 4 and 5 set the gimbal to lock,
     * follow and FPV mode. Other codes are logged and not sent.
     */
    fun sendCameraFunction(i: Int, function: Int) {
        // Function 2 is not listed and takes the logging branch.
        when (function) {
            0 -> takePhoto(i)
            // Sends the opposite of the reported hdrStatus; with no config the comparison is true,
            // so HDR is turned on.
            1 -> setHdrEnabled(i, getLensConfig(i)?.hdrStatus != true)
            // Subtracting 3 gives the gimbal mode byte: 3 gives 0, 4 gives 1, 5 gives 2.
            3, 4, 5 -> sendGimbalCommand(i, (function - 3).toByte())
            else -> Logcat.w("CameraManager", "camera function $function is not sent")
        }
    }

    /**
     * -1 while the camera gives no info (offline); otherwise the storage last reported: 0 not yet
     * reported, 1 ready, 2 not usable.
     */
    fun getStorageState(i: Int): Int {
        // Uses the inherited getCameraInfo, not the client's. For example, with info present and
        // no storage report yet, it returns 0.
        return if (getCameraInfo(i) == null) -1 else storageState
    }

    /** Laser ranging is the camera's measurement: it starts and stops with it. */
    fun setLaserEnabled(i: Int, enabled: Boolean) {
        if (enabled) onResetChanged(i) else setContrast(i)
    }

    /**
     * Ignores the index and returns the last auto-focus report.
     */
    fun isLaserRangingOn(i: Int): Boolean {
        return laserRangingOn
    }

    /** Following the aircraft is the gimbal's follow mode; off is its lock mode. */
    fun setFollowFly(i: Int, enabled: Boolean) {
        // Sends 1 or 0, the same bytes that sendCameraFunction sends for codes 4 and 3.
        sendGimbalCommand(i, if (enabled) 1 else 0)
    }

    /**
     * When enabled it calls onMuteChanged, which also runs super before the client.
     */
    fun setAiTrackEnabled(i: Int, enabled: Boolean) {
        // setMute starts tracking, setFps stops it
        if (enabled) onMuteChanged(i) else onFpsChanged(i)
    }

    fun resetGimbal(i: Int) {
        centerGimbal(i)
    }

    /**
     * Goes directly to the client without passing through the inherited code.
     */
    fun setThermalPoint(i: Int, x: Int, y: Int, z: Boolean) {
        // setRegion(clientType, x, y, flag) asks the temperature at a point
        sDKConnectionClient?.setRegion(i, x, y, z)
    }

    /** Asks the camera for its work mode (the client's close() sends that request). */
    fun setCameraOptionB(i: Int) {
        sDKConnectionClient?.pauseStream(i)
    }

    /**
     * Only delegates to setCameraOptionB.
     */
    fun requestWorkMode(i: Int) {
        setCameraOptionB(i)
    }

    /** Sent by the photo timer of the main screen. */
    fun setCameraOptionF(i: Int) {
        takePhoto(i)
    }

    /** Sent when the laser text is shown: asks the laser state. */
    fun setCameraOptionG(i: Int) {
        requestLaserState(i)
    }

    /**
     * Both track-state requests send the same client request.
     */
    fun requestAiTrackState(i: Int) {
        sDKConnectionClient?.requestTrackStatus(i)
    }

    fun requestFollowFlyState(i: Int) {
        sDKConnectionClient?.requestTrackStatus(i)
    }

    /** The camera's state requests: each makes the client refresh the camera state. */
    fun requestLaserState(i: Int) {
        sDKConnectionClient?.refreshState(i)
    }

    fun requestCameraConfig(i: Int) {
        sDKConnectionClient?.refreshState(i)
    }

    fun requestCameraState(i: Int) {
        sDKConnectionClient?.refreshState(i)
    }

    fun requestStatus(i: Int) {
        sDKConnectionClient?.refreshState(i)
    }

    fun requestEnabledState(i: Int) {
        sDKConnectionClient?.refreshState(i)
    }

    fun requestThermalColor(i: Int) {
        sDKConnectionClient?.refreshState(i)
    }

    fun queryThermalState(i: Int) {
        sDKConnectionClient?.refreshState(i)
    }

    fun queryRecordState(i: Int) {
        sDKConnectionClient?.refreshState(i)
    }

    fun queryStreamState(i: Int) {
        sDKConnectionClient?.refreshState(i)
    }

    // Registration under the names the main screen and the settings view model use
    fun setDeviceStateListener(listener: DeviceStateListener) {
        addCameraListener(listener)
    }

    /**
     * This overload sends a ParameterListener to gimbalListeners through addColorListener.
     */
    fun addCameraListener(listener: ParameterListener) {
        addColorListener(listener)
    }

    fun removeCameraListener(listener: ParameterListener) {
        removeColorListener(listener)
    }

    fun addLimitListener(listener: LimitListener) {
        addThermalRangeListener(listener)
    }

    /**
     * There is no duplicate check here; remove takes out the first match, and adding never creates
     * a second copy.
     */
    fun removeThermalTempListener(listener: ThermalTempListener) {
        thermalTempListeners.remove(listener)
    }

    fun isStreamActive(): Boolean {
        return streamActive
    }


    // 提供给外部注册监听的方法
    fun setTextListener(listener: TextListener) {
        // A second listener is added next to the first one, not put in its place; a repeat of the
        // same listener is ignored.
        if (!logListeners.contains(listener)) {
            logListeners.add(listener)
        }
    }


    fun addBoolListener(listener: EnabledListener) {
        if (!boolListeners.contains(listener)) {
            boolListeners.add(listener)
        }
    }

    fun removeBoolListener(listener: EnabledListener) {
        boolListeners.remove(listener)

    }


    /**
     * A null listener is ignored.
     */
    fun addModeListener(listener: ToggleListener?) {
        if (listener != null && !modeListeners.contains(listener)) {
            modeListeners.add(listener)
        }
    }

    fun removeModeListener(listener: ToggleListener?) {
        modeListeners.remove(listener)
    }

    fun setStateFlagListener(listener: StateFlagListener) {
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener)
        }
    }

    // 提供给外部注册监听的方法
    fun addCameraListener(listener: DeviceStateListener) {
        if (!cameraListeners.contains(listener)) {
            cameraListeners.add(listener)
        }
    }

    fun removeCameraListener(listener: DeviceStateListener) {
        cameraListeners.remove(listener)

    }

    fun addEnabledListener(listener: EnabledListener2) {
        if (!recordListeners.contains(listener)) {
            recordListeners.add(listener)
        }

    }

    /**
     * Accepts null, which matches no entry.
     */
    fun removeEnabledListener(listener: EnabledListener2?) {
        recordListeners.remove(listener)

    }

    fun setViewportListener(listener: ViewportListener) {
        if (!zoomListeners.contains(listener)) {
            zoomListeners.add(listener)
        }

    }

    fun addColorListener(listener: ParameterListener?) {
        if (listener != null && !gimbalListeners.contains(listener)) {
            gimbalListeners.add(listener)
        }
    }

    fun removeColorListener(listener: ParameterListener?) {
        gimbalListeners.remove(listener)
    }

    fun addThermalRangeListener(listener: LimitListener) {
        if (!thermalRangeListeners.contains(listener)) {
            thermalRangeListeners.add(listener)
        }
    }

    fun removeThermalRangeListener(listener: LimitListener) {
        thermalRangeListeners.remove(listener)

    }

    // 提供给外部注册监听的方法
    fun addWorkModeListener(listener: WorkModeListener) {
        if (!workModeListeners.contains(listener)) {
            workModeListeners.add(listener)
        }
    }

    fun removeWorkModeListener(listener: WorkModeListener) {
        workModeListeners.remove(listener)

    }

    /**
     * Fills thermalInfoListeners, which receive rectangle info, and not thermalRangeListeners.
     */
    fun setThermalRangeListener(listener: ThermalRangeListener?) {
        if (listener != null && !thermalInfoListeners.contains(listener)) {
            thermalInfoListeners.add(listener)
        }
    }

    fun addThermalTempListener(listener: ThermalTempListener) {
        if (!thermalTempListeners.contains(listener)) {
            thermalTempListeners.add(listener)
        }
    }

    /**
     * A null listener is ignored, as in addModeListener.
     */
    fun addTripodConfigListener(listener: ConfigListener?) {
        if (listener != null && !tripodConfigListeners.contains(listener)) {
            tripodConfigListeners.add(listener)
        }
    }

    fun removeTripodConfigListener(listener: ConfigListener?) {
        tripodConfigListeners.remove(listener)

    }

    fun addStatusListener(listener: LevelListener) {
        if (!countListeners.contains(listener)) {
            countListeners.add(listener)
        }
    }

    fun removeStatusListener(listener: LevelListener) {
        countListeners.remove(listener)

    }

    fun addTrackListener(listener: IndexListener) {
        if (!trackListeners.contains(listener)) {
            trackListeners.add(listener)
        }
    }

    fun removeTrackListener(listener: IndexListener) {
        trackListeners.remove(listener)
    }

    fun addSensorListener(listener: ToggleListener2) {
        if (!sensorListeners.contains(listener)) {
            sensorListeners.add(listener)
        }
    }

    /**
     * The contains check is redundant, since remove alone leaves the list unchanged when the
     * listener is absent.
     */
    fun removeSensorListener(listener: ToggleListener2) {
        if (sensorListeners.contains(listener)) {
            sensorListeners.remove(listener)
        }
    }


    /**
     * Each notify and dispatch method posts one call per listener in list order, so listeners
     * added earlier are posted first.
     */
    fun notifyDeviceStateChanged(state: TrackStatus) {
        for (listener in cameraListeners) {
            handler.post { listener.onDeviceStateChanged(state) }
        }
    }

    fun notifyStatusCodeChanged(code: Int) {
        for (listener in statusListeners) {
            handler.post { listener.onStateCodeChanged(code) }
        }
    }

    fun notifyWorkModeChanged(mode: CameraWorkMode) {
        for (listener in workModeListeners) {
            handler.post { listener.onWorkModeChanged(mode) }
        }
    }

    fun notifyModelChanged(model: ImageMode) {
        for (listener in cameraListeners) {
            handler.post { listener.onModelChanged(model) }
        }
    }

    fun notifyModeFlagChanged(value: Boolean) {
        for (listener in modeListeners) {
            handler.post { listener.onToggled2(value) }
        }
    }

    /**
     * Only the flag reaches listeners; the second argument is not used.
     */
    fun notifyBoolChanged(value: Boolean, i: Int = 1) {
        for (listener in boolListeners) {
            handler.post { listener.onEnabledChanged(value) }
        }
    }

    fun notifyRecordFlagChanged(recording: Boolean) {
        for (listener in recordListeners) {
            handler.post { listener.onEnabledChanged(recording) }
        }
    }

    /**
     * Logs the size of cameraListeners, the list it then notifies.
     */
    fun notifyTrackCountChanged(count: Int) {
        Logcat.d("CameraManager", "ai track listener size: " + cameraListeners.size)
        for (listener in cameraListeners) {
            handler.post { listener.onStatusChanged(count) }
        }
    }

    fun notifyThermalTempChanged(thermalTempInfo: ThermalPoint) {
        Logcat.d("CameraManager", "notifyThermalInfo, thermalTempInfo: $thermalTempInfo")
        for (listener in thermalTempListeners) {
            handler.post { listener.onThermalTempChanged(thermalTempInfo) }
        }
    }

    /**
     * The two points reach listeners in the same order, maximum then minimum.
     */
    fun notifyThermalRangeChanged(significance: ThermalPoint, significance2: ThermalPoint) {
        for (listener in thermalRangeListeners) {
            handler.post { listener.onTemperatureLimitChanged(significance, significance2) }
        }
    }

    fun notifyFlipChanged(value: Boolean) {
        for (listener in statusListeners) {
            handler.post { listener.onRecordingChanged(value) }
        }
    }

    fun notifyTextChanged(str: String) {
        for (listener in logListeners) {
            handler.post { listener.onTextReceived(str) }
        }
    }

    fun notifyThermalRangeFlagChanged(value: Boolean) {
        for (listener in thermalRangeListeners) {
            handler.post { listener.onAutoChanged(value) }
        }
    }

    /**
     * The stream flag goes to sessionListeners as onVisibleChanged, unlike the other methods,
     * which use this class's lists.
     */
    fun notifyLogFlagChanged(value: Boolean) {
        for (listener in sessionListeners) {
            handler.post { listener.onVisibleChanged(value) }
        }
    }

    fun notifyCameraFlagChanged(value: Boolean) {
        for (listener in cameraListeners) {
            handler.post { listener.onEnabledChanged(value) }
        }
    }

    fun notifyGimbalFlagChanged(value: Boolean) {
        for (listener in gimbalListeners) {
            handler.post { listener.onLockChanged(value) }
        }
    }

    /**
     * The time-watermark flag reaches gimbalListeners as onFocusChanged.
     */
    fun notifyTimeWatermarkChanged(value: Boolean) {
        for (listener in gimbalListeners) {
            handler.post { listener.onFocusChanged(value) }
        }
    }

    fun notifyGimbalValueChanged(value: Int) {
        for (listener in gimbalListeners) {
            handler.post { listener.onBitrateChanged(value) }
        }
    }

    fun dispatchGimbalCode(value: Int) {
        for (listener in gimbalListeners) {
            handler.post { listener.onHeightChanged(value) }
        }
    }

    fun notifyGimbalAngleChanged(value: Int) {
        for (listener in gimbalListeners) {
            handler.post { listener.onStatusChanged(value) }
        }
    }

    /**
     * The mode number from onModeChanged reaches cameraListeners.
     */
    fun dispatchCameraInt(value: Int) {
        for (listener in cameraListeners) {
            handler.post { listener.onModeChanged(value) }
        }
    }

    fun dispatchCameraMute(value: Boolean) {
        for (listener in cameraListeners) {
            handler.post { listener.onActiveChanged(value) }
        }
    }

    fun dispatchTrackIndex(index: Int) {
        for (listener in trackListeners) {
            handler.post { listener.onIndexChanged(index) }
        }
    }

    fun dispatchTrackState(state: Int) {
        for (listener in trackListeners) {
            handler.post { listener.onCountChanged(state) }
        }
    }

    /**
     * Called only through onSensorEnabledChanged in this class.
     */
    fun dispatchSensorFlag(value: Boolean) {
        for (listener in sensorListeners) {
            handler.post { listener.onToggled(value) }
        }
    }

    fun dispatchThermalInfo(thermalTempInfo: ThermalRectTempInfo) {
        for (listener in thermalInfoListeners) {
            handler.post { listener.onThermalRangeChanged(thermalTempInfo) }
        }
    }

    fun dispatchTripodConfig(config: TripodConfig) {
        for (listener in tripodConfigListeners) {
            handler.post { listener.onConfigChanged(config) }
        }
    }

    fun dispatchCountChanged(count: Int) {
        for (listener in countListeners) {
            handler.post { listener.onLevelChanged(count) }
        }
    }

    /**
     * The rotation value reaches zoomListeners.
     */
    fun dispatchZoom(f: Float) {
        for (listener in zoomListeners) {
            handler.post { listener.onRotationChanged(f) }
        }
    }

    fun dispatchZoomSize(i: Int, i2: Int) {
        for (listener in zoomListeners) {
            handler.post { listener.onPositionChanged(i, i2) }
        }
    }

    fun dispatchZoomRange(f: Float, f2: Float) {
        for (listener in zoomListeners) {
            handler.post { listener.onScaleChanged(f, f2) }
        }
    }

    /**
     * Builds the manager with no client, so every client call is skipped until the inherited
     * client is set.
     */
    constructor(reference: WeakReference<Context>) : this(reference, null)

}
