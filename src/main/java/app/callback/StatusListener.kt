package app.callback

import camera.control.CameraSettingsListener
import camera.control.CameraWorkMode
import camera.control.ImageMode
import camera.control.ThermalPoint
import camera.control.ThermalRectTempInfo
import camera.control.TrackStatus
import camera.control.TripodConfig

/**
 * Every method has an empty default body, so implementers override only what they need. The two
 * overrides also give those CameraSettingsListener members empty bodies.
 */
interface StatusListener : CameraSettingsListener {
    fun onThermalTempChanged(thermalTempInfo: ThermalPoint) {}
    fun onThermalRangeChanged(thermalTempInfo: ThermalRectTempInfo) {}
    fun onConfigChanged(config: TripodConfig) {}

    fun onLevelChanged(level: Int) {}
    fun onRecordStateChanged(isRecording: Boolean) {}
    fun onIndexChanged(index: Int) {}
    fun onStreamEnabled(enabled: Boolean) {}
    override fun onModelChanged(model: ImageMode?) {}

    override fun onStatusCodeChanged(statusCode: Int) {}
    fun onSwitchChanged(enabled: Boolean) {}
    fun onPowerChanged(enabled: Boolean) {}
    override fun onWorkModeChanged(workMode: CameraWorkMode?) {}

    /**
     * This is separate from onRecordStateChanged. Overriding one does not receive calls made to
     * the other.
     */
    fun onRecordingStateChanged(isRecording: Boolean) {}

    fun onStateChanged(state: TrackStatus) {}
    fun onProgressChanged(progress: Int) {}
    /**
     * max comes first and min second, matching LimitListener.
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
    /**
     * A Boolean here, unlike the Float angle in ViewportListener.onRotationChanged.
     */
    fun onRotationChanged(rotation: Boolean) {}
    fun onQualityChanged(quality: Int) {}
}
