package camera.control

/**
 * Camera reports beyond the settings callbacks: those the TCP parser fires (record status and
 * result, zoom press/mode, electronic zoom, image status) and those the camera clients forward.
 * Every callback has an empty default, so a listener takes only what it shows.
 */
interface CameraListener {
    fun onRecordStatus(cameraUrl: String, status: Int) {}

    fun onRecordResult(cameraUrl: String, type: Int, success: Boolean) {}

    fun onElectronicZoomChanged(enabled: Boolean) {}

    fun onZoomPressChanged(pressed: Boolean) {}

    fun onZoomModeChanged(enabled: Boolean) {}

    fun onImageStatusChanged(state: Int) {}

    fun onCaptureResult(success: Boolean) {}

    fun onStorageChanged(available: Boolean) {}

    fun onThermalActivation(activation: Boolean) {}

    fun onRecord(actived: Boolean) {}

    fun onBootRecordStatus(bootRecordStatus: Boolean) {}

    fun onAudioRecord(actived: Boolean) {}

    fun onOsdChanged(active: Boolean) {}

    fun onLinkZoomChanged(actived: Boolean) {}

    fun onPinherenceChanged(actived: Boolean) {}

    fun onAiClassifyChanged(actived: Boolean) {}

    fun onAiGuideChanged(actived: Boolean) {}

    fun onContrastChanged(contrast: Int) {}

    fun onDdeChanged(dde: Int) {}

    fun onScenceChanged(scence: Int) {}

    fun onClarityChanged(clarity: Int) {}
}
