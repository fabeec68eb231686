package app.camera.settings

import app.callback.CameraSessionManager
import camera.control.ThermalCallback
import com.selrevio.imagetransmission.log.Logcat

/*
 * The camera commands the settings pages name, on the camera manager's own members. The pages call
 * one command under several names (see the synonyms beside each); each name here is one of them.
 * A command the camera link carries no message for is logged and not sent, as the manager does
 * with an unknown camera function.
 */

private fun notSent(name: String) = Logcat.w("CameraCommands", "$name is not sent: the camera link has no such message")

/** The device type code the control page is chosen by (0 while the camera is unknown). */
fun CameraSessionManager.getDeviceType(i: Int): Int = getCameraType(i)

/** Storage ready as last reported. */
fun CameraSessionManager.isTfCardReady(): Boolean = getStorageState(1) == 1

/** TF-card format: message 168 of the camera link. */
fun CameraSessionManager.formatSdCard(i: Int) = client?.formatSdCard(i)

/** Gimbal motion (= setCameraMode(i, 3|4|5), sendCameraCommand): camera functions 3, 4, 5. */
fun CameraSessionManager.setGimbalMotionMode(i: Int, function: Int) = sendCameraFunction(i, function)

/*
 * Camera parameter `index` of camera i, as the pages name it: 1 the resolution type, the main
 * stream's resolution (1 4K, 2 1080p); 2 the resolution sub-type, the sub stream's video resolution
 * (1 720p, 2 1080p). Parameter 0 (AF type, transfer mode, video ratio) has no message. Each value
 * stands for a level of setResolution; 0 is read while the stream's resolution is none of them.
 */
private val cameraParamLevels = mapOf(1 to listOf(4, 2), 2 to listOf(1, 2))

fun CameraSessionManager.getCameraParam(i: Int, index: Int): Int =
    (cameraParamLevels[index]?.indexOf(getResolutionIndex(i, index)) ?: -1) + 1

/** CSF8's camera parameter 1, the video ratio (1 4:3, 2 16:9). */
fun CameraSessionManager.setVideoRatio(i: Int, value: Int) = notSent("setVideoRatio($i, $value)")

fun CameraSessionManager.setCameraParam(i: Int, index: Int, value: Int) {
    val level = cameraParamLevels[index]?.getOrNull(value - 1)
    if (level == null) notSent("setCameraParam($i, $index, $value)") else setResolution(i, index, level)
}

/** Boot record flag (= isBootRecordEnabled): the record status of the tripod config. */
fun CameraSessionManager.isCameraFlag(i: Int): Boolean = getLensConfig(i)?.recordStatus == true

/** Boot record (= setCameraOptionN). */
fun CameraSessionManager.setBootRecord(i: Int, enabled: Boolean) = notSent("setBootRecord($i, $enabled)")

fun CameraSessionManager.refreshCameraSettings(i: Int) = requestCameraConfig(i)

/** Link zoom (= setCameraOptionG with a flag, setStreamOutput, setLinkZoomEnabled). */
fun CameraSessionManager.setLinkZoomEnabled(i: Int, enabled: Boolean) = setEnabled(i, enabled)

/** The camera's log flag (SettingsDialog's log status). */
fun CameraSessionManager.setCameraOptionT(i: Int, enabled: Boolean) = onLockChanged(i, enabled)

/**
 * Plate recognition: message 175 with the flag (TcpWrapper.setTimeStamp, through the client's time
 * watermark); the reply feeds onEnabledChanged.
 */
fun CameraSessionManager.setCarPlateRecognition(i: Int, enabled: Boolean) = onBoolOptionChanged(i, enabled)

/** Firmware transfer (CSF6): the header, each block at its offset, then the checksum, over the camera link. */
fun CameraSessionManager.sendUpgradeHeader(i: Int, size: Long, offset: Long, header: ByteArray, callback: ThermalCallback) =
    onStreamDataReceived(i, size, offset, header, callback)

fun CameraSessionManager.sendUpgradeData(i: Int, offset: Long, data: ByteArray) = onFrameReceived(i, offset, data)

fun CameraSessionManager.sendChecksum(i: Int, offset: Long, sum: Long, callback: ThermalCallback) =
    onFrameMetaChanged(i, offset, sum, callback)

/** The settings request each page sends when it opens (= refreshCameraSettings). */
fun CameraSessionManager.setCameraOptionA(i: Int) = requestCameraConfig(i)

fun CameraSessionManager.setCameraFeatureEnabled(i: Int, enabled: Boolean) = notSent("setCameraFeatureEnabled($i, $enabled)")

/** Resolution level of camera i's main stream, stream 1 (rb_720p/1080p/4k). */
fun CameraSessionManager.setResolution(i: Int, level: Int) = setResolution(i, 1, level)

/** Record setting (stop after zoom / always on): the tripod config's mode. */
fun CameraSessionManager.setRecordSetting(i: Int, setting: Byte) = notSent("setRecordSetting($i, $setting)")

/** State requests the multi-sensor pages send when they open: each refreshes the camera state. */
fun CameraSessionManager.setCameraOptionD(i: Int) = requestEnabledState(i)

fun CameraSessionManager.setCameraOptionH(i: Int) = requestThermalColor(i)

/** Auto focus on/off (= setAutoMode, setShootMode); the camera reports it through onAutoChanged. */
fun CameraSessionManager.setAutoEnabled(i: Int, enabled: Boolean) = client?.setAutoFocus(i, enabled)

/** Thermal palette (= setThermalColor). */
fun CameraSessionManager.setCameraOptionS(i: Int, value: Int) = notSent("setCameraOptionS($i, $value)")

/** Main and secondary work mode (= setCameraOptionP): message 147, whose reply feeds the work-mode spinners. */
fun CameraSessionManager.setWorkMode(i: Int, main: Int, sub: Int) = client?.setDualValue(i, main, sub)

/** Record flag (= setRecordFlag): the HDR message 167, whose reply feeds the flag state. */
fun CameraSessionManager.setFlagEnabled(i: Int, enabled: Boolean) = setHdrEnabled(i, enabled)

/** Auto mode of CSF7's textFive. */
fun CameraSessionManager.setAutoModeEnabled(i: Int, enabled: Boolean) = notSent("setAutoMode($i, $enabled)")

/** Thermal range (= setCameraOptionI): message 141, whose reply (140/141) feeds the range radios. */
fun CameraSessionManager.setThermalRange(i: Int, range: Int) = client?.setThermalRange(i, range)

/** Storage (= setCameraOptionJ). */
fun CameraSessionManager.setStorageType(i: Int, type: Int) = notSent("setStorageType($i, $type)")

fun CameraSessionManager.setCameraOptionK(i: Int) = requestStatus(i)

fun CameraSessionManager.setCameraOptionL(i: Int) = queryRecordState(i)

/** Option C (CSF4's executing group); the camera answers through IndexListener.onIndexChanged. */
fun CameraSessionManager.setCameraOptionC(i: Int, value: Int) = notSent("setCameraOptionC($i, $value)")

/** The toggles of CSF4 and CSF8 (option F, Q, R) whose message the camera link lacks. */
fun CameraSessionManager.setCameraOptionF(i: Int, enabled: Boolean) = notSent("setCameraOptionF($i, $enabled)")

fun CameraSessionManager.setCameraOptionQ(i: Int, enabled: Boolean) = notSent("setCameraOptionQ($i, $enabled)")

fun CameraSessionManager.setCameraOptionR(i: Int, enabled: Boolean) = notSent("setCameraOptionR($i, $enabled)")

fun CameraSessionManager.setScreenSplit(i: Int, enabled: Boolean) = notSent("setScreenSplit($i, $enabled)")

fun CameraSessionManager.setViceSecStorage(i: Int, enabled: Boolean) = notSent("setViceSecStorage($i, $enabled)")
