/*
 * Declares the command surface of a camera with gimbal, zoom, tripod and thermal features: open
 * and close, capture and recording, gimbal and zoom control, tracking, image tuning and thermal
 * queries. State is read through nullable properties, so callers must handle a camera that has not
 * yet reported its info, zoom data, tripod setup or work mode. A CameraSettingsListener is
 * registered through setSettingsListener, which also accepts null.
 */
package camera.control

import com.selrevio.imagetransmission.contract.protocol.camera.CameraInfo

interface CameraController {
    fun open()
    fun close()

    val cameraInfo: CameraInfo?
    val gimbalZoomInfo: GimbalZoomInfo?
    val tripodConfig: TripodConfig?
    val zoomLevel: Int
    val workMode: CameraWorkMode?

    val isRecording: Boolean
    val isTracking: Boolean

    fun rebootCamera()

    fun resetTripod()

    fun resetSettings()

    fun clearErrors()

    fun startCapture()

    fun stopCapture()

    fun takePhoto()

    fun startRecording()

    fun stopRecording()

    fun setVideoEnabled(enabled: Boolean)

    fun centerGimbal()

    /**
     * Only pitch and roll are settable here; there is no yaw argument.
     */
    fun setGimbalAngle(pitch: Int, roll: Int)

    fun resetGimbal()

    fun resetZoom()

    fun sendRawData(payload: ByteArray)

    fun startTracking()

    fun stopTracking()

    fun setTrackingRegion(x: Int, y: Int, width: Int, height: Int, enabled: Boolean)

    fun setLinkZoom(enabled: Boolean)

    fun setWorkMode(mode: Int)

    fun setRecordAudio(enabled: Boolean)

    fun requestCameraInfo()

    fun refreshState()

    fun setFrameRate(frameRate: Int)

    fun setResolution(width: Int, height: Int)

    fun setHdr(enabled: Boolean)

    fun setLogEnabled(enabled: Boolean)

    fun startMeasure()

    fun stopMeasure()

    /**
     * Takes a Byte, the same type as TripodConfig.mode.
     */
    fun setTripodMode(mode: Byte)

    fun setStabilization(enabled: Boolean)

    fun setContrast(value: Int)

    fun setBrightness(value: Int)

    fun setSaturation(value: Int)

    fun setAutoFocus(enabled: Boolean)

    fun setImageMode(mode: ImageMode?)

    fun setExposureCompensation(value: Int)

    fun lockExposure()

    fun setZoomRegion(enabled: Boolean, startX: Int, startY: Int, endX: Int, endY: Int)

    fun setMirror(enabled: Boolean)

    fun setFlip(enabled: Boolean)

    fun setNightMode(enabled: Boolean)

    fun startCalibration()

    fun stopCalibration()

    fun startLog()

    /**
     * queryLog takes a single timestamp while queryRange takes a start and end, both as Long, each
     * with an optional ThermalCallback.
     */
    fun queryLog(timestamp: Long, callback: ThermalCallback?)

    fun queryRange(start: Long, end: Long, callback: ThermalCallback?)

    fun setDisplayOrientation(orientation: Int, mode: Int, watermarkOn: Boolean)

    fun setTimeWatermark(enabled: Boolean)

    fun toggleFocus()

    fun setPoint(x: Int, y: Int)

    fun getPosition(position: Int)

    fun setPosition(x: Int, y: Int, zoom: Int)

    fun setPhotoMode(mode: Int)

    fun setSettingsListener(listener: CameraSettingsListener?)
}
