/*
 * Connects the main activity's camera control panel and the video view's gestures to a camera
 * session manager, and turns that manager's callbacks back into button states, toasts and
 * overlays. onCreate binds the panel views, registers this observer as their click and focus
 * listener, and posts a delayed init message. When that message runs on the private main-looper
 * handler, it obtains the manager and registers every listener. Two pieces of shared state steer
 * most behaviour: mCameraWorkMode (a main and a sub work mode, -1 when unknown) and trackLockMode.
 * Together they decide where taps and rectangles are sent and how the lock button cycles. The same
 * handler also drives debounced actions, the zoom label timeout and the per-second recording
 * timers for cameras 1 and 2.
 */
package com.selrevio.imagetransmission.camera

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.LevelListDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import app.callback.CameraInfoListener
import app.callback.ConfigListener
import app.callback.DeviceStateListener
import app.callback.LimitListener
import app.callback.LockMode
import app.callback.SessionListener
import app.callback.StateFlagListener
import app.callback.TextListener
import app.callback.ThermalRangeListener
import app.callback.CameraSessionManager as CameraManager
import app.callback.ThermalTempListener
import app.callback.ViewportListener
import app.callback.WorkModeListener
import app.callback.ZoomListener
import app.camera.mode.ImageModeFragment
import app.ui.binding.CameraFocusBinding
import app.ui.binding.LeftControlBinding
import app.util.PreferenceStore
import ai.modes.AiType
import camera.control.CameraWorkMode
import camera.control.ThermalPoint
import camera.control.ThermalRectTempInfo
import camera.control.TrackStatus
import camera.control.TripodConfig
import com.selrevio.imagetransmission.MainActivity
import com.selrevio.imagetransmission.MainApplication
import com.selrevio.imagetransmission.R
import com.selrevio.imagetransmission.components.MainObserver
import com.selrevio.imagetransmission.config.SettingsConfig
import com.selrevio.imagetransmission.connection.ConnectionManager
import com.selrevio.imagetransmission.contract.protocol.camera.CameraInfo
import com.selrevio.imagetransmission.log.Logcat
import com.selrevio.imagetransmission.ui.CameraFocusView
import com.selrevio.imagetransmission.ui.video.VideoPlayView
import logging.LogUtil
import video.VideoPlayListener
import java.lang.ref.WeakReference
import java.util.regex.Pattern

/**
 * Receives thermal point, work mode and temperature limit callbacks through the add*Listener calls
 * in initCameraManager. It also acts as the click and focus listener for the panel views wired in
 * bindViews, so every panel button lands in onClick, isFocusComplete or onFocusEnd.
 */
class CameraObserver(activity: MainActivity) : MainObserver(activity),
    ThermalTempListener, WorkModeListener, LimitListener,
    View.OnClickListener, CameraFocusView.FocusListener {

    /** log text */
    private val logViewTag = "camera_log_view"
    /**
     * Tags set on the dynamically added overlays, so that findViewWithTag on the map container can
     * tell whether a cached view is still attached.
     */
    private val zoomViewTag = "camera_zoom_view"
    private val tempMinViewTag = "global_temp_min_view"
    private val tempMaxViewTag = "global_temp_max_view"
    /**
     * Visible line count for the log overlay; appendLog trims the text once it grows past twice
     * this value, that is past 32 lines.
     */
    private val maxLogLines = 16
    private val logTag = "CameraObserver"
    private var pendingCameraIndex = -1
    /**
     * Lock state cycled by the thermal lock button. It decides whether selected rectangles and
     * taps in work mode 2 go to AI tracking, and whether the video view sends rectangles at all.
     * applyWorkModeToCameras resets it to UNLOCK on every work mode change.
     */
    private var trackLockMode: LockMode = LockMode.UNLOCK

    /**
     * Created in onCreate; any path that posts or removes messages before onCreate throws because
     * of lateinit.
     */
    private lateinit var cameraHandler: CameraHandler
    private val mMainActivity: MainActivity
        get() = activity
    /**
     * Stays null until the delayed init message or setRecordingState(true) calls
     * initCameraManager. Paths that dereference it with !! assume that initialization has already
     * happened.
     */
    private var cameraManager: CameraManager? = null
    private lateinit var mBinding: CameraFocusBinding
    private lateinit var mLeftControlBinding: LeftControlBinding
    private lateinit var mPersistUtil: PreferenceStore

    private lateinit var mThermalRectLock: ImageView
    private lateinit var imvRecord: ImageView
    private lateinit var closeShot: CameraFocusView
    private lateinit var distance: CameraFocusView
    private lateinit var zoomIn: CameraFocusView
    private lateinit var zoomOut: CameraFocusView

    private lateinit var mTvLaserDistance: TextView
    private lateinit var mTvLaserDistancePosition: TextView
    private lateinit var mSwitchLaser: ImageView

    private lateinit var mImvAITrack: ImageView
    private lateinit var mImvFollowFly: ImageView
    private lateinit var takePicture: ImageView
    private lateinit var icLaserCoordinate: ImageView
    private lateinit var hdrTrigger: ImageView
    private lateinit var mThermalShutter: ImageView
    private lateinit var gimbalDroneMixStatus: ImageView
    private lateinit var operationMenu: ImageView

    /**
     * Holds both work modes, where -1 means not known yet. The camera info listener treats -1 in
     * either field as a signal to fetch the model from the camera.
     */
    private lateinit var mCameraWorkMode: CameraWorkMode

    /**
     * Created lazily by the text listener, and only when the show_camera_log preference is on.
     * clearLogText removes it and sets it back to null when the tripod config turns logging off.
     */
    private var logView: TextView? = null

    /** thermal temperature */
    private var thermalTempView: TextView? = null
    private var maxTempView: TextView? = null
    private var minTempView: TextView? = null
    /**
     * Kept between limit callbacks so that later updates only move the margins; removeTempViews
     * resets them to null together with the views.
     */
    private var maxTempParams: ConstraintLayout.LayoutParams? = null
    private var minTempParams: ConstraintLayout.LayoutParams? = null
    /**
     * Bottom-centred zoom label. It is added on a zoom change and removed by MSG_SHOW_ZOOM_VALUE
     * two seconds after the last change.
     */
    private var zoomView: TextView? = null

    override fun onCreate() {
        super.onCreate()
        // The handler receives a weak reference to this observer rather than the observer itself.
        cameraHandler = CameraHandler(WeakReference(this))
        mBinding = mMainActivity.panelBinding
        mLeftControlBinding = mMainActivity.secondaryBinding
        mPersistUtil = mMainActivity.prefs
        bindViews()
        // Removing before sending leaves at most one pending init. The 500 ms delay lets the
        // camera manager set-up run after the views are bound.
        cameraHandler.removeMessages(CameraHandler.MSG_INIT_CAMERA)
        cameraHandler.sendEmptyMessageDelayed(CameraHandler.MSG_INIT_CAMERA, 500L)
        // Assigned after the init message is queued. That message is delivered on the main looper
        // no sooner than 500 ms later, so initCameraManager finds the work mode already created.
        mCameraWorkMode = CameraWorkMode(-1, -1)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops every pending message, including the delayed init and both recording timers, so
        // none of them fires after destroy.
        cameraHandler.removeCallbacksAndMessages(null)
        // Unregisters the two observer listeners and then releases the manager.
        cameraManager?.removeThermalTempListener(this)
        cameraManager?.removeWorkModeListener(this)
        cameraManager?.release()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * True for both LOCK_AI and LOCK_THERMAL.
     */
    fun isTrackLocked(): Boolean {
        return trackLockMode != LockMode.UNLOCK
    }

    /**
     * With false, both work modes are reset to -1 and pushed to the video view, the laser labels
     * are cleared, and the panel is refreshed with null info, which falls into the else branch of
     * updateCameraInfo and hides almost every control. With true, the manager is created if it is
     * missing. For camera types 123, 130 and 128 setCameraOptionB is sent, and then the panel is
     * refreshed for the operational camera.
     */
    fun setRecordingState(flyState: Boolean) {
        if (!flyState) {
            mCameraWorkMode.mainWorkMode = -1
            mCameraWorkMode.subWorkMode = -1
            applyWorkModeToCameras(mCameraWorkMode)
            setLaserPosition("", "")
            setLaserDistanceLabel("")
            if (cameraManager != null) {
                // A null CameraInfo makes cameraType null, so updateCameraInfo takes its else
                // branch and hides almost every control.
                updateCameraInfo(null)
            }
        } else {
            if (cameraManager == null) {
                initCameraManager()
            }
            cameraManager?.also { manager ->
                val cameraType = manager.getCameraType(cameraIndex)
                if (cameraType == 123
                    || cameraType == 130
                    || cameraType == 128
                ) {
                    manager.setCameraOptionB(cameraIndex)
                }
                updateCameraInfo(cameraManager!!.getCameraInfo(cameraIndex))
            }
        }
    }

    /**
     * Read from the video view on every access, so it always follows whichever camera is currently
     * operational rather than a cached index.
     */
    private val cameraIndex: Int
        get() = getVideoPlayView().operationalCameraIndex

    /**
     * Picks the sub work mode when the operational camera URL equals one of two fixed host:port
     * strings, and the main work mode for any other URL, including an empty one.
     */
    private val workMode: Int
        get() {
            val operationalCameraUrl = getVideoPlayView().operationalCameraUrl
            Logcat.d(logTag, "getOperateCameraWorkMode, operationUrl: $operationalCameraUrl")
            return if ("192.168.144.25:37255" == operationalCameraUrl
                || "192.168.144.26:37255" == operationalCameraUrl
            ) {
                mCameraWorkMode.subWorkMode
            } else {
                mCameraWorkMode.mainWorkMode
            }
        }

    /**
     * Camera index 2 uses the TWO timer and any other index uses the ONE timer. On start, a first
     * tick with arg1 = 1 is posted only when none is pending, so a repeated start callback does
     * not restart the count. On stop, the pending tick is removed and the counter ends.
     */
    private fun onRecordChanged(start: Boolean, cameraIndex: Int) {
        if (cameraIndex == 2) {
            if (start) {
                if (!cameraHandler.hasMessages(CameraHandler.MSG_RECORD_DURATION_TWO)) {
                    cameraHandler.obtainMessage(CameraHandler.MSG_RECORD_DURATION_TWO, 1, 0)
                        .sendToTarget()
                }
            } else {
                cameraHandler.removeMessages(CameraHandler.MSG_RECORD_DURATION_TWO)
            }
        } else {
            if (start) {
                if (!cameraHandler.hasMessages(CameraHandler.MSG_RECORD_DURATION_ONE)) {
                    cameraHandler.obtainMessage(CameraHandler.MSG_RECORD_DURATION_ONE, 1, 0)
                        .sendToTarget()
                }
            } else {
                cameraHandler.removeMessages(CameraHandler.MSG_RECORD_DURATION_ONE)
            }
        }
        // The status bar is updated for the reporting camera; the record button only reflects that
        // camera if it is the operational one.
        mMainActivity.setStatusBarState(start, cameraIndex)
        if (cameraIndex == this.cameraIndex) {
            imvRecord.isSelected = start
        }
    }

    override fun onThermalTempChanged(thermalTempInfo: ThermalPoint) {
        // Forwards the point unchanged; showThermalTemp creates, moves or recolours the centre
        // overlay.
        showThermalTemp(thermalTempInfo)
    }

    /**
     * Both limit overlays are centred on their points by subtracting half the icon width from each
     * coordinate. For example, with pointX = 400, pointY = 300 and a 32 px icon, the margins are
     * left 384 and top 284. The same half width is used vertically, and a missing icon yields 0.
     */
    override fun onTemperatureLimitChanged(max: ThermalPoint, min: ThermalPoint) {
        if (maxTempView == null || minTempView == null) {
            // createTempViews builds any missing view and adds both views to the map container.
            createTempViews()
        }
        Logcat.d(logTag, "global temp, max: $max, min: $min")
        maxTempParams?.let { params ->
            val maxImgWidth = maxTempView?.getCompoundDrawables()?.get(0)?.intrinsicWidth ?: 0
            val maxImgHalfWidth = maxImgWidth / 2
            params.leftMargin = max.pointX - maxImgHalfWidth
            params.topMargin = max.pointY - maxImgHalfWidth
            maxTempView?.text = resources.getString(R.string.camera_temp, max.pointTemp)
            maxTempView?.layoutParams = params
        }
        minTempParams?.let { params ->
            val minImgWidth = minTempView?.getCompoundDrawables()?.get(0)?.intrinsicWidth ?: 0
            val minImgHalfWidth = minImgWidth / 2
            params.leftMargin = min.pointX - minImgHalfWidth
            params.topMargin = min.pointY - minImgHalfWidth
            minTempView?.text = resources.getString(R.string.camera_temp, min.pointTemp)
            minTempView?.layoutParams = params
        }
    }

    val manager: CameraManager?
        get() = cameraManager

    private val fpvLayout: ViewGroup
        get() = mMainActivity.mapContainer

    private fun getVideoPlayView(): VideoPlayView {
        return mMainActivity.videoView
    }

    /**
     * Sending 0 ends the continuous focus or zoom started in isFocusComplete when the press ends.
     */
    override fun onFocusEnd(view: View) {
        when (view.id) {
            R.id.close_shot, R.id.distance -> {
                cameraManager!!.manualFocus(cameraIndex, 0)
            }
            R.id.zoom_in, R.id.zoom_out -> {
                cameraManager!!.manualZoom(cameraIndex, 0)
            }
        }
    }

    /**
     * While a focus button is held, it sends -1 for close_shot, 1 for distance, and 1 or -1 for
     * zoom in or out. It returns true only when zoom was refused because isCameraAvailable failed;
     * the refusal also shows a toast.
     */
    override fun isFocusComplete(view: View): Boolean {
        when (view.id) {
            R.id.close_shot -> {
                cameraManager!!.manualFocus(cameraIndex, -1)
            }
            R.id.distance -> {
                cameraManager!!.manualFocus(cameraIndex, 1)
            }
            R.id.zoom_in -> {
                if (isCameraAvailable()) {
                    cameraManager!!.manualZoom(cameraIndex, 1)
                } else {
                    Toast.makeText(mMainActivity, R.string.camera_not_support_focus, Toast.LENGTH_SHORT).show()
                    return true
                }
            }
            R.id.zoom_out -> {
                if (isCameraAvailable()) {
                    cameraManager!!.manualZoom(cameraIndex, -1)
                } else {
                    Toast.makeText(mMainActivity, R.string.camera_not_support_focus, Toast.LENGTH_SHORT).show()
                    return true
                }
            }
        }
        return false
    }

    /**
     * Dispatches on the clicked view's id; ids not listed fall through without effect.
     */
    override fun onClick(view: View?) {
        val id = view!!.id
        when {
            id == R.id.take_picture -> {
                // Function code 0 is sent for take_picture and code 1 for hdr_trigger. The HDR
                // icon itself only changes when feedback codes 2 or 3 arrive.
                cameraManager!!.sendCameraFunction(cameraIndex, 0)
            }
            view.id == R.id.hdr_trigger -> {
                cameraManager!!.sendCameraFunction(cameraIndex, 1)
            }
            view.id == R.id.record -> {
                // A storage state of 2 shows record_fail and -1 shows camera_offline, both without
                // sending anything. Any other value toggles recording based on the button's
                // selected state, which the record callbacks keep in sync.
                val storageState = cameraManager!!.getStorageState(cameraIndex)
                if (storageState == 2) {
                    Toast.makeText(mMainActivity, R.string.record_fail, Toast.LENGTH_SHORT).show()
                    return
                }
                if (storageState == -1) {
                    Toast.makeText(mMainActivity, R.string.camera_offline, Toast.LENGTH_SHORT).show()
                    return
                }
                if (view.isSelected) {
                    cameraManager!!.stopRecord(cameraIndex)
                } else {
                    cameraManager!!.startRecord(cameraIndex)
                }
            }
            // Outside work modes 2, 3 and 4, an AI product toggles between UNLOCK and LOCK_AI, and
            // any lock returns to UNLOCK; a non-AI product is always forced to UNLOCK. In mode 2
            // on an AI product, the button steps through UNLOCK, then LOCK_THERMAL, then LOCK_AI,
            // then back to UNLOCK. In modes 3 and 4, or in mode 2 on a non-AI product, it toggles
            // between UNLOCK and LOCK_THERMAL, and LOCK_AI drops silently to UNLOCK.
            view.id == R.id.thermal_lock -> {
                val currentWorkMode = workMode
                if (currentWorkMode != 2 && currentWorkMode != 3 && currentWorkMode != 4) {
                    if (isAiProduct()) {
                        if (trackLockMode == LockMode.UNLOCK) {
                            mThermalRectLock.setImageResource(R.drawable.icon_video_tracking_locked_auto)
                            Toast.makeText(mMainActivity, R.string.camera_tracking_lock_auto, Toast.LENGTH_SHORT).show()
                            trackLockMode = LockMode.LOCK_AI
                        } else {
                            mThermalRectLock.setImageResource(R.drawable.icon_thermometric)
                            Toast.makeText(mMainActivity, R.string.camera_tracking_release_lock, Toast.LENGTH_SHORT).show()
                            trackLockMode = LockMode.UNLOCK
                        }
                    } else {
                        mThermalRectLock.setImageResource(R.drawable.icon_thermometric)
                        trackLockMode = LockMode.UNLOCK
                    }
                } else if (isAiProduct() && currentWorkMode == 2) {
                    when (trackLockMode) {
                        LockMode.UNLOCK -> {
                            mThermalRectLock.setImageResource(R.drawable.icon_thermometric_locked)
                            Toast.makeText(mMainActivity, R.string.camera_tracking_lock_thermal, Toast.LENGTH_SHORT).show()
                            trackLockMode = LockMode.LOCK_THERMAL
                        }
                        LockMode.LOCK_THERMAL -> {
                            mThermalRectLock.setImageResource(R.drawable.icon_video_tracking_locked_auto)
                            Toast.makeText(mMainActivity, R.string.camera_tracking_lock_auto, Toast.LENGTH_SHORT).show()
                            trackLockMode = LockMode.LOCK_AI
                        }
                        LockMode.LOCK_AI -> {
                            mThermalRectLock.setImageResource(R.drawable.icon_thermometric)
                            Toast.makeText(mMainActivity, R.string.camera_tracking_release_lock, Toast.LENGTH_SHORT).show()
                            trackLockMode = LockMode.UNLOCK
                        }
                    }
                } else {
                    when (trackLockMode) {
                        LockMode.UNLOCK -> {
                            mThermalRectLock.setImageResource(R.drawable.icon_thermometric_locked)
                            Toast.makeText(mMainActivity, R.string.camera_tracking_lock_thermal, Toast.LENGTH_SHORT).show()
                            trackLockMode = LockMode.LOCK_THERMAL
                        }
                        LockMode.LOCK_THERMAL -> {
                            mThermalRectLock.setImageResource(R.drawable.icon_thermometric)
                            Toast.makeText(mMainActivity, R.string.camera_tracking_unlock_thermal, Toast.LENGTH_SHORT).show()
                            trackLockMode = LockMode.UNLOCK
                        }
                        LockMode.LOCK_AI -> {
                            mThermalRectLock.setImageResource(R.drawable.icon_thermometric)
                            trackLockMode = LockMode.UNLOCK
                        }
                    }
                }
                // Rectangle sending is enabled exactly while some lock is active, whichever branch
                // above ran.
                getVideoPlayView().setSendRectEnabled(isTrackLocked())
            }
            view.id == R.id.ai_track -> {
                // Re-posting with a 500 ms delay collapses repeated taps into a single
                // toggleAiTrackLevel call.
                cameraHandler.removeMessages(CameraHandler.MSG_AI_TRACKING)
                cameraHandler.sendEmptyMessageDelayed(CameraHandler.MSG_AI_TRACKING, 500L)
            }
            view.id == R.id.switch_laser -> {
                // The laser button flips locally before the camera answers. The viewport listener
                // later overwrites the selection with the camera's reported state.
                val isLaserOn = view.isSelected
                view.isSelected = !isLaserOn
                setLaserTextVisible(!isLaserOn)
                cameraManager?.setLaserEnabled(cameraIndex, !isLaserOn)
            }
            view.id == R.id.follow_fly -> {
                // The follow button is not flipped here; its selection comes only from
                // onDeviceStateChanged reporting TrackStatus.ON.
                val isFollowOn = view.isSelected
                cameraManager?.setFollowFly(cameraIndex, !isFollowOn)
            }
            view.id == R.id.imv_op_menu -> {
                // Panel visibility, the fragment and the button's selected state all move
                // together, so the selected state always mirrors whether the operation fragment is
                // shown.
                val next = !operationMenu.isSelected
                mLeftControlBinding.operationPanel.visibility = if (next) View.VISIBLE else View.GONE
                toggleOperationFragment(next)
                operationMenu.isSelected = next
            }
            view.id == R.id.thermal_shutter -> {
                cameraManager?.triggerThermalShutter(cameraIndex)
            }
        }
    }

    private fun initCameraManager() {
        Logcat.d(logTag, "initCameraManager")
        // With a wired client the connection manager holds none, and the observer stays without one.
        cameraManager = ConnectionManager.getInstance(mMainActivity).getCameraManager() as CameraManager?
        cameraManager?.setSessionListener(object : SessionListener {
            // A URL equal to the second RTSP URL counts as camera 2, unless both configured URLs
            // share the same host (the text before the first colon). In that case only the record
            // button is updated and no timer starts. For example, "h:1" and "h:2" share host "h".
            // Every other URL counts as camera 1.
            override fun onRecordChanged(cameraUrl: String, recording: Boolean) {
                Logcat.d(logTag, "onRecordChange, isRecording: $recording, cameraIndex: $cameraUrl")
                val url2 = SettingsConfig.getRtspUrlTwo(mMainActivity)
                if (url2 == cameraUrl) {
                    val url1 = SettingsConfig.getRtspUrlOne(mMainActivity)
                    if (url1.isNotEmpty()) {
                        val ip1 = url1.split(":")[0]
                        val ip2 = url2.split(":")[0]
                        Logcat.d(logTag, "onRecordChange, ip1: $ip1, ip2: $ip2")
                        if (ip1 != ip2) {
                            this@CameraObserver.onRecordChanged(recording, 2)
                        } else {
                            imvRecord.isSelected = recording
                        }
                    } else {
                        this@CameraObserver.onRecordChanged(recording, 2)
                    }
                } else {
                    this@CameraObserver.onRecordChanged(recording, 1)
                }
            }

            // Forwards to updateTfCardStatus, which changes icons only for the operational camera.
            override fun onFileChanged(cameraUrl: String, fileUpdated: Boolean) {
                updateTfCardStatus(cameraUrl, fileUpdated)
            }

            override fun onVisibleChanged(share: Boolean) { /* no-op */
            }

            override fun onRequested() {
                Toast.makeText(mMainActivity, R.string.server_error, Toast.LENGTH_SHORT).show()
            }
        })

        cameraManager?.setZoomListener(object : ZoomListener {
            // The label is ignored while isCameraAvailable is false. It is recreated when it is
            // missing or has been detached by the timeout, and then the two-second hide timer
            // restarts.
            override fun onZoomChanged(multiZoom: Float) {
                if (!isCameraAvailable()) return
                val value = mMainActivity.resources.getString(R.string.zoom_value, multiZoom)
                if (zoomView == null || fpvLayout.findViewWithTag<View?>(zoomViewTag) == null) {
                    createZoomView()
                }
                setZoomTextValue(value)
            }
        })

        // Codes 0 and 1 report the thermal shutter result, 2 and 3 set the HDR icon, and 4 and 5
        // report record or photo failure. Code 6 shows its toast only while the laser button is
        // selected. Other codes are ignored.
        cameraManager?.setFeedbackListener(object : FeedbackListener {
            override fun onFeedback(code: Int) {
                when (code) {
                    0 -> {
                        Toast.makeText(mMainActivity, R.string.thermal_shutter_undone, Toast.LENGTH_SHORT).show()
                    }
                    1 -> {
                        Toast.makeText(mMainActivity, R.string.thermal_shutter_done, Toast.LENGTH_SHORT).show()
                    }
                    2 -> {
                        hdrTrigger.setImageResource(R.drawable.icon_hdr_on)
                    }
                    3 -> {
                        hdrTrigger.setImageResource(R.drawable.icon_hdr_off)
                    }
                    4 -> {
                        Toast.makeText(mMainActivity, R.string.record_fail, Toast.LENGTH_SHORT).show()
                    }
                    5 -> {
                        Toast.makeText(mMainActivity, R.string.photograph_fail, Toast.LENGTH_SHORT).show()
                    }
                    6 -> {
                        // This return leaves only onFeedback, skipping the toast.
                        if (!isLaserSelected) return
                        Toast.makeText(mMainActivity, R.string.laser_ranging, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })

        // Seeds the record button and status bar from the camera's current state, because no
        // record callback has arrived yet.
        val recording = cameraManager?.isRecording(cameraIndex) == true
        mMainActivity.setStatusBarState(recording, cameraIndex)
        imvRecord.isSelected = recording

        /* init the camera work mode */
        val cameraInfo = cameraManager?.getCameraInfo(cameraIndex)
        Logcat.d(logTag, "initCameraManager, $cameraInfo")
        // For camera types 123 and 130 only, the work modes are copied from the camera model when
        // one is available. The model is not applied to the video view here.
        if (cameraInfo?.cameraType == 123
                || cameraInfo?.cameraType == 130) {
            cameraManager?.getCameraModel(cameraIndex)?.apply {
                mCameraWorkMode.mainWorkMode = mainWorkMode
                mCameraWorkMode.subWorkMode = subWorkMode
            }
        }

        // The panel is refreshed before the listeners below are attached, using whatever info the
        // manager already holds.
        updateCameraInfo(cameraInfo)

        // For types 123, 130 and 128 with an unknown work mode, the model is fetched and applied,
        // or requested with setCameraOptionB when absent. The panel is then refreshed with info
        // re-read for the operational camera, not with the info passed in.
        cameraManager?.addCameraInfoListener(object : CameraInfoListener {
            override fun onCameraInfoChanged(info: CameraInfo) {
                Logcat.d(logTag, "camera info: $info")
                if (info.cameraType == 123
                        || info.cameraType == 130
                        || info.cameraType == 128) {
                    if (mCameraWorkMode.mainWorkMode == -1
                            || mCameraWorkMode.subWorkMode == -1) {
                        val model = cameraManager?.getCameraModel(cameraIndex)
                        Logcat.w(logTag, "camera work mode has not been initialized, update it now, $model")
                        if (model == null) {
                            cameraManager?.setCameraOptionB(cameraIndex)
                        } else {
                            mCameraWorkMode.mainWorkMode = model.mainWorkMode
                            mCameraWorkMode.subWorkMode = model.subWorkMode
                            applyWorkModeToCameras(mCameraWorkMode)
                        }
                    }
                }
                updateCameraInfo(cameraManager?.getCameraInfo(cameraIndex))
            }
        })

        // When logging is turned off, the on-screen log is cleared and removed first. The LogUtil
        // flag follows the config either way.
        cameraManager?.addTripodConfigListener(object : ConfigListener {
            override fun onConfigChanged(config: TripodConfig) {
                if (!config.logStatus) {
                    clearLogText()
                }
                LogUtil.setEnabled(config.logStatus)
            }
        })

        // Initial HDR icon and log flag come from the lens config when one is already available.
        val config = cameraManager?.getLensConfig(cameraIndex)
        if (config != null) {
            hdrTrigger.setImageResource(if (config.hdrStatus) R.drawable.icon_hdr_on else R.drawable.icon_hdr_off)
            LogUtil.setEnabled(config.logStatus)
        }

        // Every message goes to LogUtil. It appears on screen only when the show_camera_log
        // preference is true, and the overlay is created on the first such message.
        cameraManager?.setTextListener(object : TextListener {
            override fun onTextReceived(msg: String) {
                LogUtil.write(msg)
                if (!mPersistUtil.getBooleanOrDefault("show_camera_log", false)) return
                if (logView == null) {
                    createLogView()
                }
                appendLog(msg)
            }
        })

        // Codes 0 to 6 map to message strings; any other code yields null, so no toast is shown.
        cameraManager?.setStateFlagListener(object : StateFlagListener {
            override fun onStateCodeChanged(code: Int) {
                val message = when (code) {
                    0 -> resources.getString(R.string.file_updating)
                    1 -> resources.getString(R.string.file_transporting)
                    2 -> resources.getString(R.string.auto_mode)
                    3 -> resources.getString(R.string.strip_mode)
                    4 -> resources.getString(R.string.back_low_head_mode)
                    5 -> resources.getString(R.string.fixed_front_view_mode)
                    6 -> resources.getString(R.string.view_angle_lock_mode)
                    else -> null
                }
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(mMainActivity, message, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onRecordingChanged(inRecording: Boolean) {
                gimbalDroneMixStatus.visibility = if (inRecording) View.VISIBLE else View.GONE
            }
        })

        // Types 123, 128 and 130 apply the model's work modes to the video view. When no model
        // exists yet, the mode is requested with setCameraOptionB, and the answer arrives later
        // through onWorkModeChanged or the info listener.
        val type = cameraManager?.getCameraType(cameraIndex)
        Logcat.d(logTag, "cameraType: $type")
        if (type == 123
            || type == 128
            || type == 130
        ) {
            val workMode = cameraManager?.getCameraModel(cameraIndex)
            Logcat.d(logTag, "workMode: $workMode")
            if (workMode != null) {
                mCameraWorkMode.mainWorkMode = workMode.mainWorkMode
                mCameraWorkMode.subWorkMode = workMode.subWorkMode
                applyWorkModeToCameras(mCameraWorkMode)
            } else {
                cameraManager?.setCameraOptionB(cameraIndex)
            }
        }

        // Keeps the laser button and labels in line with the camera's reported state. The
        // distance, coordinate and position labels are filled from the camera values.
        cameraManager?.setViewportListener(object : ViewportListener {
            override fun onViewportEnabledChanged(enabled: Boolean) {
                mSwitchLaser.isSelected = enabled
                setLaserTextVisible(enabled)
            }

            override fun onRotationChanged(distance: Float) {
                setLaserDistanceLabel(resources.getString(R.string.laser_distance, distance))
            }

            override fun onPositionChanged(x: Int, y: Int) {
                updateLaserCoordinate(x, y)
            }

            override fun onScaleChanged(latitude: Float, longitude: Float) {
                val latitudeText = resources.getString(R.string.laser_location_unit, latitude)
                val longitudeText = resources.getString(R.string.laser_location_unit, longitude)
                setLaserPosition(latitudeText, longitudeText)
            }
        })

        cameraManager?.setThermalRangeListener(object : ThermalRangeListener {
            override fun onThermalRangeChanged(thermalTempInfo: ThermalRectTempInfo) {
                getVideoPlayView().setThermalInfo(thermalTempInfo)
            }
        })
        // These three registrations make this observer receive onThermalTempChanged,
        // onWorkModeChanged and onTemperatureLimitChanged; onDestroy removes the first two.
        cameraManager?.addThermalTempListener(this)
        cameraManager?.addWorkModeListener(this)
        cameraManager?.addLimitListener(this)

        // The AI track icon is a LevelListDrawable with three levels. Level 0 is off, level 1 is
        // active (the state isAiTrackActive checks), and level 2 is the state that
        // toggleAiTrackLevel answers by clearing the track position.
        cameraManager?.setDeviceStateListener(object : DeviceStateListener {
            override fun onStatusChanged(mode: Int) {
                Logcat.d(logTag, "onSetAITrackPosition: $mode")
                // Mode 1 flips between levels 1 and 2 and leaves level 0 alone. Renders are
                // stopped for every mode.
                if (mode == 1) {
                    val drawable = mImvAITrack.drawable as LevelListDrawable
                    val level = drawable.level
                    Logcat.d(logTag, "level: $level")
                    if (level == 1) {
                        // turn to level 2
                        mImvAITrack.setImageLevel(2)
                    } else if (level == 2) {
                        // turn to level 1
                        mImvAITrack.setImageLevel(1)
                    }
                }
                getVideoPlayView().stopRenders()
            }

            override fun onActiveChanged(state: Boolean) {
                val drawable = mImvAITrack.drawable as LevelListDrawable
                // Level 2 is left untouched; otherwise the icon shows level 1 when active and 0
                // when not.
                if (drawable.level != 2) {
                    mImvAITrack.setImageLevel(if (state) 1 else 0)
                }
            }

            override fun onModeChanged(mode: Int) {
                // Mode 0 forces level 2, and mode 1 returns level 2 to level 1; other modes change
                // nothing.
                if (mode == 0) {
                    mImvAITrack.setImageLevel(2)
                } else if (mode == 1) {
                    val drawable = mImvAITrack.drawable as LevelListDrawable
                    if (drawable.level == 2) {
                        mImvAITrack.setImageLevel(1)
                    }
                }
            }

            override fun onDeviceStateChanged(state: TrackStatus) {
                super.onDeviceStateChanged(state)
                // The follow button is selected only for TrackStatus.ON. Three failure statuses
                // get a toast, and any other status is ignored.
                mImvFollowFly.isSelected = state == TrackStatus.ON
                when (state) {
                    TrackStatus.TRACK_IS_OFF -> Toast.makeText(mMainActivity, R.string.follow_off, Toast.LENGTH_SHORT).show()
                    TrackStatus.TARGET_UNAVAILABLE -> Toast.makeText(mMainActivity, R.string.follow_no_target, Toast.LENGTH_SHORT).show()
                    TrackStatus.GPS_DATA_UNAVAILABLE -> Toast.makeText(mMainActivity, R.string.follow_no_gps, Toast.LENGTH_SHORT).show()
                    else -> {
                    }
                }
            }
        })
        // Issued after all listeners are attached, so the reply reaches them.
        cameraManager?.requestCameraConfig(cameraIndex)
    }

    /**
     * Must run before any method touches the lateinit views. Besides wiring the panel buttons to
     * this observer, it installs the video view listener that routes taps, rectangles and gimbal
     * drags to the manager.
     */
    private fun bindViews() {
        mThermalRectLock = mBinding.imageFive
        imvRecord = mBinding.imageTwo
        imvRecord.setOnClickListener(this)

        closeShot = mBinding.focusOne
        closeShot.setFocusListener(this)

        distance = mBinding.focusTwo
        distance.setFocusListener(this)

        zoomIn = mBinding.focusThree
        zoomIn.setFocusListener(this)
        zoomOut = mBinding.focusFour
        zoomOut.setFocusListener(this)

        takePicture = mBinding.imageFour
        takePicture.setOnClickListener(this)

        hdrTrigger = mBinding.imageOne
        hdrTrigger.setOnClickListener(this)

        mThermalRectLock = mBinding.imageFive
        mThermalRectLock.setOnClickListener(this)

        mTvLaserDistance = mBinding.textOne
        mTvLaserDistancePosition = mBinding.textTwo

        mSwitchLaser = mBinding.imageThree
        mSwitchLaser.setOnClickListener(this)

        mThermalShutter = mBinding.imageSix
        mThermalShutter.setOnClickListener(this)

        mImvAITrack = mLeftControlBinding.aiTrack
        mImvAITrack.setOnClickListener(this)

        mImvFollowFly = mLeftControlBinding.followFly
        mImvFollowFly.setOnClickListener(this)

        // The laser coordinate icon belongs to the activity's preview view; updateLaserCoordinate
        // moves it through its ConstraintLayout margins.
        icLaserCoordinate = mMainActivity.previewView

        gimbalDroneMixStatus = mLeftControlBinding.imvGimbalDroneMix
        operationMenu = mLeftControlBinding.imvOpMenu

        operationMenu.setOnClickListener(this)

        getVideoPlayView().setVideoListener(object : VideoPlayListener {
            // After a camera switch, the panel is rebuilt for the new camera, and the thermal
            // overlays are shown only when its work mode is 2, 3 or 4.
            override fun onCameraChanged(cameraIndex: Int) {
                updateCameraInfo(cameraManager?.getCameraInfo(cameraIndex))
                val workMode = workMode
                setThermalTempVisible(workMode == 3 || workMode == 2 || workMode == 4)
            }

            // Only the listed camera types react. The pending single-tap gimbal reset is
            // cancelled, and function code 9 is sent instead, so a double tap within 300 ms never
            // also resets the gimbal.
            override fun onDoubleTap() {
                if (cameraManager != null && (cameraManager!!.getCameraType(cameraIndex) == 114
                            || cameraManager!!.getCameraType(cameraIndex) == 116
                            || cameraManager!!.getCameraType(cameraIndex) == 110
                            || cameraManager!!.getCameraType(cameraIndex) == 119
                            || cameraManager!!.getCameraType(cameraIndex) == 125
                            || cameraManager!!.getCameraType(cameraIndex) == 123
                            || cameraManager!!.getCameraType(cameraIndex) == 130)) {
                    cameraHandler.removeMessages(CameraHandler.MSG_RESET_GIMBAL)
                    cameraManager!!.sendCameraFunction(cameraIndex, 9)
                }
            }

            // Schedules a gimbal reset 300 ms later so that a following double tap can cancel it.
            // Returns true only when a manager exists.
            override fun onSingleTap(): Boolean {
                if (cameraManager != null) {
                    cameraHandler.removeMessages(CameraHandler.MSG_RESET_GIMBAL)
                    cameraHandler.sendEmptyMessageDelayed(CameraHandler.MSG_RESET_GIMBAL, 300L)
                    return true
                }
                return false
            }

            override fun onRectSelected(left: Int, top: Int, right: Int, bottom: Int) {
                val currentWorkMode = workMode
                // Because && binds tighter than ||, the condition reads as an AI product together
                // with work mode 0, work mode -1, or work mode 2 with LOCK_AI.
                if (isAiProduct() && (currentWorkMode == 0 || currentWorkMode == -1
                            || currentWorkMode == 2 && trackLockMode == LockMode.LOCK_AI)) {
                    cameraManager!!.onAiTrackPositionChanged(cameraIndex, true, left, top, right, bottom)
                } else {
                    // Any other case sets the rectangle as a thermal area. In work modes 2 to 4 it
                    // also clears the thermal point and removes the centre temperature overlay 500
                    // ms later.
                    if (cameraManager != null) {
                        cameraManager!!.setThermalRect(cameraIndex, left, top, right, bottom, true)
                    }
                    if (currentWorkMode == 2 || currentWorkMode == 3 || currentWorkMode == 4) {
                        if (cameraManager != null) {
                            cameraManager!!.setThermalPoint(cameraIndex, 0, 0, false)
                        }
                        if (thermalTempView != null) {
                            cameraHandler.postDelayed({ showThermalTemp(null) }, 500L)
                        }
                    }
                }
            }

            override fun onRectCleared() {
                if (workMode == 2) {
                    // In work mode 2, clearing the rectangle resets it to the full 1280 x 720
                    // frame with the flag off.
                    cameraManager!!.setThermalRect(cameraIndex, 0, 0, 1280, 720, false)
                }
            }

            override fun onGimbalRotateStop() {
                if (cameraManager != null) {
                    // Zero deltas stop the gimbal rotation started by onGimbalRotate.
                    cameraManager!!.rotateGimbal(cameraIndex, 0, 0)
                }
            }

            override fun onTouchPoint(x: Int, y: Int) {
                handleTouch(x, y)
            }

            override fun onGimbalRotate(x: Int, y: Int) {
                if (cameraManager != null) {
                    cameraManager!!.rotateGimbal(cameraIndex, x, y)
                }
            }
        })
    }

    /**
     * Update the thermal temperature info of a camera stream(in center of the screen).
     */
    private fun showThermalTemp(temp: ThermalPoint?) {
        // A null point removes the centre overlay and drops the reference, so the next non-null
        // point builds a fresh view.
        if (temp == null) {
            if (thermalTempView != null) {
                fpvLayout.removeView(thermalTempView)
                thermalTempView = null
            }
            return
        }

        // On first use, the view is built and centred on the point with margin = coordinate minus
        // half the icon width. For example, an x of 640 with a 40 px icon gives leftMargin 620.
        if (thermalTempView == null) {
            thermalTempView = TextView(mMainActivity)
            thermalTempView?.background = ContextCompat.getDrawable(mMainActivity, R.drawable.temperature_bg)
            val drawable = ContextCompat.getDrawable(mMainActivity, R.drawable.icon_temperature)
            thermalTempView?.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
            thermalTempView?.gravity = Gravity.CENTER_VERTICAL
            // Before API 23 only the setTextAppearance overload that takes a Context exists; the
            // same split appears in the other overlay builders.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                thermalTempView?.setTextAppearance(mMainActivity, R.style.TextGreen)
            } else {
                thermalTempView?.setTextAppearance(R.style.TextGreen)
            }
            val layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val imageWidth = drawable?.intrinsicWidth ?: 0
            thermalTempView?.gravity = Gravity.CENTER_VERTICAL
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.leftMargin = temp.pointX - imageWidth / 2
            layoutParams.topMargin = temp.pointY - imageWidth / 2
            thermalTempView?.setPadding(0, 0, 8, 0)
            fpvLayout.addView(thermalTempView, layoutParams)
            val workMode = workMode
            // A new overlay is visible only in work modes 2, 3 and 4, matching the rule in
            // onCameraChanged.
            thermalTempView?.visibility = if (workMode == 4 || workMode == 3 || workMode == 2) View.VISIBLE else View.GONE
        } else {
            // The existing view is only moved, reusing its params and its first compound drawable
            // for the half-width offset.
            val layoutParams = thermalTempView!!.layoutParams as ConstraintLayout.LayoutParams
            val img = thermalTempView!!.getCompoundDrawables()[0]
            val imageWidth = img?.intrinsicWidth ?: 0
            layoutParams.leftMargin = temp.pointX - imageWidth / 2
            layoutParams.topMargin = temp.pointY - imageWidth / 2
            thermalTempView!!.layoutParams = layoutParams
        }
        val subTemp = temp.pointTemp
        // Colour by temperature: above 35 up to 37 is orange, above 37 up to 40 is yellow, and
        // above 40 is red. Anything else, including negatives, is green. For example, 37.0 is
        // orange, 40.0 is yellow and 40.1 is red.
        when {
            subTemp > 35.0F && subTemp <= 37.0F -> {
                thermalTempView!!.setTextColor(Color.rgb(244, 168, 72))
            }
            subTemp > 37.0F && subTemp <= 40.0F -> {
                thermalTempView!!.setTextColor(Color.YELLOW)
            }
            subTemp > 40.0F -> {
                thermalTempView!!.setTextColor(Color.RED)
            }
            else -> {
                thermalTempView!!.setTextColor(Color.rgb(78, 195, 124))
            }
        }
        thermalTempView!!.text = resources.getString(R.string.camera_temp, temp.pointTemp)
    }

    /**
     * Hides or shows all three thermal overlays; views not yet created are skipped.
     */
    private fun setThermalTempVisible(visible: Boolean) {
        thermalTempView?.visibility = if (visible) View.VISIBLE else View.GONE
        maxTempView?.visibility = if (visible) View.VISIBLE else View.GONE
        minTempView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Params and views are created only when missing, but both views are added to the map
     * container on every call. The limit callback calls this only when at least one of them is
     * null.
     */
    private fun createTempViews() {
        if (maxTempParams == null) {
            maxTempParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        maxTempParams?.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        maxTempParams?.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID

        if (maxTempView == null) {
            maxTempView = TextView(mMainActivity)
            maxTempView?.gravity = Gravity.CENTER_VERTICAL
            maxTempView?.setTextColor(resources.getColor(R.color.temperature_max_value))
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                maxTempView?.setTextAppearance(mMainActivity, R.style.TextGreen)
            } else {
                maxTempView?.setTextAppearance(R.style.TextGreen)
            }
            val drawable = ContextCompat.getDrawable(mMainActivity, R.drawable.icon_temp_max)
            maxTempView?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            maxTempView?.tag = tempMaxViewTag
        }
        fpvLayout.addView(maxTempView, maxTempParams)

        if (minTempParams == null) {
            minTempParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        minTempParams?.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        minTempParams?.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID

        if (minTempView == null) {
            minTempView = TextView(mMainActivity)
            minTempView?.gravity = Gravity.CENTER_VERTICAL
            minTempView?.setTextColor(resources.getColor(R.color.temperature_min_value))
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                minTempView?.setTextAppearance(mMainActivity, R.style.TextGreen)
            } else {
                minTempView?.setTextAppearance(R.style.TextGreen)
            }
            val drawable = ContextCompat.getDrawable(mMainActivity, R.drawable.icon_temp_min)
            minTempView?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            minTempView?.tag = tempMinViewTag
        }
        fpvLayout.addView(minTempView, minTempParams)
    }

    /**
     * Any attached copy is removed first, then the cached view is re-added with fresh params. It
     * is centred horizontally at the bottom, lifted by the general distance dimension.
     */
    private fun createZoomView() {
        if (zoomView != null && fpvLayout.findViewWithTag<View?>(zoomViewTag) != null) {
            fpvLayout.removeView(zoomView)
        }
        if (zoomView == null) {
            zoomView = TextView(mMainActivity)
            zoomView?.setBackgroundResource(R.drawable.zoom_view_bg)
            zoomView?.gravity = Gravity.CENTER
            zoomView?.tag = zoomViewTag
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                zoomView?.setTextAppearance(mMainActivity, R.style.ZoomTextView)
            } else {
                zoomView?.setTextAppearance(R.style.ZoomTextView)
            }
        }
        val layoutWidth = resources.getDimensionPixelSize(R.dimen.zoom_view_width)
        val layoutHeight = resources.getDimensionPixelSize(R.dimen.zoom_view_height)
        val layoutParams = ConstraintLayout.LayoutParams(layoutWidth, layoutHeight)
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.general_distance_size)
        fpvLayout.addView(zoomView, layoutParams)
    }

    /**
     * Views are found by tag and the references are nulled, so the next limit callback rebuilds
     * both through createTempViews.
     */
    private fun removeTempViews() {
        val maxView: View? = fpvLayout.findViewWithTag(tempMaxViewTag)
        if (maxView != null) {
            fpvLayout.removeView(maxView)
            maxTempView = null
            maxTempParams = null
        }
        val minView: View? = fpvLayout.findViewWithTag(tempMinViewTag)
        if (minView != null) {
            fpvLayout.removeView(minView)
            minTempView = null
            minTempParams = null
        }
    }

    /**
     * Showing reveals the laser switch only for camera types 123 and 128 and otherwise leaves its
     * visibility as it was; hiding always sets it to GONE.
     */
    private fun setLaserViewsVisible(visible: Boolean) {
        if (visible) {
            if (cameraManager?.getCameraType(cameraIndex) == 123
                || cameraManager?.getCameraType(cameraIndex) == 128
            ) {
                mSwitchLaser.visibility = View.VISIBLE
            }
        } else {
            mSwitchLaser.visibility = View.GONE
        }
    }

    /**
     * True only when the operational camera reports AI_TYPE_HS; missing info counts as UNDEFINED
     * and gives false.
     */
    private fun isAiProduct(): Boolean {
        var aiType = AiType.UNDEFINED
        val cameraInfo = cameraManager?.getCameraInfo(cameraIndex)
        if (cameraInfo != null) {
            aiType = cameraInfo.deviceType
        }
        return aiType == AiType.AI_TYPE_HS
    }

    /**
     * Showing replaces the hud_mode container with a new ImageModeFragment tagged "operation" and
     * adds it to the back stack. Hiding removes the tagged fragment when one is found.
     */
    private fun toggleOperationFragment(isShow: Boolean) {
        val fm: FragmentManager = mMainActivity.supportFragmentManager
        if (isShow) {
            val fragment = ImageModeFragment()
            fm.beginTransaction().replace(R.id.hud_mode, fragment, "operation").addToBackStack(null).commit()
        } else {
            fm.findFragmentByTag("operation")?.let {
                fm.beginTransaction().remove(it).commit()
            }
        }
    }

    /**
     * Each camera type branch sets which panel controls are visible. A defined AI type also
     * requests the AI track state, and in most branches the follow-fly state. The operation menu
     * is shown only for AI_TYPE_HS. The record button's selection is then re-synced for the
     * operational camera.
     */
    private fun updateCameraInfo(cameraInfo: CameraInfo?) {
        val cameraType = cameraInfo?.cameraType
        val aiType = if (cameraInfo != null) {
            cameraInfo.deviceType
        } else {
            AiType.UNDEFINED
        }
        if (aiType != AiType.UNDEFINED) {
            cameraManager?.requestAiTrackState(cameraIndex)
        }
        when (cameraType) {
            // Types 123 and 128 show every control and request the laser state; the AI track
            // button is hidden for 128.
            123, 128 -> {
                cameraManager?.requestLaserState(cameraIndex)
                setLaserViewsVisible(true)
                takePicture.visibility = View.VISIBLE
                zoomIn.visibility = View.VISIBLE
                zoomOut.visibility = View.VISIBLE
                closeShot.visibility = View.VISIBLE
                distance.visibility = View.VISIBLE
                mThermalRectLock.visibility = View.VISIBLE
                imvRecord.visibility = View.VISIBLE
                mThermalShutter.visibility = View.VISIBLE
                if (aiType != AiType.UNDEFINED) {
                    mImvFollowFly.visibility = View.VISIBLE
                    cameraManager?.requestFollowFlyState(cameraIndex)
                    mImvAITrack.visibility =
                        if (cameraType != 128) View.VISIBLE else View.GONE
                    operationMenu.visibility =
                        if (aiType == AiType.AI_TYPE_HS) View.VISIBLE else View.GONE
                }
            }
            // Type 379 matches 123 except that the thermal lock and the thermal shutter are
            // hidden.
            379 -> {
                cameraManager?.requestLaserState(cameraIndex)
                setLaserViewsVisible(true)
                takePicture.visibility = View.VISIBLE
                zoomIn.visibility = View.VISIBLE
                zoomOut.visibility = View.VISIBLE
                closeShot.visibility = View.VISIBLE
                distance.visibility = View.VISIBLE
                mThermalRectLock.visibility = View.GONE
                imvRecord.visibility = View.VISIBLE
                mThermalShutter.visibility = View.GONE
                if (aiType != AiType.UNDEFINED) {
                    mImvFollowFly.visibility = View.VISIBLE
                    cameraManager?.requestFollowFlyState(cameraIndex)
                    mImvAITrack.visibility = View.VISIBLE
                    operationMenu.visibility =
                        if (aiType == AiType.AI_TYPE_HS) View.VISIBLE else View.GONE
                }
            }
            // Type 130 keeps zoom but hides the focus buttons and the laser switch, and shows the
            // thermal lock and shutter.
            130 -> {
                setLaserViewsVisible(false)
                takePicture.visibility = View.VISIBLE
                zoomIn.visibility = View.VISIBLE
                zoomOut.visibility = View.VISIBLE
                closeShot.visibility = View.GONE
                distance.visibility = View.GONE
                mThermalRectLock.visibility = View.VISIBLE
                imvRecord.visibility = View.VISIBLE
                mThermalShutter.visibility = View.VISIBLE
                if (aiType != AiType.UNDEFINED) {
                    mImvFollowFly.visibility = View.VISIBLE
                    cameraManager?.requestFollowFlyState(cameraIndex)
                    mImvAITrack.visibility = View.VISIBLE
                    operationMenu.visibility =
                        if (aiType == AiType.AI_TYPE_HS) View.VISIBLE else View.GONE
                }
            }
            // Type 386 hides the focus buttons, the laser switch, the thermal lock and the
            // shutter.
            386 -> {
                setLaserViewsVisible(false)
                takePicture.visibility = View.VISIBLE
                zoomIn.visibility = View.VISIBLE
                zoomOut.visibility = View.VISIBLE
                closeShot.visibility = View.GONE
                distance.visibility = View.GONE
                mThermalRectLock.visibility = View.GONE
                imvRecord.visibility = View.VISIBLE
                mThermalShutter.visibility = View.GONE
                if (aiType != AiType.UNDEFINED) {
                    mImvFollowFly.visibility = View.VISIBLE
                    cameraManager?.requestFollowFlyState(cameraIndex)
                    mImvAITrack.visibility = View.VISIBLE
                    operationMenu.visibility =
                        if (aiType == AiType.AI_TYPE_HS) View.VISIBLE else View.GONE
                }
            }
            // For types 119 and 125, the thermal lock visibility comes from isAiProduct, which
            // re-reads info for the operational camera. The AI track button is hidden for 125.
            119, 125 -> {
                setLaserViewsVisible(false)
                takePicture.visibility = View.VISIBLE
                zoomIn.visibility = View.VISIBLE
                zoomOut.visibility = View.VISIBLE
                closeShot.visibility = View.VISIBLE
                distance.visibility = View.VISIBLE
                mThermalShutter.visibility = View.GONE
                if (isAiProduct()) {
                    mThermalRectLock.visibility = View.VISIBLE
                } else {
                    mThermalRectLock.visibility = View.GONE
                }
                imvRecord.visibility = View.VISIBLE
                if (aiType != AiType.UNDEFINED) {
                    mImvFollowFly.visibility = View.VISIBLE
                    cameraManager?.requestFollowFlyState(cameraIndex)
                    mImvAITrack.visibility =
                        if (cameraType != 125) View.VISIBLE else View.GONE
                    operationMenu.visibility =
                        if (aiType == AiType.AI_TYPE_HS) View.VISIBLE else View.GONE
                }
            }
            // Type 110 is laid out like 119, with the AI track button always shown when the AI
            // type is defined.
            110 -> {
                setLaserViewsVisible(false)
                takePicture.visibility = View.VISIBLE
                zoomIn.visibility = View.VISIBLE
                zoomOut.visibility = View.VISIBLE
                closeShot.visibility = View.VISIBLE
                distance.visibility = View.VISIBLE
                mThermalShutter.visibility = View.GONE
                if (isAiProduct()) {
                    mThermalRectLock.visibility = View.VISIBLE
                } else {
                    mThermalRectLock.visibility = View.GONE
                }
                imvRecord.visibility = View.VISIBLE
                if (aiType != AiType.UNDEFINED) {
                    mImvFollowFly.visibility = View.VISIBLE
                    cameraManager?.requestFollowFlyState(cameraIndex)
                    mImvAITrack.visibility = View.VISIBLE
                    operationMenu.visibility =
                        if (aiType == AiType.AI_TYPE_HS) View.VISIBLE else View.GONE
                }
            }
            // Type 114 hides the focus buttons but keeps zoom; its zoom can still be refused later
            // by isCameraAvailable.
            114 -> {
                takePicture.visibility = View.VISIBLE
                zoomIn.visibility = View.VISIBLE
                zoomOut.visibility = View.VISIBLE
                closeShot.visibility = View.GONE
                distance.visibility = View.GONE
                mThermalShutter.visibility = View.GONE
                if (isAiProduct()) {
                    mThermalRectLock.visibility = View.VISIBLE
                } else {
                    mThermalRectLock.visibility = View.GONE
                }
                setLaserViewsVisible(false)
                imvRecord.visibility = View.VISIBLE
                if (aiType != AiType.UNDEFINED) {
                    mImvFollowFly.visibility = View.VISIBLE
                    cameraManager?.requestFollowFlyState(cameraIndex)
                    mImvAITrack.visibility = View.VISIBLE
                    operationMenu.visibility =
                        if (aiType == AiType.AI_TYPE_HS) View.VISIBLE else View.GONE
                }
            }
            // Types 145 and 160 keep only the photo and record buttons.
            145, 160 -> {
                takePicture.visibility = View.VISIBLE
                zoomIn.visibility = View.GONE
                zoomOut.visibility = View.GONE
                closeShot.visibility = View.GONE
                distance.visibility = View.GONE
                mThermalRectLock.visibility = View.GONE
                setLaserViewsVisible(false)
                imvRecord.visibility = View.VISIBLE
                mImvFollowFly.visibility = View.GONE
                mImvAITrack.visibility = View.GONE
                operationMenu.visibility = View.GONE
                mThermalShutter.visibility = View.GONE
            }
            // Type 116 hides the capture, zoom, focus and record buttons, and leaves the thermal
            // lock, AI track, follow and menu buttons as they were.
            116 -> {
                takePicture.visibility = View.GONE
                zoomIn.visibility = View.GONE
                zoomOut.visibility = View.GONE
                closeShot.visibility = View.GONE
                distance.visibility = View.GONE
                imvRecord.visibility = View.GONE
                setLaserViewsVisible(false)
                mThermalShutter.visibility = View.GONE
            }
            // Types 108 and 113 keep only recording; the AI icon is reset to level 0 and hidden.
            // The follow and menu buttons keep their previous visibility.
            108, 113 -> {
                takePicture.visibility = View.GONE
                zoomIn.visibility = View.GONE
                zoomOut.visibility = View.GONE
                closeShot.visibility = View.GONE
                distance.visibility = View.GONE
                setLaserViewsVisible(false)
                imvRecord.visibility = View.VISIBLE
                mImvAITrack.setImageLevel(0)
                mImvAITrack.visibility = View.GONE
                mThermalRectLock.visibility = View.GONE
                mThermalShutter.visibility = View.GONE
            }
            else -> {
                takePicture.visibility = View.GONE
                zoomIn.visibility = View.GONE
                zoomOut.visibility = View.GONE
                closeShot.visibility = View.GONE
                distance.visibility = View.GONE
                setLaserViewsVisible(false)
                imvRecord.visibility = View.GONE
                mImvAITrack.setImageLevel(0)
                mImvAITrack.visibility = View.GONE
                mThermalRectLock.visibility = View.GONE
                mImvFollowFly.visibility = View.GONE
                mThermalShutter.visibility = View.GONE
                operationMenu.visibility = View.GONE
            }
        }

        // update record status
        val selected = cameraManager?.isRecording(cameraIndex) == true
        imvRecord.isSelected = selected

    }

    private val isLaserSelected: Boolean
        get() = mSwitchLaser.isSelected

    /**
     * Showing the labels also sends setCameraOptionG, so this requires a non-null manager when
     * visible is true.
     */
    private fun setLaserTextVisible(visible: Boolean) {
        mTvLaserDistancePosition.visibility = if (visible) View.VISIBLE else View.GONE
        mTvLaserDistance.visibility = if (visible) View.VISIBLE else View.GONE
        icLaserCoordinate.visibility = if (visible) View.VISIBLE else View.GONE

        if (visible) {
            cameraManager!!.setCameraOptionG(cameraIndex)
        }
    }

    /**
     * Level 1 of the AI track icon means tracking is active; both levels 0 and 2 count as
     * inactive.
     */
    private val isAiTrackActive: Boolean
        get() {
            val drawable = mImvAITrack.drawable as LevelListDrawable
            return drawable.level == 1
        }

    /**
     * Level 2 clears the AI track position. Level 1 sends setAiTrackEnabled(false), and level 0
     * sends true. The icon itself changes only when the camera reports back through the device
     * state listener.
     */
    private fun toggleAiTrackLevel() {
        val drawable = mImvAITrack.drawable as LevelListDrawable
        if (drawable.level == 2) {
            cameraManager!!.onAiTrackPositionChanged(cameraIndex, false, 0, 0)
        } else {
            cameraManager!!.setAiTrackEnabled(cameraIndex, drawable.level != 1)
        }
    }

    /**
     * False only for camera type 114 whose state at index 0 equals 4; every other case, including
     * other types, returns true.
     */
    private fun isCameraAvailable(): Boolean {
        if (cameraManager!!.getCameraType(cameraIndex) == 114) {
            if (cameraManager!!.getCameraState(cameraIndex, 0) == 4) {
                return false
            }
        }
        return true
    }

    private fun setLaserDistanceLabel(text: String) {
        mTvLaserDistance.text = text
    }

    /**
     * Centres the laser icon on the point the same way as the temperature overlays: half the icon
     * width is subtracted from both coordinates.
     */
    private fun updateLaserCoordinate(x: Int, y: Int) {
        Logcat.d(logTag, "laser coordinate, x: $x, y: $y")
        val laserIcon = icLaserCoordinate
        val layoutParams = laserIcon.layoutParams as ConstraintLayout.LayoutParams
        val drawable = laserIcon.drawable
        val halfImgWidth = (drawable?.intrinsicWidth ?: 0) / 2
        layoutParams.leftMargin = x - halfImgWidth
        layoutParams.topMargin = y - halfImgWidth
        laserIcon.layoutParams = layoutParams
    }

    /**
     * Clears the label when both parts are empty; otherwise joins them with a comma and space, so
     * ("a", "b") shows "a, b".
     */
    @SuppressLint("SetTextI18n")
    private fun setLaserPosition(text1: String, text2: String) {
        if (text1.isEmpty() && text2.isEmpty()) {
            mTvLaserDistancePosition.setText(null)
        } else {
            mTvLaserDistancePosition.text = "$text1, $text2"
        }
    }

    /**
     * Builds a new view on every call after removing an attached one. It is anchored to the
     * parent's left, to the left of take_picture, and above slide_preview, and bottom gravity
     * keeps the newest lines in view.
     */
    private fun createLogView() {
        if (logView != null && fpvLayout.findViewWithTag<View>(logViewTag) != null) {
            fpvLayout.removeView(logView)
        }
        logView = TextView(mMainActivity)
        logView?.setTextColor(resources.getColor(R.color.text_color_white))
        logView?.movementMethod = ScrollingMovementMethod()
        logView?.maxLines = maxLogLines
        logView?.gravity = Gravity.BOTTOM
        logView?.tag = logViewTag
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            logView?.setTextAppearance(mMainActivity, R.style.TextAppearance_AppCompat_Small)
        } else {
            logView?.setTextAppearance(R.style.TextAppearance_AppCompat_Small)
        }
        val layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        layoutParams.rightToLeft = R.id.take_picture
        layoutParams.bottomToTop = R.id.slide_preview
        val marginStart = resources.getDimensionPixelSize(R.dimen.log_view_margin_horizontal)
        val marginEnd = resources.getDimensionPixelSize(R.dimen.general_distance_size)
        layoutParams.leftMargin = marginStart
        layoutParams.rightMargin = marginEnd
        fpvLayout.addView(logView, layoutParams)
    }

    /**
     * Appended text gets no separator, so each message's own line breaks set the line count. Null
     * input is ignored, and so is any message that arrives before the view exists.
     */
    private fun appendLog(log: String?) {
        if (log == null) return
        if (logView != null) {
            // keep the log view from growing without bound
            if (logView!!.lineCount > maxLogLines * 2) {
                // Once lineCount passes 32, truncateLog drops the oldest 16 newline-terminated
                // lines before the new text is appended.
                val text = truncateLog(logView!!.text.toString(), maxLogLines)
                logView!!.text = text
            }
            logView!!.append(log)
        }
    }

    /**
     * The reference is nulled even when the view was not attached, so the next message recreates
     * it.
     */
    private fun clearLogText() {
        if (logView != null && fpvLayout.findViewWithTag<View>(logViewTag) != null) {
            logView?.text = ""
            logView?.clearComposingText()
            fpvLayout.removeView(logView)
        }
        logView = null
    }

    private fun removeZoomView() {
        // Removal happens only when the cached view is still attached; the reference is kept so
        // that createZoomView can reuse it.
        if (zoomView != null && fpvLayout.findViewWithTag<View?>(zoomViewTag) != null) {
            fpvLayout.removeView(zoomView)
        }
    }

    /**
     * The pattern matches maxLines consecutive newline-terminated lines; '.' does not match a
     * newline, so each group covers one line. Because .* can match empty text, find() succeeds at
     * index 0 whenever there are enough newlines, and that prefix is cut. For example, 40 lines
     * with maxLines 16 leave 24. Fewer than 16 newlines leaves the text unchanged.
     */
    private fun truncateLog(log: String, maxLines: Int): String {
        if (TextUtils.isEmpty(log)) return ""
        val pattern = Pattern.compile("(.*\n){$maxLines}")
        val matcher = pattern.matcher(log)
        return if (matcher.find()) {
            val substring = matcher.group(0)
            substring?.let { log.substring(it.length) } ?: log
        } else {
            log
        }
    }

    /**
     * Icons change only when the reporting URL belongs to the operational camera: index 1 with the
     * first RTSP URL, or index 2 with the second. A true flag switches the record and photo icons
     * to their SD variants; false restores the plain icons.
     */
    private fun updateTfCardStatus(cameraUrl: String, prop: Boolean) {
        val currentIndex = cameraIndex
        val url1 = SettingsConfig.getRtspUrlOne(mMainActivity)
        val url2 = SettingsConfig.getRtspUrlTwo(mMainActivity)
        Logcat.d(logTag, "updateTFCardStatus, index: $currentIndex, cameraUrl: $cameraUrl, urlOne: $url1, urlTwo: $url2, mounted: $prop")
        if (currentIndex == 1 && cameraUrl == url1) {
            if (prop) {
                imvRecord.setImageResource(R.drawable.btn_record_start_with_sd)
                takePicture.setImageResource(R.drawable.btn_take_photo_sd)
            } else {
                imvRecord.setImageResource(R.drawable.camera_ic_record_start)
                takePicture.setImageResource(R.drawable.camera_ic_record_start)
            }
        } else if (currentIndex == 2 && cameraUrl == url2) {
            if (prop) {
                imvRecord.setImageResource(R.drawable.btn_record_start_with_sd)
                takePicture.setImageResource(R.drawable.btn_take_photo_sd)
            } else {
                imvRecord.setImageResource(R.drawable.camera_ic_record_start)
                takePicture.setImageResource(R.drawable.camera_ic_record_start)
            }
        }
    }

    /**
     * The first camera gets index 1 when its URL is one of the two listed :37255 addresses,
     * otherwise 2. The second camera gets index 2 when its URL is one of the :37256 addresses,
     * otherwise 1. The main mode goes to the second index and the sub mode to the first. Every
     * call also clears the thermal point and resets the lock to UNLOCK.
     */
    private fun applyWorkModeToCameras(workModel: CameraWorkMode) {
        val firstUrl = SettingsConfig.getRtspUrlOne(mMainActivity)
        val secondUrl = SettingsConfig.getRtspUrlTwo(mMainActivity)
        val firstIndex = if ("192.168.144.25:37255" == firstUrl || "192.168.144.26:37255" == firstUrl) 1 else 2
        val secondIndex = if ("192.168.144.25:37256" == secondUrl || "192.168.144.26:37256" == secondUrl) 2 else 1
        cameraManager?.setThermalPoint(cameraIndex, 0, 0, false)
        getVideoPlayView().setCameraWorkMode(secondIndex, workModel.mainWorkMode)
        getVideoPlayView().setCameraWorkMode(firstIndex, workModel.subWorkMode)
        Logcat.d(logTag, "work mode changed, $workMode")
        trackLockMode = LockMode.UNLOCK
        mThermalRectLock.setImageResource(R.drawable.icon_thermometric)
        getVideoPlayView().setSendRectEnabled(isTrackLocked())
    }

    /**
     * Copies into the shared work mode object rather than keeping the caller's instance, then
     * applies it, which also resets the lock.
     */
    override fun onWorkModeChanged(workMode: CameraWorkMode) {
        mCameraWorkMode.mainWorkMode = workMode.mainWorkMode
        mCameraWorkMode.subWorkMode = workMode.subWorkMode
        applyWorkModeToCameras(mCameraWorkMode)
    }

    /**
     * Only the false case acts: it removes the max and min limit overlays.
     */
    override fun onAutoChanged(auto: Boolean) {
        if (!auto) {
            removeTempViews()
        }
    }

    private fun resetGimbalInternal() {
        cameraManager?.resetGimbal(cameraIndex)
    }

    /**
     * The map is moved first, even when no manager exists. Work mode -1 sends AI track positions
     * for types 110, 114 and 119 while tracking is active, and touch focus otherwise. Work mode 2
     * sends AI positions only with LOCK_AI, and thermal points otherwise. Work mode 0 uses AI
     * positions or touch focus, and moves the laser icon while ranging is on. Other modes only
     * focus.
     */
    private fun handleTouch(x: Int, y: Int) {
        mMainActivity.moveMapToContent()
        val currentWorkMode = workMode
        if (cameraManager == null) return
        if (currentWorkMode == -1) {
            if (isAiTrackActive) {
                val cameraType = cameraManager!!.getCameraType(cameraIndex)
                if (cameraType == 110 || cameraType == 114 || cameraType == 119) {
                    cameraManager!!.onAiTrackPositionChanged(cameraIndex, true, x, y)
                } else {
                    cameraManager!!.touchFocus(cameraIndex, x, y)
                }
            } else {
                cameraManager!!.touchFocus(cameraIndex, x, y)
            }
        } else if (currentWorkMode == 2) {
            if (isAiTrackActive && trackLockMode == LockMode.LOCK_AI) {
                cameraManager!!.onAiTrackPositionChanged(cameraIndex, true, x, y)
            } else {
                cameraManager!!.setThermalPoint(cameraIndex, x, y, true)
            }
        } else if (currentWorkMode == 3 || currentWorkMode == 4) {
            // the right half of the split view shows the thermal stream
            if (x > MainApplication.getInstance().displayMetrics.widthPixels / 2) {
                cameraManager!!.setThermalPoint(cameraIndex, x, y, true)
            } else if (currentWorkMode == 3) {
                cameraManager!!.touchFocus(cameraIndex, x, y)
            }
        } else if (currentWorkMode == 0) {
            if (isAiTrackActive) {
                cameraManager!!.onAiTrackPositionChanged(cameraIndex, true, x, y)
            } else {
                cameraManager!!.touchFocus(cameraIndex, x, y)
                if (cameraManager!!.isLaserRangingOn(cameraIndex)) {
                    updateLaserCoordinate(x, y)
                }
            }
        } else {
            cameraManager!!.touchFocus(cameraIndex, x, y)
        }
    }

    /**
     * Every zoom update restarts the two-second timer, so the label disappears two seconds after
     * the last change.
     */
    private fun setZoomTextValue(value: String) {
        cameraHandler.removeMessages(CameraHandler.MSG_SHOW_ZOOM_VALUE)
        zoomView?.text = value
        cameraHandler.sendEmptyMessageDelayed(CameraHandler.MSG_SHOW_ZOOM_VALUE, 2000L)
    }

    /**
     * Runs on the main looper, so all UI work triggered by its messages stays on the UI thread.
     * The observer is read from the weak reference once, at construction.
     */
    private class CameraHandler(reference: WeakReference<CameraObserver>) : Handler(Looper.getMainLooper()) {
        private val observer: CameraObserver? = reference.get()

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Skipped when setRecordingState(true) has already created the manager.
                MSG_INIT_CAMERA -> if (observer?.cameraManager == null) {
                    observer?.initCameraManager()
                }
                MSG_SHOW_ZOOM_VALUE -> if (observer != null) {
                    observer.removeZoomView()
                }
                // Shows the error toast and reschedules itself every 6 seconds until its messages
                // are removed, as onDestroy does.
                MSG_CAMERA_CONNECTION -> {
                    Toast.makeText(observer?.mMainActivity, R.string.server_error, Toast.LENGTH_SHORT).show()
                    removeMessages(MSG_CAMERA_CONNECTION)
                    sendEmptyMessageDelayed(MSG_CAMERA_CONNECTION, 6000L)
                }
                // arg1 holds elapsed seconds. Each tick shows the time and posts a new message
                // with arg1 + 1 one second later; a new message is obtained because the handled
                // one is recycled afterwards. The first tick, with arg1 = 1, shows "00:01".
                MSG_RECORD_DURATION_ONE -> if (observer != null) {
                    val duration = msg.arg1
                    val formatted = formatDuration(duration)
                    observer.mMainActivity.setStatusBarText(formatted, 1)
                    val nextMsg = obtainMessage(msg.what)
                    nextMsg.arg1 = duration + 1
                    sendMessageDelayed(nextMsg, 1000L)
                }
                // Once started, setCameraOptionF repeats every 500 ms until the message is
                // removed.
                MSG_TAKE_PHOTO -> if (observer != null) {
                    observer.cameraManager?.setCameraOptionF(observer.cameraIndex)
                    removeMessages(MSG_TAKE_PHOTO)
                    sendEmptyMessageDelayed(MSG_TAKE_PHOTO, 500L)
                }
                MSG_AI_TRACKING -> observer?.toggleAiTrackLevel()
                MSG_RESET_GIMBAL -> observer?.resetGimbalInternal()
                MSG_RECORD_DURATION_TWO -> if (observer != null) {
                    val duration = msg.arg1
                    val formatted = formatDuration(duration)
                    observer.mMainActivity.setStatusBarText(formatted, 2)
                    val nextMsg = obtainMessage(msg.what)
                    nextMsg.arg1 = duration + 1
                    sendMessageDelayed(nextMsg, 1000L)
                }
            }
        }

        /**
         * Hours appear only when non-zero and are zero-padded below 10; minutes and seconds are
         * always two digits. For example, 65 gives "01:05", 3725 gives "01:02:05" and 36000 gives
         * "10:00:00".
         */
        private fun formatDuration(duration: Int): String {
            val hours = duration / 3600
            val minutes = duration % 3600 / 60
            val secs = duration % 3600 % 60
            val sb = StringBuilder()
            if (hours in 1..9) {
                sb.append(0).append(hours).append(":")
            } else if (hours > 9) {
                sb.append(hours).append(":")
            }
            if (minutes in 0..9) {
                sb.append(0).append(minutes).append(":")
            } else {
                sb.append(minutes).append(":")
            }
            if (secs in 0..9) {
                sb.append(0).append(secs)
            } else {
                sb.append(secs)
            }
            return sb.toString()
        }

        companion object {
            /**
             * The two recording timers use separate codes so that each camera's ticks can be
             * checked and removed independently of the other's.
             */
            const val MSG_INIT_CAMERA = 101
            const val MSG_SHOW_ZOOM_VALUE = 102
            const val MSG_CAMERA_CONNECTION = 103
            const val MSG_RECORD_DURATION_ONE = 104
            const val MSG_TAKE_PHOTO = 105
            const val MSG_AI_TRACKING = 106
            const val MSG_RESET_GIMBAL = 107
            const val MSG_RECORD_DURATION_TWO = 108
        }
    }
}
