/*
 * Holds camera settings state for the UI: a merged list of built-in and user-saved camera
 * addresses, per-type work-mode and thermal palette tables, and LiveData fed by callbacks from a
 * CameraSessionManager. setCameraManager is the entry point. It detaches this object's listeners
 * from the previous manager, reads the camera type from the new one and hands it to onModeChanged.
 * onModeChanged rebuilds the default camera list and, by type code, sets up work modes, thermal
 * colors, enabled state or status polling, each of which then asks the manager for current values.
 * Saved addresses are read and written through the database DAO on the disk executor, merged after
 * the defaults by mergeUrlInfos and posted to urlInfoLiveData.
 */
package com.selrevio.imagetransmission.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import bean.CameraInfo2
import bean.ThermalColor
import bean.WorkModeItem

import com.selrevio.imagetransmission.R
import com.selrevio.imagetransmission.config.SettingsConfig
import com.selrevio.imagetransmission.data.AppDatabase
import com.selrevio.imagetransmission.log.Logcat

import dao.CameraUrlDao

import app.callback.CameraSessionManager
import app.callback.EnabledListener2
import app.callback.LevelListener
import app.callback.ParameterListener
import app.callback.SessionListener
import app.callback.WorkModeListener

import app.util.ExecutorManager

import camera.control.CameraWorkMode

/**
 * Implements five listener interfaces so one instance can be registered with the session manager
 * for every kind of callback. Each registration must be undone on the same manager, which
 * setCameraManager and onCleared both do before letting go of it.
 */
class SettingViewModel(
    application: Application
) : AndroidViewModel(application), ParameterListener, WorkModeListener, EnabledListener2, SessionListener, LevelListener {

    companion object

    /**
     * Renames the JVM setter so it cannot clash with the public setCameraManager function of the
     * same signature. The field stays null until setCameraManager runs, and every manager call
     * below uses a safe call, so calls made before that do nothing.
     */
    @set:JvmName("setManager")
    private var cameraManager: CameraSessionManager? = null

    /**
     * Built-in entries, rebuilt by init and by buildCameraList; in the merged list they always
     * come before saved entries.
     */
    private val defaultCameraInfos = mutableListOf<CameraInfo2>()

    /**
     * Saved entries loaded lazily by getCachedCameraInfos and touched only under the instance
     * lock.
     */
    private var cachedCameraInfos = mutableListOf<CameraInfo2>()
    private lateinit var urlDao: CameraUrlDao
    /**
     * Written with postValue from the disk executor thread, so observers get the merged list on
     * the main thread.
     */
    private var urlInfoLiveData: MutableLiveData<List<CameraInfo2>> = MutableLiveData()

    // put subModes into map
    private val subModeMap = HashMap<WorkModeItem, List<WorkModeItem>>()

    // used to show list of camera work modes
    private val mainWorkModes = mutableListOf<WorkModeItem>()

    // used to show list of camera sub modes
    private val secondaryWorkModes = mutableListOf<WorkModeItem>()

    /**
     * Built from two parallel resource arrays in setupThermalColors; onHeightChanged maps a
     * reported value back to one of these entries.
     */
    private val thermalColors = mutableListOf<ThermalColor>()
    /**
     * Changed only when the URL passed to onFileChanged equals the configured first RTSP URL.
     */
    private var rtspOneAvailable: MutableLiveData<Boolean> = MutableLiveData()

    private val viceRecording: MutableLiveData<Boolean> = MutableLiveData()

    private val signalLevel: MutableLiveData<Int> = MutableLiveData()

    /**
     * Filled from onBitrateChanged, not from any dedicated battery callback.
     */
    private val batteryLevel: MutableLiveData<Int> = MutableLiveData()

    private val cameraOnline: MutableLiveData<Boolean> = MutableLiveData()

    private val cameraBusy: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Filled from onStatusChanged.
     */
    private val temperature: MutableLiveData<Int> = MutableLiveData()

    /**
     * Null until setupThermalColors creates it; a new instance is made on every call, so observers
     * of an earlier instance stop receiving updates and must fetch it again.
     */
    private var colorSelection: MutableLiveData<ThermalColor>? = null

    /**
     * Null until setupThermalState; onEnabledChanged drops values while it is null.
     */
    private var flagState: MutableLiveData<Boolean>? = null

    private var workModeSelection: MutableLiveData<CameraWorkMode>? = null

    /**
     * Camera type code read from the manager; null or 0 counts as unknown, which lets
     * setCameraManager retry the lookup when called again with the same manager.
     */
    private var currentMode: Int? = 0

    /**
     * Nullable because the LiveData exists only after setupWorkModes has run; callers must fetch
     * it after that call, not once at start-up.
     */
    fun getWorkModeLiveData(): MutableLiveData<CameraWorkMode>? {
        return workModeSelection
    }

    fun getFlagState(): LiveData<Boolean>? {
        return flagState
    }

    fun getColorSelection(): MutableLiveData<ThermalColor>? {
        return colorSelection
    }

    fun getRtspOneAvailable(): LiveData<Boolean> {
        return rtspOneAvailable
    }

    fun getViceRecording(): LiveData<Boolean> {
        return viceRecording
    }

    fun getSignalLevel(): LiveData<Int> {
        return signalLevel
    }

    fun getBatteryLevel(): LiveData<Int> {
        return batteryLevel
    }

    fun getCameraOnline(): LiveData<Boolean> {
        return cameraOnline
    }

    fun getCameraBusy(): LiveData<Boolean> {
        return cameraBusy
    }

    fun getTemperature(): LiveData<Int> {
        return temperature
    }

    fun getMainWorkModes(): List<WorkModeItem> {
        return mainWorkModes
    }

    fun getSecondaryWorkModes(): List<WorkModeItem> {
        return secondaryWorkModes
    }

    /**
     * Reverse lookup: collects every key of subModeMap whose list contains the given item.
     * Example: with the second table, passing thermal returns zoomNormal, wideNormal and zoomWide,
     * in no fixed order since HashMap iteration order is unspecified. An item found in no list
     * gives an empty list.
     */
    fun getSubModesOf(subWorkModeBean: WorkModeItem): List<WorkModeItem> {
        val mainWorkModes = mutableListOf<WorkModeItem>()
        for (main in subModeMap.keys) {
            val subModes = subModeMap[main]
            if (subModes != null && subModes.contains(subWorkModeBean)) {
                mainWorkModes.add(main)
            }
        }
        return mainWorkModes
    }

    /**
     * Direct lookup of the list stored under the given key; null when the key is absent, as before
     * setupWorkModes or for a type code without a table.
     */
    fun getMainModesOf(mainWorkModeBean: WorkModeItem): List<WorkModeItem>? {
        return subModeMap[mainWorkModeBean]
    }

    fun getThermalColors(): List<ThermalColor> {
        return thermalColors
    }

    fun getUrlInfoLiveData(): MutableLiveData<List<CameraInfo2>> {
        return urlInfoLiveData
    }

    /**
     * One task object is kept and reused by every startUpgrade call.
     */
    private var upgradeTask: UpgradeTask? = null

    // camera index passed to every camera manager request
    fun getCurrentZoomMode(): Int {
        // Constant, so every manager request targets the same index whatever the current state.
        return 1
    }

    /**
     * The DAO is assigned first because the merge scheduled at the end queries it. This first
     * default list ignores the camera type and passes no format arguments to the name strings;
     * buildCameraList replaces it once a type is known.
     */
    init {
        urlDao = AppDatabase.getDatabase(getApplication<Application>()).getDao()
        val context = application

        // Initialize default camera infos
        var info: CameraInfo2
        // Names come from string resources, URLs from SettingsConfig.getDeviceAddress with a
        // literal fallback, and the third argument is the current time in milliseconds as a
        // string.
        info = CameraInfo2(
            context.getString(R.string.default_camera_siyi1),  // remark name
            SettingsConfig.getDeviceAddress(context, "192.168.144.25:37256"),  // camera url
            System.currentTimeMillis().toString()
        )
        defaultCameraInfos.add(info)

        info = CameraInfo2(
            context.getString(R.string.default_camera_siyi2),
            SettingsConfig.getDeviceAddress(context, "192.168.144.26:37256"),
            System.currentTimeMillis().toString()
        )
        defaultCameraInfos.add(info)

        info = CameraInfo2(
            context.getString(R.string.camera_siyi_ai),
            SettingsConfig.getDeviceAddress(context, "192.168.144.60:37256"),
            System.currentTimeMillis().toString()
        )
        defaultCameraInfos.add(info)

        info = CameraInfo2(
            context.getString(R.string.camera_siyi_4k_fpv),
            SettingsConfig.getDeviceAddress(context, "192.168.144.70:37256"),
            System.currentTimeMillis().toString()
        )
        defaultCameraInfos.add(info)

        // rtsp stream
        info = CameraInfo2(
            SettingsConfig.getDeviceAddress(context, "rtsp://192.168.144.25:8554/main.264"),
            SettingsConfig.getDeviceAddress(context, "rtsp://192.168.144.25:8554/main.264"),
            System.currentTimeMillis().toString()
        )
        // Name and URL are the same resolved address, so containsUrl matches this entry either way
        // and getUrl returns it unchanged.
        defaultCameraInfos.add(info)

        // close camera
        info = CameraInfo2(
            context.getString(R.string.default_camera_close),
            "",
            System.currentTimeMillis().toString()
        )
        // Entry with an empty URL, kept last among the defaults.
        defaultCameraInfos.add(info)
        refreshUrlInfos()
    }

    /**
     * Runs on the disk executor because the merge may query the DAO; postValue is used since
     * setValue is only allowed on the main thread.
     */
    private fun updateUrlInfoData() {
        val infoList = mergeUrlInfos()
        Logcat.d("SettingViewModel", "updateUrlInfoData, size: " + infoList.size + " " + infoList)
        urlInfoLiveData.postValue(infoList)
    }

    // check whether a camera url contains in current url list
    fun containsUrl(cameraUrl: String?): Boolean {
        // Reads the last delivered value. Until the first posted merge arrives it is null and
        // every URL reports as absent, and a check made while a post is pending sees the older
        // list.
        val cameraInfos = urlInfoLiveData.value
        if (cameraInfos != null) {
            for (cameraInfo in cameraInfos) {
                // Matching is by name or by URL, so both custom entries and default addresses are
                // found here.
                if (cameraInfo.name == cameraUrl || cameraInfo.url == cameraUrl) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Shares the instance lock with mergeUrlInfos and getCachedCameraInfos, so a merge on the disk
     * executor never sees the list half rebuilt. Example: code 128 yields seven defaults (two
     * entries for each of the first two addresses, then three shared ones), while any other code
     * yields five.
     */
    @Synchronized
    fun buildCameraList(model: Int) {
        defaultCameraInfos.clear()
        val context = getApplication<Application>()

        // Initialize default camera infos
        var info: CameraInfo2
        // The five listed codes get separate main-stream and sub-stream entries that differ only
        // in port; the name resource takes a format argument naming the stream, and other codes
        // pass an empty string.
        if (model == 123 || model == 128 || model == 130
            || model == 379 || model == 386 ) {
            info = CameraInfo2(
                context.getString(R.string.default_camera_siyi1,context.getString(R.string.main_stream)),  // remark name
                SettingsConfig.getDeviceAddress(context, "192.168.144.25:37256"),  // camera url
                System.currentTimeMillis().toString()
            )
            defaultCameraInfos.add(info)
            info = CameraInfo2(
                context.getString(R.string.default_camera_siyi1,context.getString(R.string.sub_stream)),  // remark name
                SettingsConfig.getDeviceAddress(context, "192.168.144.25:37255"),  // camera url
                System.currentTimeMillis().toString()
            )
            defaultCameraInfos.add(info)
        }else{
            info = CameraInfo2(
                context.getString(R.string.default_camera_siyi1,""),  // remark name
                SettingsConfig.getDeviceAddress(context, "192.168.144.25:37256"),  // camera url
                System.currentTimeMillis().toString()
            )
            defaultCameraInfos.add(info)
        }

        // Same split, applied to the second address.
        if (model == 123 || model == 128 || model == 130
            || model == 379 || model == 386 ) {
            info = CameraInfo2(
                context.getString(R.string.default_camera_siyi2,context.getString(R.string.main_stream)),
                SettingsConfig.getDeviceAddress(context, "192.168.144.26:37256"),
                System.currentTimeMillis().toString()
            )
            defaultCameraInfos.add(info)
            info = CameraInfo2(
                context.getString(R.string.default_camera_siyi2,context.getString(R.string.sub_stream)),
                SettingsConfig.getDeviceAddress(context, "192.168.144.26:37255"),
                System.currentTimeMillis().toString()
            )
            defaultCameraInfos.add(info)
        }else{
            info = CameraInfo2(
                context.getString(R.string.default_camera_siyi2,""),
                SettingsConfig.getDeviceAddress(context, "192.168.144.26:37256"),
                System.currentTimeMillis().toString()
            )
            defaultCameraInfos.add(info)
        }

        info = CameraInfo2(
            context.getString(R.string.camera_siyi_ai),
            SettingsConfig.getDeviceAddress(context, "192.168.144.60:37256"),
            System.currentTimeMillis().toString()
        )
        defaultCameraInfos.add(info)

        // rtsp stream
        info = CameraInfo2(
            SettingsConfig.getDeviceAddress(context, "rtsp://192.168.144.25:8554/main.264"),
            SettingsConfig.getDeviceAddress(context, "rtsp://192.168.144.25:8554/main.264"),
            System.currentTimeMillis().toString()
        )
        defaultCameraInfos.add(info)

        // close camera
        info = CameraInfo2(
            context.getString(R.string.default_camera_close),
            "",
            System.currentTimeMillis().toString()
        )
        defaultCameraInfos.add(info)
        // Schedules a new merge so observers see the rebuilt defaults ahead of the saved entries.
        refreshUrlInfos()
    }

    // add custom url into the database
    fun addCameraUrl(url: String) {
        // Duplicate check runs against the last posted list and matches either name or URL; a
        // duplicate is only logged.
        if (!containsUrl(url)) {
            // Set before the insert is queued so the next getCachedCameraInfos reloads from the
            // DAO instead of returning the stale cache.
            needsRefresh = true // need to refresh cached camera infos
            val cameraInfo = CameraInfo2(
                url,
                url,
                System.currentTimeMillis().toString()
            )
            // The insert finishes before refreshUrlInfos schedules the merge, so the merged list
            // includes the new row.
            ExecutorManager.getInstance().getDiskExecutor().execute {
                urlDao.insert(cameraInfo)
                refreshUrlInfos()
            }
        } else {
            Logcat.d("SettingViewModel", "updateUrl, url($url) in current list")
        }
    }

    /**
     * Volatile because it is written on the caller's thread and read inside getCachedCameraInfos
     * on the disk executor.
     */
    @Volatile
    private var needsRefresh = false // a flag mark cached cameraInfos need to refresh

    /**
     * Defaults come first, then saved entries. Example: five defaults and two saved give seven
     * items, with the saved ones at indexes 5 and 6. A new list is built on each call, so
     * observers never hold the mutable fields themselves.
     */
    @Synchronized
    fun mergeUrlInfos(): List<CameraInfo2> {
        // get cached camera infos
        val cachedCameraInfos = getCachedCameraInfos()
        Logcat.d("list is $cachedCameraInfos")
        return if (cachedCameraInfos.isNotEmpty()) {
            val defaultSize = defaultCameraInfos.size
            val mergedInfos: MutableList<CameraInfo2> = mutableListOf()
            mergedInfos.clear()
            mergedInfos.addAll(defaultCameraInfos)
            mergedInfos.addAll(defaultSize, cachedCameraInfos)
            mergedInfos
        } else {
            // When nothing is cached, a copy of the default list is returned and posted.
            defaultCameraInfos.toList()
        }
    }

    // url may be a remark name; if no such remark is found, use it directly
    fun getUrl(url: String): String {
        // Only defaults are searched. A saved entry needs no lookup because addCameraUrl stores
        // the same string as both its name and its URL.
        for (cameraInfo in defaultCameraInfos) {
            if (cameraInfo.name == url) {
                return cameraInfo.url
            }
        }
        return url
    }

    /**
     * Reloads when the cache is empty or flagged, so an empty table queries the DAO on every call.
     * The query runs on the caller's thread. The returned object is the field itself, which
     * mergeUrlInfos copies into a new list.
     */
    @Synchronized
    fun getCachedCameraInfos(): List<CameraInfo2> {
        if (cachedCameraInfos.isEmpty() or needsRefresh) {
            cachedCameraInfos.clear()
            val cameraInfoList = urlDao.queryCameraInfos(4)
            cachedCameraInfos.addAll(cameraInfoList)
        }
        return cachedCameraInfos
    }

    fun refreshUrlInfos() {
        ExecutorManager.getInstance().getDiskExecutor().execute { updateUrlInfoData() }
    }

    /**
     * An existing task is cancelled and pointed at the new file, then every field is reset and the
     * same object is submitted again. The manager argument goes into the task and is separate from
     * the cameraManager field.
     */
    fun startUpgrade(
        cameraManager: CameraSessionManager,
        filePath: String,
        upgradeCallback: UpgradeTask.UpgradeListener
    ) {
        if (upgradeTask == null) {
            upgradeTask = UpgradeTask(filePath, getApplication<Application>())
        } else {
            upgradeTask?.cancel()
            upgradeTask?.filePath = filePath
        }
        upgradeTask?.delayMs = 1
        upgradeTask?.offset = 1L
        upgradeTask?.listener = upgradeCallback
        upgradeTask?.protocol = cameraManager
        ExecutorManager.getInstance().getDiskExecutor().submit(upgradeTask)
    }

    /**
     * Called after the manager is swapped: registers for camera and session events, then requests
     * the current state so the LiveData receives a first value.
     */
    fun registerCallbacks() {
        cameraManager?.addCameraListener(this)
        cameraManager?.setSessionListener(this)
        cameraManager?.requestCameraState(getCurrentZoomMode())
    }

    /**
     * These only send queries; answers come back through the listener methods registered earlier.
     */
    fun startListening() {
        cameraManager?.queryThermalState(getCurrentZoomMode())
        cameraManager?.queryRecordState(getCurrentZoomMode())
        cameraManager?.queryStreamState(getCurrentZoomMode())
    }

    /**
     * flagState is created before the listener is added and the request sent, so the reply finds a
     * non-null target.
     */
    fun setupThermalState() {
        flagState = MutableLiveData()
        cameraManager?.addEnabledListener(this)
        cameraManager?.requestEnabledState(getCurrentZoomMode())
    }

    /**
     * Builds one of two tables by type code; each item pairs a label with an integer code, and
     * subModeMap maps each main mode to the modes allowed alongside it.
     */
    fun setupWorkModes(cameraId: Int) { // set the available working mode
        val context = getApplication<Application>()
        // The map is cleared on every call, while the main and secondary lists are cleared only
        // inside a matching branch.
        subModeMap.clear()
        if (cameraId == 130 || cameraId == 386) {
            mainWorkModes.clear()
            val fixed = WorkModeItem(context.getString(R.string.camera_mode_fixed), 0)
            val thermal = WorkModeItem(context.getString(R.string.camera_mode_thermal), 2)
            val fixedThermal = WorkModeItem(context.getString(R.string.camera_mode_fixed_thermal), 3)
            mainWorkModes.add(fixed)
            mainWorkModes.add(thermal)
            mainWorkModes.add(fixedThermal)

            // set secondary work mode
            secondaryWorkModes.clear()
            // Appears only as a secondary choice and as the single partner of the combined main
            // mode.
            val off = WorkModeItem(context.getString(R.string.camera_mode_off), 6)
            secondaryWorkModes.add(fixed)
            secondaryWorkModes.add(thermal)
            secondaryWorkModes.add(off)

            // sub modes available for each main mode
            val workModes1: MutableList<WorkModeItem> = ArrayList()
            workModes1.add(thermal)
            subModeMap[fixed] = workModes1

            val workModes2: MutableList<WorkModeItem> = ArrayList()
            workModes2.add(fixed)
            subModeMap[thermal] = workModes2

            val workModes3: MutableList<WorkModeItem> = ArrayList()
            workModes3.add(off)
            subModeMap[fixedThermal] = workModes3
        } else if (cameraId == 123 || cameraId == 128 || cameraId == 379) {
            mainWorkModes.clear()
            secondaryWorkModes.clear()
            val zoomNormal = WorkModeItem(context.getString(R.string.camera_mode_zoom), 0)
            val wideNormal = WorkModeItem(context.getString(R.string.camera_mode_wide_angle), 1)
            val thermal = WorkModeItem(context.getString(R.string.camera_mode_thermal), 2)

            // thermal zoom, thermal wide
            val zoomThermal = WorkModeItem(context.getString(R.string.camera_mode_zoom_thermal), 3)
            val wideThermal = WorkModeItem(context.getString(R.string.camera_mode_wide_angle_thermal), 4)

            // zoom wide
            val zoomWide = WorkModeItem(context.getString(R.string.camera_mode_zoom_wide_angle), 5)
            // set main work mode
            mainWorkModes.add(zoomNormal)
            mainWorkModes.add(wideNormal)
            mainWorkModes.add(thermal)
            mainWorkModes.add(zoomThermal)
            mainWorkModes.add(wideThermal)
            mainWorkModes.add(zoomWide)

            // set secondary work mode
            secondaryWorkModes.add(zoomNormal)
            secondaryWorkModes.add(wideNormal)
            secondaryWorkModes.add(thermal)

            // sub modes available for each main mode
            val workModes1: MutableList<WorkModeItem> = ArrayList()
            workModes1.add(wideNormal)
            workModes1.add(thermal)
            subModeMap[zoomNormal] = workModes1

            val workModes2: MutableList<WorkModeItem> = ArrayList()
            workModes2.add(zoomNormal)
            workModes2.add(thermal)
            subModeMap[wideNormal] = workModes2

            val workModes3: MutableList<WorkModeItem> = ArrayList()
            workModes3.add(zoomNormal)
            workModes3.add(wideNormal)
            subModeMap[thermal] = workModes3

            val workModes4: MutableList<WorkModeItem> = ArrayList()
            workModes4.add(wideNormal)
            subModeMap[zoomThermal] = workModes4

            val workModes5: MutableList<WorkModeItem> = ArrayList()
            workModes5.add(zoomNormal)
            subModeMap[wideThermal] = workModes5

            val workModes6: MutableList<WorkModeItem> = ArrayList()
            workModes6.add(thermal)
            subModeMap[zoomWide] = workModes6
        }
        // Created before the listener is added and the request sent, so onWorkModeChanged has a
        // target for the reply.
        workModeSelection = MutableLiveData()
        cameraManager?.addWorkModeListener(this)
        cameraManager?.requestWorkMode(getCurrentZoomMode())
    }

    fun setupThermalColors() {
        val context = getApplication<Application>()
        val colorNames = context.resources.getStringArray(R.array.array_name_thermal_color)
        val colorValues = context.resources.getIntArray(R.array.array_value_thermal_color)
        // require throws IllegalArgumentException when the two arrays differ in length, so a
        // mismatch fails here instead of pairing names with the wrong values.
        require(colorNames.size == colorValues.size) { "color names size should be equal to color value size" }
        val size = colorNames.size
        thermalColors.clear()
        for (i in 0 until size) {
            val color = ThermalColor(colorNames[i], colorValues[i])
            thermalColors.add(color)
        }
        colorSelection = MutableLiveData()
        cameraManager?.addColorListener(this)
        cameraManager?.requestThermalColor(getCurrentZoomMode())
    }

    fun setCameraManager(cameraManager: CameraSessionManager?) {
        // Same manager: nothing is re-registered, and the type is re-read only if it was never
        // known, so repeated calls after a successful read only log.
        if (cameraManager == this.cameraManager) {
            Logcat.d("SettingViewModel", "setCameraManager, current equals to be setting, ignore")
            if (currentMode == null || currentMode == 0) {
                currentMode = this.cameraManager?.getCameraType(getCurrentZoomMode())
                if (currentMode != null) {
                    onModeChanged(currentMode!!)
                }
            }
            return
        }
        // Every listener kind is removed from the old manager before the switch, so it stops
        // pushing values into this object's LiveData.
        this.cameraManager?.removeWorkModeListener(this)
        this.cameraManager?.removeEnabledListener(this)
        this.cameraManager?.removeColorListener(this)
        this.cameraManager?.removeCameraListener(this)
        this.cameraManager?.removeStatusListener(this)
        this.cameraManager?.removeSessionListener(this)
        this.cameraManager = cameraManager
        // A null manager gives a null type, which skips onModeChanged; registerCallbacks then does
        // nothing.
        currentMode = cameraManager?.getCameraType(getCurrentZoomMode())
        if (currentMode != null) {
            onModeChanged(currentMode!!)
        }
        registerCallbacks()
    }

    /**
     * Example traces: 123 rebuilds the list, loads colors and work modes, sends queries and sets
     * up thermal state; 379 rebuilds the list and loads work modes only; 114 rebuilds the list and
     * registers the status listener; any other code only rebuilds the list.
     */
    fun onModeChanged(model: Int) {
        buildCameraList(model)
        if (model == 123 || model == 128 || model == 130) {
            setupThermalColors()
            setupWorkModes(model)
            startListening()
        } else if (model == 379 || model == 386) {
            setupWorkModes(model)
        }
        if (model == 123 || model == 128) {
            setupThermalState()
        }

        if (model == 114 || model == 145) {
            registerStatusListener()
        }
    }

    fun registerStatusListener() {
        cameraManager?.addStatusListener(this)
        cameraManager?.requestStatus(getCurrentZoomMode())
    }

    override fun onVisibleChanged(state: Boolean) {
        Logcat.d("onViceRecordState, state: $state")
        viceRecording.setValue(state)
    }

    override fun onRequested() {
    }

    /**
     * The configured URL is read again on each callback, so a changed setting takes effect without
     * re-registering.
     */
    override fun onFileChanged(cameraUrl: String, state: Boolean) {
        if (SettingsConfig.getRtspUrlOne(getApplication<Application>().applicationContext) == cameraUrl) {
            rtspOneAvailable.setValue(state)
        }
    }

    override fun onWorkModeChanged(workMode: CameraWorkMode) {
        workModeSelection?.setValue(workMode)
    }

    override fun onStatusChanged(status: Int) {
        temperature.setValue(status)
    }

    override fun onEnabledChanged(state: Boolean) {
        // Values arriving before setupThermalState are dropped, not buffered.
        if (flagState != null) {
            flagState!!.setValue(state)
        }
    }

    override fun onLevelChanged(level: Int) {
        signalLevel.setValue(level)
    }

    override fun onLockChanged(state: Boolean) {
        cameraOnline.setValue(state)
    }

    override fun onRecordChanged(cameraUrl: String, state: Boolean) {
    }

    /**
     * Linear search where the first matching value wins; a value with no match leaves the current
     * selection unchanged.
     */
    override fun onHeightChanged(colorValue: Int) {
        for (color in thermalColors) {
            if (color.value == colorValue) {
                colorSelection?.setValue(color)
                break
            }
        }
    }

    override fun onFocusChanged(state: Boolean) {
        cameraBusy.setValue(state)
    }

    override fun onBitrateChanged(bitRate: Int) {
        batteryLevel.setValue(bitRate)
    }

    /**
     * Both lists are emptied and every listener removed, so the manager keeps no reference to this
     * cleared model.
     */
    override fun onCleared() {
        super.onCleared()
        cachedCameraInfos.clear()
        defaultCameraInfos.clear()
        cameraManager?.removeWorkModeListener(this)
        cameraManager?.removeEnabledListener(this)
        cameraManager?.removeColorListener(this)
        cameraManager?.removeCameraListener(this)
        cameraManager?.removeStatusListener(this)
        cameraManager?.removeSessionListener(this)
    }
}
