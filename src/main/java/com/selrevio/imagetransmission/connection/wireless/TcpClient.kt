/*
 * Drives one camera over a TCP link. When the server connects, it builds a TcpRcParser for
 * incoming data and a WirelessPort for outgoing bytes, wraps both in a TcpWrapper, and then runs a
 * startup sequence on a background coroutine. Commands from callers go out through the wrapper,
 * cast with as?, so they are dropped while no TcpWrapper exists. Screen coordinates are scaled to
 * the stream resolution using the real display metrics. Replies come back through the parser as
 * CameraSettingsListener callbacks. These update local state (record status, boot-record flag,
 * tripod config) and are forwarded to the one stored listener. Three startup queries suspend on
 * CompletableDeferred fields that the matching callbacks complete, so each deferred must be stored
 * before its request goes out.
 */
package com.selrevio.imagetransmission.connection.wireless

import android.content.Context
import android.os.Message
import android.util.DisplayMetrics
import android.view.WindowManager
import camera.control.CameraSettingsListener
import camera.control.CameraWorkMode
import camera.control.GimbalZoomInfo
import camera.control.ThermalCallback
import camera.control.ThermalPoint
import camera.control.ThermalRectTempInfo
import camera.control.TrackStatus
import camera.control.TripodConfig
import com.selrevio.imagetransmission.connection.ConnectionListener
import com.selrevio.imagetransmission.contract.parser.ParserListener
import com.selrevio.imagetransmission.contract.parser.RCParserBase
import com.selrevio.imagetransmission.contract.parser.TcpRcParser
import com.selrevio.imagetransmission.contract.protocol.camera.CameraInfo
import com.selrevio.imagetransmission.log.Logcat
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.usb2.WirelessPort
import app.transmission.udp.TcpWrapper
import camera.control.ImageMode

/**
 * The url goes to WirelessClient and also fixes streamType, which picks the stream whose
 * parameters the coordinate scaling and the info requests use.
 */
internal class TcpClient(
    context: Context,
    url: String,
    listener: ConnectionListener?
) : WirelessClient(context, url, listener), CameraSettingsListener, ParserListener {

    /**
     * TAG labels log output and resolveStreamType matches the two URL constants. The DELAY_ values
     * are millisecond offsets for postDelayedTask: initialize uses the first six, and setMirror,
     * setResolution and setPosition use the DELAY_INFO_ values.
     */
    companion object {
        private const val TAG = "TcpClient"
        private const val URL_ALT_1 = "192.168.144.25:37255"
        private const val URL_ALT_2 = "192.168.144.26:37255"
        private const val DEFAULT_STREAM_TYPE = 1

        // 延迟时间常量
        private const val DELAY_STABILIZATION = 100L
        /**
         * The initialize offsets rise 100, 200, 300, 400, 500 and 550 ms, so changing one can
         * reorder those steps.
         */
        private const val DELAY_FOCUS_CHECK = 200L
        private const val DELAY_STATE_REFRESH = 300L
        private const val DELAY_FOCUS_AUTO = 400L
        private const val DELAY_STREAM_TYPE = 500L
        private const val DELAY_STREAM_CONNECT = 550L
        /**
         * DELAY_INFO_MAIN and DELAY_INFO_SUB space the re-requests of stream info 0x01 and 0x02
         * 600 ms apart.
         */
        private const val DELAY_INFO_MAIN = 600L
        private const val DELAY_INFO_SUB = 1200L
    }

    /**
     * Holds the last config from onTripodConfigChanged. The tripodConfig getter replaces null with
     * a TripodConfig(0) placeholder and asks for a refresh.
     */
    private var cameraConfig: TripodConfig? = null

    /**
     * Stays -1 until the camera first reports. onRecordResult and onRecordStatus set it, and
     * onConnectionBroken resets it to 0.
     */
    private var currentRecordStatus = -1

    // 开机录像状态
    private var bootRecordEnabled = false

    // 相机信息类型请求
    private var cameraInfoDeferred: CompletableDeferred<Int>? = null

    // 工作模式请求
    private var cameraWorkModeDeferred: CompletableDeferred<CameraWorkMode>? = null

    // 热成像激活状态请求
    private var thermalActivationDeferred: CompletableDeferred<Boolean>? = null

    // 热成像激活状态
    private var thermalActivated: Boolean? = null

    // 相机监听器
    private var cameraListener: CameraSettingsListener? = null

    // 显示指标
    private val metrics: DisplayMetrics

    /**
     * Runs initialize on Dispatchers.Default, so its awaits don't block the thread that delivered
     * onServerConnected.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * The stream this client shows: 2 for the sub-stream addresses, else 1.
     */
    private val streamType: Int

    /**
     * metrics and streamType are fixed here for the life of the client, and each screen-to-stream
     * conversion below divides by these metrics.
     */
    init {
        Logcat.d(TAG, "init, scope = $scope")
        // 初始化显示指标
        metrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // getRealMetrics gives the full display size including system bars, so touch coordinates
        // are scaled against the whole screen rather than the app window.
        windowManager.defaultDisplay.getRealMetrics(metrics)
        // 设置流类型
        streamType = resolveStreamType(url)
    }

    /**
     * 连接成功回调
     */
    override fun onServerConnected(inputStream: InputStream, outputStream: OutputStream) {
        // Order matters: the parser comes first, then the sink, then the TcpWrapper built from
        // both. The command methods look up mBaseWrapper, so none of them sends anything until
        // this finishes.
        super.onServerConnected(inputStream, outputStream)
        // 创建解析器
        parser = TcpRcParser(contextRef.get(), metrics, streamType).also { parser ->
            parser.setCameraListener(this)
            // The client registers itself for camera, connection and config callbacks, so parser
            // events reach the overrides below, including the ones that complete initialize's
            // deferreds.
            parser.setWirelessConnectionListener(this)
            parser.setConfigListener(this)
            Logcat.d(TAG,
                "TcpClient onServerConnected: $parser, mCachedSurface: $mCachedSurface, streamType: $streamType"
            )
            // A surface or decode config listener cached before the connection existed is handed
            // to the new parser here.
            mCachedSurface?.let {
                parser.onSurfaceCreate(it)
            }
            decodeConfigListener?.let {
                parser.setDecodeConfigListener(it)
            }
        }
        // 创建发送器
        sink = WirelessPort(inputStream, outputStream).also {
            it.setWirelessConnectionListener(this)
        }
        // 创建包装器
        mBaseWrapper = TcpWrapper(parser, sink)
        // 设置相机监听器
        Logcat.d(TAG, "onServerConnected, mCameraListener = $cameraListener")
        // Passes the stored listener back through setSettingsListener; as overridden below, that
        // only stores it in cameraListener again.
        cameraListener?.let {
            setSettingsListener(it)
        }
        // 触发认证成功回调
        mAuthenticationListener?.onSuccess()
        // initialize suspends on camera replies, so it runs in scope instead of on this callback.
        // The authentication listener has already been told of success by this point.
        scope.launch {
            initialize()
        }
    }

    suspend fun initialize() {
        // Sends requestVideo. awaitCameraType sends it again after installing its deferred.
        ensureStarted()

        // 获取相机类型并根据类型进行特殊处理
        val cameraType = awaitCameraType()
        Logcat.d(TAG, "initialize, camera type: $cameraType")
        // Only camera types 123 and 130 get extra handling, and only when the camera reports
        // thermal as not activated: the stored type is rewritten and setResolution may be sent.
        // Any other type, or an activated one, goes straight to the timed steps.
        when (cameraType) {
            123 -> {
                // Suspends until onThermalActivation answers the request that stopCalibration
                // sends.
                val thermalActivated = awaitThermalActivation()
                Logcat.d(TAG, "initialize, thermalActivated: $thermalActivated")
                if (!thermalActivated) {
                    // When thermal is not activated, the reported type is overwritten on the
                    // parser's CameraInfo. Later readers of cameraInfo see 379, not 123.
                    cameraInfo?.let { it.cameraType = 379 }
                    // Work mode 2, 3 or 4 on either the main or the sub stream leads to
                    // setResolution(0, 1). For example, main 1 with sub 3 still matches.
                    val mode = awaitCameraWorkMode()
                    if (mode.mainWorkMode == 2 || mode.mainWorkMode == 3 || mode.mainWorkMode == 4 || mode.subWorkMode == 2 || mode.subWorkMode == 3 || mode.subWorkMode == 4) {
                        setResolution(0, 1)
                    }
                }
            }

            130 -> {
                val thermalActivated = awaitThermalActivation()
                Logcat.d(TAG, "initialize, thermalActivated: $thermalActivated")
                if (!thermalActivated) {
                    // Same as type 123, but the type is rewritten to 386, only mainWorkMode is
                    // checked, and the call is setResolution(0, 2). A sub mode of 3 on its own
                    // does not match here.
                    cameraInfo?.let { it.cameraType = 386 }
                    val mode = awaitCameraWorkMode()
                    if (mode.mainWorkMode == 2 || mode.mainWorkMode == 3 || mode.mainWorkMode == 4) {
                        setResolution(0, 2)
                    }
                }
            }
        }

        // 启用热成像模式，请求主/副码流信息并开始直播流
        postDelayedTask({
            // First timed step, at 100 ms: thermal rect, info 0x01 and 0x02, then the live stream.
            // It is followed by pause at 200, refresh at 300, tracking at 400, info 0x00 at 500
            // and onStreamConnected at 550. None of these is posted until the camera-type branch
            // has finished awaiting.
            enableThermalRect()
            requestCameraInfo(0x01)
            requestCameraInfo(0x02)
            startLiveStream()
        }, DELAY_STABILIZATION)

        // 暂停流
        postDelayedTask({ pauseStream() }, DELAY_FOCUS_CHECK)

        // 延迟后刷新相机状态
        postDelayedTask({ refreshCameraState() }, DELAY_STATE_REFRESH)

        // 开始追踪
        postDelayedTask({ startTracking2() }, DELAY_FOCUS_AUTO)

        // 请求摄像机类型
        postDelayedTask({ requestCameraInfo(0x00) }, DELAY_STREAM_TYPE)

        // 流连接完成
        postDelayedTask({ onStreamConnected() }, DELAY_STREAM_CONNECT)
    }

    /**
     * 等待摄像机类型信息
     */
    suspend fun awaitCameraType(): Int {
        // The deferred is stored before ensureStarted sends the request, so even an immediate
        // reply finds it in onCameraInfoChanged. await has no timeout: if no non-null CameraInfo
        // arrives, the caller stays suspended.
        val deferred = CompletableDeferred<Int>()
        cameraInfoDeferred = deferred
        ensureStarted()
        return deferred.await()
    }

    /**
     * 等待工作模式信息
     */
    suspend fun awaitCameraWorkMode(): CameraWorkMode {
        // close() here sends requestWorkMode through the wrapper after super.close(). The reply
        // arrives in onWorkModeChanged, which completes this deferred.
        val deferred = CompletableDeferred<CameraWorkMode>()
        // Stored before close() sends the request. A later call replaces the field, and only the
        // deferred held there can be completed.
        cameraWorkModeDeferred = deferred
        close()
        return deferred.await()
    }

    /**
     * 等待热成像激活状态
     */
    suspend fun awaitThermalActivation(): Boolean {
        // stopCalibration, as overridden below, calls the base version and then
        // requestThermalActivation; the reply completes this deferred in onThermalActivation.
        val deferred = CompletableDeferred<Boolean>()
        thermalActivationDeferred = deferred
        stopCalibration()
        return deferred.await()
    }

    /**
     * Compares the whole url string exactly, so the same host with another port, or any extra
     * text, gives DEFAULT_STREAM_TYPE.
     */
    fun resolveStreamType(url: String): Int {
        return when (url) {
            URL_ALT_1, URL_ALT_2 -> 0x02
            else -> DEFAULT_STREAM_TYPE
        }
    }

    /**
     * Read through the parser on each access, so it is null before onServerConnected or if the
     * parser is not an RCParserBase. initialize writes cameraType on this same object.
     */
    override val cameraInfo: CameraInfo? get() {
        (parser as? RCParserBase)?.let { return it.cameraInfo }
        Logcat.w(TAG, "getCameraInfo, parser is null.")
        return null
    }

    /**
     * Returns the parser's sessionState as the gimbal zoom info, with the same null rule as
     * cameraInfo.
     */
    override val gimbalZoomInfo: GimbalZoomInfo? get() {
        (parser as? RCParserBase)?.let { return it.sessionState }
        Logcat.w(TAG, "getCameraInfo, parser is null.")
        return null
    }

    /**
     * Returns the parser's mediaInfo as the work mode, null under the same conditions as
     * cameraInfo.
     */
    override val workMode: CameraWorkMode? get() {
        (parser as? RCParserBase)?.let { return it.mediaInfo }
        Logcat.w(TAG, "getCameraWorkMode, parser is null.")
        return null
    }

    /**
     * Sends requestVideo, and does nothing while mBaseWrapper is null or not a TcpWrapper.
     */
    fun ensureStarted() {
        (mBaseWrapper as? TcpWrapper)?.requestVideo()
    }

    /**
     * 请求摄像机信息
     */
    fun requestCameraInfo(type: Int) {
        // initialize and the setters pass 0x00, 0x01 and 0x02 here; the value is forwarded
        // unchanged to the wrapper's setVideoRecordingEnabled.
        Logcat.d(TAG, "requestCameraInfo, type: $type")
        (mBaseWrapper as? TcpWrapper)?.setVideoRecordingEnabled(type)
    }

    /**
     * 开始直播流
     */
    fun startLiveStream() {
        (mBaseWrapper as? TcpWrapper)?.requestVideoPreviewEnabled()
    }

    /**
     * 请求热成像模式
     */
    fun enableThermalRect() {
        (mBaseWrapper as? TcpWrapper)?.setThermalModeEnabled(true)
    }

    /**
     * The thermal-off command is sent before super.disconnect runs. The boot-record flag is
     * cleared, so isBootRecordEnabled reads false until onBootRecordStatus reports again.
     */
    override fun disconnect() {
        // 禁用热成像矩形
        disableThermalRect()
        bootRecordEnabled = false
        // 断开连接
        super.disconnect()
    }

    /**
     * 禁用热成像矩形
     */
    fun disableThermalRect() {
        (mBaseWrapper as? TcpWrapper)?.setThermalModeEnabled(false)
    }

    /**
     * 暂停直播流
     */
    fun pauseStream() {
        (mBaseWrapper as? TcpWrapper)?.requestVideoPreviewDisabled()
    }

    /**
     * 流连接完成
     */
    fun onStreamConnected() {
        (mBaseWrapper as? TcpWrapper)?.requestVideoUid()
    }

    /**
     * 设置录制状态
     */
    fun setRecording(type: Boolean) {
        (mBaseWrapper as? TcpWrapper)?.setThermal(type)
    }

    /**
     * 开始追踪2
     */
    fun startTracking2() {
        (mBaseWrapper as? TcpWrapper)?.startAutoTrack()
    }

    /**
     * 刷新相机状态
     */
    fun refreshCameraState() {
        // the tripod config request (157), answered by onTripodConfigChanged, and the storage (188,
        // the card state the format view and the record button go by)
        (mBaseWrapper as? TcpWrapper)?.requestThermalMode()
        requestStorageInfo()
    }

    /**
     * 启用/禁用自动对焦
     */
    fun setFocusEnabled(enable: Boolean) {
        (mBaseWrapper as? TcpWrapper)?.startRecord(enable)
    }

    /**
     * Sends the focus command, then posts pauseStream to run 100 ms later.
     */
    override fun setAutoFocus(auto: Boolean) {
        setFocusEnabled(auto)
        postDelayedTask({ pauseStream() }, 100L)
    }

    override fun formatSdCard() {
        (mBaseWrapper as? TcpWrapper)?.requestFormat()
    }

    /**
     * Only status 1 blocks a new start. Status 3, which isRecording also counts, still sends
     * setRecording(true), and so do -1 and 0.
     */
    override fun startRecording() {
        Logcat.d(TAG, "startRecord, record status: $currentRecordStatus")
        if (currentRecordStatus == 1) {
            Logcat.d(TAG, "startRecord, already recording, ignore")
            return
        }
        setRecording(true)
    }

    /**
     * Sends setRecording(false) whatever the cached status is, and leaves that status unchanged
     * until the camera replies.
     */
    override fun stopRecording() {
        Logcat.d(TAG, "stopRecord...")
        setRecording(false)
    }

    /**
     * The raw cached status, -1 before the first report.
     */
    val recordStatus: Int
        get() {
            Logcat.d(TAG, "getRecordStatus, record status: $currentRecordStatus")
            return currentRecordStatus
        }

    /**
     * True only for status 1 or 3, so the initial -1 and 0 both read as not recording.
     */
    override val isRecording: Boolean
        get() {
            Logcat.d(TAG, "isRecording, record status: $currentRecordStatus")
            return currentRecordStatus == 1 || currentRecordStatus == 3
        }

    fun isBootRecordEnabled(): Boolean {
        return bootRecordEnabled
    }

    /**
     * 设置监听器
     */
    override fun setSettingsListener(listener: CameraSettingsListener?) {
        Logcat.d(TAG, "setCameraListener: $listener")
        cameraListener = listener
    }

    override fun onPointTempChanged(thermalTempInfo: ThermalPoint?) {
        cameraListener?.onPointTempChanged(thermalTempInfo)
    }

    override fun onBrightnessChanged(temp: Int) {
        cameraListener?.onBrightnessChanged(temp)
    }

    override fun onSaturationChanged(temp: Int) {
        cameraListener?.onSaturationChanged(temp)
    }

    override fun onContrastChanged(temp: Int) {
        cameraListener?.onContrastChanged(temp)
    }

    /**
     * Caches the camera's boot-record flag for isBootRecordEnabled before forwarding it.
     */
    override fun onBootRecordStatus(bootRecordStatus: Boolean) {
        Logcat.d(TAG, "onBootRecordStatus, autoRecord: $bootRecordStatus")
        bootRecordEnabled = bootRecordStatus
        cameraListener?.onBootRecordStatus(bootRecordStatus)
    }

    override fun onTempRangeChanged(imageH: Float, imageL: Float) {
        cameraListener?.onTempRangeChanged(imageH, imageL)
    }

    override fun onEmissivityChanged(emissivity: Float) {
        cameraListener?.onEmissivityChanged(emissivity)
    }

    override fun onZoomRatioChanged(ratio: Float) {
        cameraListener?.onZoomRatioChanged(ratio)
    }

    override fun onThermalRectTemp(thermalTempInfo: ThermalRectTempInfo?) {
        Logcat.d(TAG, "onThermalRectInfo, mCameraListener: $cameraListener")
        cameraListener?.onThermalRectTemp(thermalTempInfo)
    }

    override fun onTemperatureLimitChanged(
        max: ThermalPoint?, min: ThermalPoint?
    ) {
        cameraListener?.onTemperatureLimitChanged(max, min)
    }

    /**
     * Scales a screen point to the stream's pixel grid. With a 1080 by 2400 display and a 1920 by
     * 1080 stream, (540, 1200) becomes (960, 540). The return inside run leaves setPoint when the
     * stream has no parameters; a missing wrapper or missing camera info also sends nothing.
     */
    override fun setPoint(x: Int, y: Int) {
        (mBaseWrapper as? TcpWrapper)?.run {
            // 获取摄像机信息
            val info = cameraInfo
            if (info != null) {
                // 获取流参数
                val param = info.getStreamParameters(streamType)
                if (param == null) {
                    return
                }
                val w = param.resolutionWidth
                val h = param.resolutionHeight
                // toInt truncates, so fractional pixels are rounded toward zero.
                val px = (x * (w * 1.0f / metrics.widthPixels)).toInt()
                val py = (y * (h * 1.0f / metrics.heightPixels)).toInt()
                Logcat.d(TAG,
                    "requestThermalPointTemp, streamType: ${streamType}($x,$y), rw: $w, rh: $h, metrics: $metrics"
                )
                setTempMeasurePoint(px, py)
            } else {
                Logcat.w(TAG, "autoFocus, camera info is null, please check the url type")
            }
        }
    }

    /**
     * Same scaling as setPoint, applied to the corner and to the size: with that display and
     * stream, a 108 by 240 box becomes 192 by 108. The base setRegion runs first, even when
     * nothing is sent.
     */
    override fun setRegion(x: Int, y: Int, width: Int, height: Int, enable: Boolean) {
        super.setRegion(x, y, width, height, enable)
        (mBaseWrapper as? TcpWrapper)?.run {
            // 获取摄像机信息
            val info = cameraInfo
            if (info != null) {
                // 获取流参数
                val param = info.getStreamParameters(streamType)
                if (param == null) {
                    Logcat.w(TAG, "stream params is null")
                    return
                }
                val w = param.resolutionWidth
                val h = param.resolutionHeight
                val px = (x * (w * 1.0f / metrics.widthPixels)).toInt()
                val py = (y * (h * 1.0f / metrics.heightPixels)).toInt()
                val pw = (width * (w * 1.0f / metrics.widthPixels)).toInt()
                val ph = (height * (h * 1.0f / metrics.heightPixels)).toInt()
                // 设置热成像矩形
                setTempMeasureRect(px, py, pw, ph, enable)
                Logcat.d(TAG,
                    "requestThermalRectTemp, streamType: $streamType($x,$y,$width,$height), rw: $w, rh: $h, metrics: $metrics"
                )
            } else {
                Logcat.w(TAG, "camera info is null, please check the url type")
            }
        }
    }

    override fun onOsdChanged(active: Boolean) {
        cameraListener?.onOsdChanged(active)
    }

    override fun onLinkZoomChanged(actived: Boolean) {
        cameraListener?.onLinkZoomChanged(actived)
    }

    override fun onPinherenceChanged(actived: Boolean) {
        cameraListener?.onPinherenceChanged(actived)
    }

    override fun setStabilization(enable: Boolean) {
        (mBaseWrapper as? TcpWrapper)?.setWifiRTMPEnabled(enable)
    }

    fun setReference(level: Int) {
        (mBaseWrapper as? TcpWrapper)?.setThermalPallet(level)
    }

    fun setColorTemp(level: Int) {
        (mBaseWrapper as? TcpWrapper)?.setThermalColor(level)
    }

    override fun setFlip(enable: Boolean) {
        super.setFlip(enable)
        (mBaseWrapper as? TcpWrapper)?.setThermalReverse(enable)
    }

    fun setRegionTempTypeEnabled(type: Int) {
        (mBaseWrapper as? TcpWrapper)?.setThermalTempType(type)
    }

    /**
     * After mirroring, info 0x01 is re-requested at 600 ms and 0x02 at 1200 ms; both are posted
     * only when a wrapper exists.
     */
    override fun setMirror(enable: Boolean) {
        super.setMirror(enable)
        (mBaseWrapper as? TcpWrapper)?.run {
            setThermalMirror(enable)
            postDelayedTask({ requestCameraInfo(0x01) }, DELAY_INFO_MAIN)
            postDelayedTask({ requestCameraInfo(0x02) }, DELAY_INFO_SUB)
        }
    }

    override fun setTimeWatermark(enable: Boolean) {
        super.setTimeWatermark(enable)
        (mBaseWrapper as? TcpWrapper)?.setTimeStamp(enable)
    }

    override fun setLogEnabled(enable: Boolean) {
        super.setLogEnabled(enable)
        (mBaseWrapper as? TcpWrapper)?.setTimeAndTempFlag(enable)
    }

    /**
     * Same screen-to-stream scaling as setRegion. The enable flag and the scaled box go to
     * setThermalShowEnabled.
     */
    override fun setTrackingRegion(enable: Boolean, x: Int, y: Int, width: Int, height: Int) {
        super.setTrackingRegion(enable, x, y, width, height)
        (mBaseWrapper as? TcpWrapper)?.run {
            // 获取摄像机信息
            val info = cameraInfo
            if (info != null) {
                // 获取流主参数
                val param = info.getStreamParameters(streamType)
                if (param == null) {
                    Logcat.w(TAG, "stream params is null")
                    return
                }
                val realW = param.resolutionWidth
                val realH = param.resolutionHeight
                val rx = (x * (realW * 1.0f / metrics.widthPixels)).toInt()
                val ry = (y * (realH * 1.0f / metrics.heightPixels)).toInt()
                val rWidth = (width * (realW * 1.0f / metrics.widthPixels)).toInt()
                val rHeight = (height * (realH * 1.0f / metrics.heightPixels)).toInt()
                Logcat.d(TAG,
                    "setAITrackPosition, streamType: $streamType ($x,$y) => ($rx, $ry) rw: $realW, rh: $realH"
                )
                setThermalShowEnabled(enable, rx, ry, rWidth, rHeight)
            } else {
                Logcat.w(TAG, "autoFocus, camera info is null, please check the url type")
            }
        }
    }

    /**
     * Sends the history time and sets the parser's thermal callback, so a later queryLog or
     * queryRange replaces the callback of an earlier one.
     */
    override fun queryLog(time: Long, callback: ThermalCallback?) {
        super.queryLog(time, callback)
        (mBaseWrapper as? TcpWrapper)?.setHistoryTime(time)
        (parser as? TcpRcParser)?.setThermalCallback(callback)
    }

    override fun queryRange(start: Long, end: Long, callback: ThermalCallback?) {
        super.queryRange(start, end, callback)
        (mBaseWrapper as? TcpWrapper)?.setHistoryTimeRange(start, end)
        (parser as? TcpRcParser)?.setThermalCallback(callback)
    }

    /**
     * Converts a screen offset into a percent of the screen size. On a 1080 by 2400 display,
     * angleL 540 gives 50 and angleU 240 gives -10. toInt truncates before the minus is applied,
     * so 239 gives -9.
     */
    override fun setGimbalAngle(angleL: Int, angleU: Int) {
        (mBaseWrapper as? TcpWrapper)?.let {
            // 将屏幕坐标换算为相对屏幕尺寸的百分比，纵向取反
            val percentX = (angleL * 1.0f / metrics.widthPixels * 100).toInt()
            val percentY = -(angleU * 1.0f / metrics.heightPixels * 100).toInt()
            it.setPTZPitchAngle(percentX, percentY)
        }
    }

    override fun onSharpnessChanged(sharp: Int) {
        cameraListener?.onSharpnessChanged(sharp)
    }

    override fun onDdeChanged(dde: Int) {
        cameraListener?.onDdeChanged(dde)
    }

    /** The main and secondary work mode (message 147, answered with the work mode). */
    override fun setResolution(mainRes: Int, subRes: Int) {
        // After the work mode is set, info 0x01 and 0x02 are re-requested at 600 and 1200 ms.
        // Unlike in setMirror, these are posted even when no wrapper exists.
        super.setResolution(mainRes, subRes)
        (mBaseWrapper as? TcpWrapper)?.setCameraWorkMode(mainRes, subRes)
        postDelayedTask({ requestCameraInfo(0x01) }, DELAY_INFO_MAIN)
        postDelayedTask({ requestCameraInfo(0x02) }, DELAY_INFO_SUB)
    }

    /** The thermal range (message 141, answered with the range). */
    fun setThermalRange(range: Int) {
        (mBaseWrapper as? TcpWrapper)?.setZoom(range)
    }

    /**
     * Falls back to a default StreamParameters when the camera info, or that type's parameters,
     * are missing. Type 0 asks for info 0 at once and for streamType's info after 600 ms. Types 1
     * and 2 ask for their own info after 600 ms, and any other type asks for nothing.
     */
    override fun setPosition(type: Int, resolution: Int, bitRate: Int) {
        super.setPosition(type, resolution, bitRate)
        (mBaseWrapper as? TcpWrapper)?.let { wrapper ->
            val info = cameraInfo
            // 没有摄像机信息时使用默认流参数
            val params: CameraInfo.StreamParameters = if (info != null) {
                info.getStreamParameters(type) ?: CameraInfo.StreamParameters()
            } else {
                CameraInfo.StreamParameters()
            }
            wrapper.setStreamResolution(params, resolution, bitRate)
            when (type) {
                0 -> {
                    requestCameraInfo(type)
                    postDelayedTask({ requestCameraInfo(streamType) }, DELAY_INFO_MAIN)
                }
                1, 2 -> postDelayedTask({ requestCameraInfo(type) }, DELAY_INFO_MAIN)
            }
        }
    }

    override fun onScenceChanged(scence: Int) {
        cameraListener?.onScenceChanged(scence)
    }

    /**
     * Same scaling as setPoint; the scaled point and the enable flag go to
     * requestThermalPointTemp.
     */
    override fun setDisplayOrientation(x: Int, y: Int, enable: Boolean) {
        super.setDisplayOrientation(x, y, enable)
        (mBaseWrapper as? TcpWrapper)?.run {
            // 获取摄像机信息
            val info = cameraInfo
            if (info != null) {
                // 获取流主参数
                val param = info.getStreamParameters(streamType)
                if (param == null) {
                    Logcat.w(TAG, "stream main params is null")
                    return
                }
                val w = param.resolutionWidth
                val h = param.resolutionHeight
                val px = (x * (w * 1.0f / metrics.widthPixels)).toInt()
                val py = (y * (h * 1.0f / metrics.heightPixels)).toInt()
                Logcat.d(TAG,
                    "requestThermalPointTemp, streamType: $streamType($x,$y), rw: $w, rh: $h, metrics: $metrics"
                )
                // 设置热成像温度信息
                requestThermalPointTemp(px, py, enable)
            } else {
                Logcat.w(TAG, "requestThermalPointTemp camera info is null, please check the url type")
            }
        }
    }

    override fun onClarityChanged(clarity: Int) {
        cameraListener?.onClarityChanged(clarity)
    }

    override fun onVersionChanged(logs: String) {
        cameraListener?.onVersionChanged(logs)
    }

    override fun onPositionChanged(x: Int, y: Int) {
        cameraListener?.onPositionChanged(x, y)
    }

    override fun onModelChanged(model: ImageMode?) {
        cameraListener?.onModelChanged(model)
    }

    /**
     * Forwards first, then completes the camera-type deferred with the reported cameraType. A null
     * info or an already-completed deferred is skipped, so only the first non-null reply resumes
     * awaitCameraType.
     */
    override fun onCameraInfoChanged(cameraInfo: CameraInfo?) {
        Logcat.d(TAG, "onCameraInfoChanged, info: $cameraInfo, camera listener: $cameraListener")
        cameraListener?.onCameraInfoChanged(cameraInfo)
        cameraInfoDeferred?.let {
            if (it.isActive && cameraInfo != null) {
                it.complete(cameraInfo.cameraType)
            }
        }
    }

    override fun onAiClassifyChanged(actived: Boolean) {
        cameraListener?.onAiClassifyChanged(actived)
    }

    override fun onAiGuideChanged(actived: Boolean) {
        cameraListener?.onAiGuideChanged(actived)
    }

    override fun onStorageChanged(available: Boolean) {
        cameraListener?.onStorageChanged(available)
    }

    override fun onCaptureResult(success: Boolean) {
        cameraListener?.onCaptureResult(success)
    }

    /**
     * Only a successful reply changes the status: type 0x01 sets 1 and type 0x00 sets 0. A
     * failure, or any other type, leaves it unchanged. The listener receives addressHost rather
     * than the cameraUrl argument.
     */
    override fun onRecordResult(cameraUrl: String, type: Int, success: Boolean) {
        Logcat.d(TAG, "onRecordResult, type: $type, succeed: $success")
        if (type == 0x01 && success) {
            currentRecordStatus = 1
        } else if (type == 0x00 && success) {
            currentRecordStatus = 0
        }
        cameraListener?.onRecordResult(addressHost, type, success) ?: Logcat.d(TAG, "mRecordListener is null")
    }

    /**
     * The reported status replaces the cached one outright, including values other than 0 and 1.
     */
    override fun onRecordStatus(cameraUrl: String, status: Int) {
        Logcat.d(TAG,
            "onRecordStatus, record status: $currentRecordStatus, status: $status, mRecordListener is not null ?: ${cameraListener != null}"
        )
        currentRecordStatus = status
        cameraListener?.onRecordStatus(addressHost, currentRecordStatus)
    }

    /**
     * Completes the pending deferred only while it is active, then caches the flag in
     * thermalActivated.
     */
    override fun onThermalActivation(activation: Boolean) {
        Logcat.d(TAG, "onThermalActivation, activated: $activation")
        thermalActivationDeferred?.let {
            if (it.isActive) {
                it.complete(activation)
            }
        }
        thermalActivated = activation
    }

    /**
     * A null config clears the cache, so the next tripodConfig read creates a new placeholder and
     * asks for a refresh.
     */
    override fun onTripodConfigChanged(config: TripodConfig?) {
        cameraListener?.onTripodConfigChanged(config)
        cameraConfig = config
    }

    override fun onRecord(actived: Boolean) {
        cameraListener?.onRecord(actived)
    }

    /**
     * Completes the deferred awaited by awaitCameraWorkMode when workMode is non-null, then
     * forwards to the listener.
     */
    override fun onWorkModeChanged(workMode: CameraWorkMode?) {
        Logcat.d(TAG, "onWorkModeChanged, workMode: $workMode, cameraWorkModeDeferred: $cameraWorkModeDeferred")
        cameraWorkModeDeferred?.let {
            if (it.isActive && workMode != null) {
                it.complete(workMode)
            }
        }
        cameraListener?.onWorkModeChanged(workMode)
    }

    override fun onZoomLevel(value: Int) {
        cameraListener?.onZoomLevel(value)
    }

    override fun onTrackStatusChanged(state: TrackStatus?) {
        cameraListener?.onTrackStatusChanged(state)
    }

    override fun setTripodMode(model: Byte) {
        (mBaseWrapper as? TcpWrapper)?.setTripodMode(model)
    }

    override fun onErrorCode(errorCode: Int) {
        cameraListener?.onErrorCode(errorCode)
    }

    /**
     * Never returns null. With no config yet, it starts refreshCameraState and stores
     * TripodConfig(0), which onTripodConfigChanged later replaces, so a read right after
     * connecting gets the placeholder.
     */
    override val tripodConfig: TripodConfig
        get() {
            if (cameraConfig == null) {
                refreshCameraState()
                cameraConfig = TripodConfig(0)
            }
            return cameraConfig!!
        }

    override fun onEnabledChanged(enabled: Boolean) {
        cameraListener?.onEnabledChanged(enabled)
    }

    override fun onRecordingChanged(recording: Boolean) {
        cameraListener?.onRecordingChanged(recording)
    }

    override fun onLogChanged(log: Boolean) {
        cameraListener?.onLogChanged(log)
    }

    /**
     * Reading tripodConfig here can itself trigger a refresh and store a placeholder. The HDR flag
     * is written into whichever config is cached at that moment.
     */
    override fun onHdrChanged(hdr: Boolean) {
        tripodConfig.hdrStatus = hdr
        cameraListener?.onHdrChanged(hdr)
    }

    override fun onAutoChanged(auto: Boolean) {
        cameraListener?.onAutoChanged(auto)
    }

    override fun onModeChanged(mode: Int) {
        cameraListener?.onModeChanged(mode)
    }

    override fun onStatusChanged(status: Int) {
        cameraListener?.onStatusChanged(status)
    }

    override fun onStabilizationChanged(stabilization: Boolean) {
        cameraListener?.onStabilizationChanged(stabilization)
    }

    override fun onAutoFocusChanged(enabled: Boolean) {
        cameraListener?.onAutoFocusChanged(enabled)
    }

    override fun onTimeWatermarkChanged(timeWatermark: Boolean) {
        cameraListener?.onTimeWatermarkChanged(timeWatermark)
    }

    override fun onWorkStateChanged(workState: Int) {
        cameraListener?.onWorkStateChanged(workState)
    }

    override fun onCameraModeChanged(cameraMode: Int) {
        cameraListener?.onCameraModeChanged(cameraMode)
    }

    override fun onStatusCodeChanged(statusCode: Int) {
        cameraListener?.onStatusCodeChanged(statusCode)
    }

    override fun onFlipChanged(actived: Boolean) {
        cameraListener?.onFlipChanged(actived)
    }

    override fun onAudioRecord(actived: Boolean) {
        cameraListener?.onAudioRecord(actived)
    }

    /**
     * Each onParseEvent call sends syncCameraTime through the wrapper.
     */
    override fun onParseEvent() {
        (mBaseWrapper as? TcpWrapper)?.syncCameraTime()
    }

    /**
     * The camera state the manager's refresh asks: the tripod config and the storage.
     */
    override fun refreshState() {
        refreshCameraState()
    }

    override fun requestTrackStatus() {
        (mBaseWrapper as? TcpWrapper)?.requestTrackStatus()
    }

    fun requestMotionMode() {
        (mBaseWrapper as? TcpWrapper)?.requestMotionMode()
    }

    fun requestTempRange() {
        (mBaseWrapper as? TcpWrapper)?.requestTempRange()
    }

    fun requestEmissivity() {
        (mBaseWrapper as? TcpWrapper)?.requestEmissivity()
    }

    override fun zoomIn() {
        (mBaseWrapper as? TcpWrapper)?.zoomIn()
    }

    override fun zoomOut() {
        (mBaseWrapper as? TcpWrapper)?.zoomOut()
    }

    override fun stopZoom() {
        (mBaseWrapper as? TcpWrapper)?.stopZoom()
    }

    override fun focusNear() {
        (mBaseWrapper as? TcpWrapper)?.focusNear()
    }

    override fun focusFar() {
        (mBaseWrapper as? TcpWrapper)?.focusFar()
    }

    override fun stopFocus() {
        (mBaseWrapper as? TcpWrapper)?.stopFocus()
    }

    override fun takePhoto() {
        super.takePhoto()
        (mBaseWrapper as? TcpWrapper)?.takePhoto()
    }

    override fun centerGimbal() {
        super.centerGimbal()
        (mBaseWrapper as? TcpWrapper)?.centerGimbal()
    }

    fun lockMode() {
        (mBaseWrapper as? TcpWrapper)?.lockMode()
    }

    fun followMode() {
        (mBaseWrapper as? TcpWrapper)?.followMode()
    }

    fun fpvMode() {
        (mBaseWrapper as? TcpWrapper)?.fpvMode()
    }

    fun requestFirmwareVersion() {
        (mBaseWrapper as? TcpWrapper)?.requestFirmwareVersion()
    }

    fun requestHardwareId() {
        (mBaseWrapper as? TcpWrapper)?.requestHardwareId()
    }

    fun requestGimbalAttitude() {
        (mBaseWrapper as? TcpWrapper)?.requestGimbalAttitude()
    }

    fun requestZoomLevel() {
        (mBaseWrapper as? TcpWrapper)?.requestZoomLevel()
    }

    fun requestStorageInfo() {
        (mBaseWrapper as? TcpWrapper)?.requestStorageInfo()
    }

    fun requestOsdStatus() {
        (mBaseWrapper as? TcpWrapper)?.requestOsdStatus()
    }

    /**
     * After the base behaviour, this sends requestThermalActivation, which awaitThermalActivation
     * relies on for its reply.
     */
    override fun stopCalibration() {
        super.stopCalibration()
        (mBaseWrapper as? TcpWrapper)?.requestThermalActivation()
    }

    /**
     * super.close runs first. requestWorkMode then goes out, and awaitCameraWorkMode relies on its
     * reply.
     */
    override fun close() {
        super.close()
        (mBaseWrapper as? TcpWrapper)?.requestWorkMode()
    }

    /**
     * The audio change is followed by refreshCameraState after 100 ms, posted only when a wrapper
     * exists.
     */
    override fun setRecordAudio(enable: Boolean) {
        super.setRecordAudio(enable)
        (mBaseWrapper as? TcpWrapper)?.let {
            it.setAudioRecordEnabled(enable)
            postDelayedTask({ refreshCameraState() }, 100L)
        }
    }

    fun setAiTrackEnabled(enable: Boolean) {
        (mBaseWrapper as? TcpWrapper)?.setAiTrackEnabled(enable)
    }

    override fun startTracking() {
        setAiTrackEnabled(true)
    }

    override fun stopTracking() {
        setAiTrackEnabled(false)
    }

    fun setLaserEnabled(enable: Boolean) {
        (mBaseWrapper as? TcpWrapper)?.setLaserEnabled(enable)
    }

    override fun startMeasure() {
        setLaserEnabled(true)
    }

    override fun stopMeasure() {
        setLaserEnabled(false)
    }

    /**
     * The thermal shutter: the camera's calibration.
     */
    override fun startCalibration() {
        (mBaseWrapper as? TcpWrapper)?.requestCalibration()
    }

    override fun setImageMode(mode: ImageMode?) {
        (mBaseWrapper as? TcpWrapper)?.setVideoEncoding(mode)
    }

    override fun setHdr(enable: Boolean) {
        super.setHdr(enable)
        (mBaseWrapper as? TcpWrapper)?.setHdrEnabled(enable)
    }

    /**
     * Asks for the OSD status 100 ms after the change; this step is posted even with no wrapper.
     */
    fun setOsdEnabled(enable: Boolean) {
        (mBaseWrapper as? TcpWrapper)?.setOsdEnabled(enable)
        postDelayedTask({ requestOsdStatus() }, 100L)
    }

    /**
     * Modes 6, 7 and 8 skip the refresh; any other mode refreshes the camera state 200 ms later.
     */
    fun setVideoOutputMode(mode: Int) {
        (mBaseWrapper as? TcpWrapper)?.let {
            it.setVideoOutputMode(mode)
            // 模式 6、7、8 不刷新相机状态
            if (mode != 6 && mode != 7 && mode != 8) {
                postDelayedTask({ refreshCameraState() }, 200L)
            }
        }
    }

    /**
     * The photo format change is followed by a state refresh after 100 ms, posted only when a
     * wrapper exists.
     */
    fun setPhotoFormat(format: Byte) {
        (mBaseWrapper as? TcpWrapper)?.let {
            it.setPhotoFormat(format)
            postDelayedTask({ refreshCameraState() }, 100L)
        }
    }

    fun setZoomLevel(level: Int) {
        (mBaseWrapper as? TcpWrapper)?.setZoomLevel(level)
    }

    fun setGimbalSpeed(speed: Int) {
        (mBaseWrapper as? TcpWrapper)?.setGimbalSpeed(speed)
    }

    fun setThermalGain(gain: Int) {
        (mBaseWrapper as? TcpWrapper)?.setThermalGain(gain)
    }

    fun setDigitalZoom(level: Int) {
        (mBaseWrapper as? TcpWrapper)?.setDigitalZoom(level)
    }

    override fun sendRawData(data: ByteArray) {
        super.sendRawData(data)
        (mBaseWrapper as? TcpWrapper)?.sendRawData(data)
    }

    override fun onCustomMessage(msg: Message) {
        super.onCustomMessage(msg)
    }

    override fun onAuthenticated() {
        super.onAuthenticated()
        Logcat.d(TAG, "onAuthenticated")
    }

    /**
     * Resets the status to 0 and tells the listener, so a broken link shows as not recording
     * instead of keeping the last status.
     */
    override fun onConnectionBroken() {
        super.onConnectionBroken()
        this.currentRecordStatus = 0
        cameraListener?.onRecordStatus(addressHost, currentRecordStatus)
    }
}
