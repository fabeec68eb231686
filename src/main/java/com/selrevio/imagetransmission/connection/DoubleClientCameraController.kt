/*
 * Implements CameraController by forwarding to the DoubleConnectionClient given at construction.
 * Each forwarding member passes the constant 1 as its first argument, then its own arguments,
 * sometimes reordered or with fixed extra values, and returns whatever the client call returns.
 * Nothing is stored here, so every read and every command reaches the client at the moment it is
 * made, and any required call order is the client's concern. Five members have empty bodies and
 * ignore their arguments.
 */
package com.selrevio.imagetransmission.connection

import camera.control.CameraController
import camera.control.CameraSettingsListener
import camera.control.ImageMode
import camera.control.ThermalCallback
import com.selrevio.imagetransmission.connection.wireless.DoubleConnectionClient

/**
 * The general camera control of ConnectionManager.getCameraController: the first camera of the
 * wireless link, each call through the DoubleConnectionClient method that makes it on the
 * camera's client. Calls the link has no method for do nothing.
 */
class DoubleClientCameraController(private val client: DoubleConnectionClient) : CameraController {
    override fun open() = client.closeStream(1)
    override fun close() = client.pauseStream(1)
    /**
     * A custom getter with no backing field: each read of this property, and of the ones below,
     * calls the client again, and nothing is cached.
     */
    override val cameraInfo get() = client.getCameraInfo(1)
    override val gimbalZoomInfo get() = client.getSettings(1)
    override val tripodConfig get() = client.getInfo(1)
    override val zoomLevel get() = client.getIntValue(1)
    override val workMode get() = client.getStatus(1)
    override val isRecording get() = client.isRecording(1)
    override val isTracking get() = client.isReady(1)
    override fun rebootCamera() = client.setAudioEnabled(1)
    override fun resetTripod() {}
    override fun resetSettings() = client.stopPreview(1)
    override fun clearErrors() = client.setColor(1)
    override fun startCapture() = client.setFocus(1)
    override fun stopCapture() = client.restartStream(1)
    override fun takePhoto() = client.setImageMode(1)
    override fun startRecording() = client.startRecord(1)
    override fun stopRecording() = client.stopRecord(1)
    override fun setVideoEnabled(enabled: Boolean) = client.setInverted(1, enabled)
    override fun centerGimbal() = client.flushBuffer(1)
    override fun setGimbalAngle(pitch: Int, roll: Int) = client.setPairValue(1, pitch, roll)
    override fun resetGimbal() = client.resumeStream(1)
    override fun resetZoom() = client.stopStream(1)
    /**
     * A fixed 0 goes in as the second argument. The payload array is passed straight on and is not
     * copied here.
     */
    override fun sendRawData(payload: ByteArray) = client.sendData(1, 0, payload)
    override fun startTracking() = client.setMute(1)
    override fun stopTracking() = client.setFps(1)
    /**
     * The argument order changes here: the client takes the index, then enabled, then x, y, width
     * and height, so the flag moves ahead of the rectangle.
     */
    override fun setTrackingRegion(x: Int, y: Int, width: Int, height: Int, enabled: Boolean) =
        client.setWhiteBalance(1, enabled, x, y, width, height)
    override fun setLinkZoom(enabled: Boolean) = client.setEnabled(1, enabled)
    override fun setWorkMode(mode: Int) = client.setSpeed(1, mode)
    override fun setRecordAudio(enabled: Boolean) = client.setMuteAudio(1, enabled)
    override fun requestCameraInfo() = client.setBitrate(1)
    override fun refreshState() {}
    override fun setFrameRate(frameRate: Int) = client.setParamValue(1, frameRate)
    override fun setResolution(width: Int, height: Int) = client.setDualValue(1, width, height)
    override fun setHdr(enabled: Boolean) = client.setHdr(1, enabled)
    override fun setLogEnabled(enabled: Boolean) = client.setLock(1, enabled)
    override fun startMeasure() = client.reset(1)
    override fun stopMeasure() = client.setContrast(1)
    override fun setTripodMode(mode: Byte) = client.setByteValue(1, mode)
    override fun setStabilization(enabled: Boolean) = client.setFlag(1, enabled)
    override fun setContrast(value: Int) = client.setLevel(1, value)
    override fun setBrightness(value: Int) = client.setRecordParam(1, value)
    override fun setSaturation(value: Int) = client.setTimeout(1, value)
    override fun setAutoFocus(enabled: Boolean) = client.setAutoFocus(1, enabled)
    /**
     * mode may be null and is forwarded unchanged. Any null handling is up to the client.
     */
    override fun setImageMode(mode: ImageMode?) = client.setQuality(1, mode)
    override fun setExposureCompensation(value: Int) = client.setByteOption(1, value)
    override fun lockExposure() = client.setSaturation(1)
    /**
     * Empty body: all five region arguments are dropped, so a call has no effect.
     */
    override fun setZoomRegion(enabled: Boolean, startX: Int, startY: Int, endX: Int, endY: Int) {}
    override fun setMirror(enabled: Boolean) = client.setMirror(1, enabled)
    override fun setFlip(enabled: Boolean) = client.setFlip(1, enabled)
    override fun setNightMode(enabled: Boolean) = client.setBoolValue(1, enabled)
    override fun startCalibration() = client.setDenoise(1)
    override fun stopCalibration() = client.setResolution(1)
    override fun startLog() = client.setExposure(1)
    /**
     * timestamp goes third, after a fixed 0. callback may be null and is forwarded unchanged.
     */
    override fun queryLog(timestamp: Long, callback: ThermalCallback?) = client.sendDataRequest(1, 0, timestamp, callback)
    override fun queryRange(start: Long, end: Long, callback: ThermalCallback?) = client.sendPacket(1, start, 0, null, callback)
    override fun setDisplayOrientation(orientation: Int, mode: Int, watermarkOn: Boolean) =
        client.setRegion(1, orientation, mode, watermarkOn)
    override fun setTimeWatermark(enabled: Boolean) = client.setBoolOption(1, enabled)
    override fun toggleFocus() {}
    override fun setPoint(x: Int, y: Int) = client.setPosition(1, x, y)
    /**
     * Returns Unit with an empty body, so position is ignored and the caller gets nothing back.
     */
    override fun getPosition(position: Int) {}
    /**
     * x, y and zoom reach setRegionRect in the same order, after the index.
     */
    override fun setPosition(x: Int, y: Int, zoom: Int) = client.setRegionRect(1, x, y, zoom)
    override fun setPhotoMode(mode: Int) = client.setValue(1, mode)
    /**
     * The listener is only handed to the client and is not kept here. A null listener is forwarded
     * as well.
     */
    override fun setSettingsListener(listener: CameraSettingsListener?) = client.setClientParams(1, listener)
}
