/*
 * Widens CameraSettingsListener into one listener for thermal, recording, tracking, view and
 * stream events, and every method here has an empty default body, so an implementer overrides only
 * the ones it uses. Several methods share names and parameter types with the single-purpose
 * listeners in this package, such as onZoomChanged, onLevelChanged and onThermalTempChanged. The
 * overridden camera callbacks that take ImageMode, CameraWorkMode, TripodConfig, TrackStatus,
 * ThermalPoint, ThermalRectTempInfo or CameraInfo take them as nullable, so overrides of those
 * must handle null.
 */
package app.callback

import camera.control.CameraSettingsListener
import camera.control.CameraWorkMode
import camera.control.ImageMode
import camera.control.ThermalPoint
import camera.control.ThermalRectTempInfo
import camera.control.TrackStatus
import camera.control.TripodConfig
import com.selrevio.imagetransmission.contract.protocol.camera.CameraInfo

interface StatusListener : CameraSettingsListener {
    fun onThermalTempChanged(thermalTempInfo: ThermalPoint) {}
    fun onThermalRangeChanged(thermalTempInfo: ThermalRectTempInfo) {}
    /**
     * Non-null counterpart of onTripodConfigChanged below, which receives TripodConfig? from the
     * camera side; neither body forwards to the other.
     */
    fun onConfigChanged(config: TripodConfig) {}

    fun onLevelChanged(level: Int) {}
    /**
     * Recording is reported three ways: this, onRecordingStateChanged and the overridden
     * onRecordingChanged. None calls another, so overriding one does not cover the others.
     */
    fun onRecordStateChanged(isRecording: Boolean) {}
    fun onIndexChanged(index: Int) {}
    fun onStreamEnabled(enabled: Boolean) {}
    override fun onModelChanged(model: ImageMode?) {}

    override fun onStatusCodeChanged(statusCode: Int) {}
    fun onSwitchChanged(enabled: Boolean) {}
    fun onPowerChanged(enabled: Boolean) {}
    override fun onWorkModeChanged(workMode: CameraWorkMode?) {}

    fun onRecordingStateChanged(isRecording: Boolean) {}

    /**
     * Takes a non-null TrackStatus, unlike onTrackStatusChanged(TrackStatus?) further down.
     */
    fun onStateChanged(state: TrackStatus) {}
    fun onProgressChanged(progress: Int) {}
    /**
     * Non-null max/min pair, while the camera-side onTemperatureLimitChanged takes both
     * ThermalPoint arguments as nullable.
     */
    fun onTemperatureRangeChanged(max: ThermalPoint, min: ThermalPoint) {}

    fun onLockChanged(locked: Boolean) {}

    fun onLinkChanged(linked: Boolean) {}
    fun onZoomChanged(zoom: Float) {}
    fun onSizeChanged(width: Int, height: Int) {}
    fun onOffsetChanged(offsetX: Float, offsetY: Float) {}
    fun onMuteChanged(muted: Boolean) {}
    fun onLogReceived(logs: String) {}
    fun onFocusChanged(focused: Boolean) {}

    fun onBitrateChanged(bitrate: Int) {}
    fun onResolutionChanged(resolution: Int) {}
    fun onMotionChanged(moving: Boolean) {}
    override fun onFlipChanged(flipped: Boolean) {}
    fun onFrameRateChanged(fps: Int) {}
    fun onExposureChanged(exposure: Int) {}
    fun onRotationChanged(rotation: Boolean) {}
    fun onQualityChanged(quality: Int) {}

    // The camera callbacks below get empty bodies here too, so a manager overrides only those it
    // fans out.
    override fun onEnabledChanged(enabled: Boolean) {}
    override fun onZoomLevel(level: Int) {}
    override fun onTripodConfigChanged(config: TripodConfig?) {}
    override fun onRecordingChanged(recording: Boolean) {}
    override fun onLogChanged(log: Boolean) {}
    override fun onTrackStatusChanged(status: TrackStatus?) {}
    override fun onBrightnessChanged(brightness: Int) {}
    override fun onThermalRectTemp(temp: ThermalRectTempInfo?) {}
    override fun onHdrChanged(hdr: Boolean) {}
    override fun onTempRangeChanged(low: Float, high: Float) {}
    override fun onErrorCode(errorCode: Int) {}
    override fun onAutoChanged(auto: Boolean) {}
    override fun onModeChanged(mode: Int) {}
    override fun onSaturationChanged(saturation: Int) {}
    override fun onVersionChanged(version: String) {}
    override fun onPositionChanged(x: Int, y: Int) {}
    override fun onSharpnessChanged(sharpness: Int) {}
    /**
     * Same signature as DeviceStateListener.onStatusChanged, so a class implementing both
     * interfaces inherits two default bodies and must override this method itself.
     */
    override fun onStatusChanged(status: Int) {}
    override fun onPointTempChanged(device: ThermalPoint?) {}
    override fun onCameraInfoChanged(info: CameraInfo?) {}
    override fun onEmissivityChanged(infrared: Float) {}
    override fun onTemperatureLimitChanged(level: ThermalPoint?, info: ThermalPoint?) {}
    override fun onStabilizationChanged(stabilization: Boolean) {}
    override fun onAutoFocusChanged(enabled: Boolean) {}
    override fun onZoomRatioChanged(level: Float) {}
    override fun onTimeWatermarkChanged(timeWatermark: Boolean) {}
    override fun onWorkStateChanged(workState: Int) {}
    override fun onCameraModeChanged(cameraMode: Int) {}
}
