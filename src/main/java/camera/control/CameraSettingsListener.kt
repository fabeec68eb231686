/*
 * Extends CameraListener with one callback per camera setting or reading, covering recording,
 * tracking, image tuning, zoom, gimbal position, versions and thermal measurements. Most
 * object-typed arguments are nullable, so implementations must accept null for work mode, tripod
 * config, track status, thermal data, image mode and camera info.
 */
package camera.control

import com.selrevio.imagetransmission.contract.protocol.camera.CameraInfo

interface CameraSettingsListener : CameraListener {
    fun onEnabledChanged(enabled: Boolean)

    fun onZoomLevel(level: Int)

    fun onWorkModeChanged(mode: CameraWorkMode?)

    fun onTripodConfigChanged(config: TripodConfig?)

    fun onRecordingChanged(recording: Boolean)

    fun onLogChanged(log: Boolean)

    fun onTrackStatusChanged(status: TrackStatus?)

    fun onBrightnessChanged(brightness: Int)

    fun onThermalRectTemp(temp: ThermalRectTempInfo?)

    fun onHdrChanged(hdr: Boolean)

    fun onTempRangeChanged(low: Float, high: Float)

    fun onErrorCode(errorCode: Int)

    fun onModelChanged(model: ImageMode?)

    fun onAutoChanged(auto: Boolean)

    fun onModeChanged(mode: Int)

    fun onSaturationChanged(saturation: Int)

    fun onFlipChanged(flip: Boolean)

    fun onVersionChanged(version: String)

    fun onPositionChanged(x: Int, y: Int)

    fun onSharpnessChanged(sharpness: Int)

    fun onStatusChanged(status: Int)

    fun onPointTempChanged(device: ThermalPoint?)

    fun onCameraInfoChanged(info: CameraInfo?)

    fun onEmissivityChanged(infrared: Float)

    /**
     * Receives two ThermalPoint values; ThermalPoint equality depends only on pointId, so compare
     * coordinates and temperatures directly to detect changes.
     */
    fun onTemperatureLimitChanged(level: ThermalPoint?, info: ThermalPoint?)

    fun onStabilizationChanged(stabilization: Boolean)

    fun onAutoFocusChanged(enabled: Boolean)

    fun onZoomRatioChanged(level: Float)

    fun onTimeWatermarkChanged(timeWatermark: Boolean)

    fun onWorkStateChanged(workState: Int)

    fun onCameraModeChanged(cameraMode: Int)

    fun onStatusCodeChanged(statusCode: Int)
}
