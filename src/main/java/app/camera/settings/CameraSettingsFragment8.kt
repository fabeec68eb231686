/*
 * Shows one camera's work-mode, gimbal motion-mode, stream, ratio and record settings, and sends
 * the user's choices back to the camera. onCreate loads the filtered mode lists. setupViews, run
 * from onCreateView, then registers this fragment as a camera listener, reads the current
 * parameters to pre-check radio buttons, wires both spinners and observes view-model LiveData. The
 * four radio-group listeners are attached only in onViewStateRestored, after those programmatic
 * checks. Work-mode updates come in through updateWorkMode and go out through the spinner
 * listeners, which keep workMode, both spinners and the visible options in step until
 * onDestroyView unregisters everything and drops the binding.
 */
package app.camera.settings

import com.selrevio.imagetransmission.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import app.callback.ConfigListener
import app.callback.DeviceStateListener
import app.callback.LimitListener
import app.callback.ToggleListener
import app.camera.mode.NamedValue
import app.ui.binding.SpinnerPanelBinding
import bean.WorkModeItem
import camera.control.CameraWorkMode
import camera.control.ThermalPoint
import camera.control.TripodConfig
import com.selrevio.imagetransmission.log.Logcat
import com.selrevio.imagetransmission.ui.fragment.SpinnerView

/**
 * Implements the camera callback interfaces so that setupViews can register this instance
 * directly; several of the callbacks are left empty.
 */
class CameraSettingsFragment8 : CameraFragment(), ToggleListener,
    ConfigListener, LimitListener, DeviceStateListener {

    companion object {
        private val TAG = "javaClass"
    }

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: SpinnerPanelBinding? = null

    override fun getUpdateView(): View? = getBinding().materialButton

    /**
     * Null until setupViews assigns rightPanel, so the base class gets no view before the layout
     * is inflated.
     */
    override fun getFormatView(): View? = rightPanel

    override fun getFileView(): View? = leftPanel

    /**
     * Holds either the result of getLensConfig(1) from setupViews or the last config pushed
     * through onConfigChanged, whichever came last.
     */
    private var tripodConfig: TripodConfig? = null

    /**
     * Set only by updateWorkMode from the view model's LiveData. The spinner listeners send a
     * work-mode command only while it is non-null, and updateSubSpinner and updateMainSpinner
     * change it in place.
     */
    private var workMode: CameraWorkMode? = null

    private var leftPanel: View? = null

    private var rightPanel: View? = null

    private var recordView: View? = null

    private var cachedValue: Int? = null

    /**
     * Holds main work modes filtered to index 0 or 1. A spinner position is a position in this
     * list, not a mode index.
     */
    private val mainModes = mutableListOf<WorkModeItem>()

    private val subModes = mutableListOf<WorkModeItem>()

    /**
     * checkNotNull throws IllegalStateException when called outside the onCreateView–onDestroyView
     * window.
     */
    private fun getBinding() = checkNotNull(binding)

    /**
     * Runs after spinnerA picks an item and refills spinnerB with the list that getMainModesOf
     * returns for it. If the current subWorkMode is not in that list, it moves the selection and
     * writes the new mode back into workMode. For example, with items [1], subModes [0, 1] and
     * subWorkMode 0, the mode is not found, findMatchingIndex returns 1, spinnerB selects position
     * 1 and subWorkMode becomes 1.
     */
    private fun updateSubSpinner(item: WorkModeItem) {
        val validItems = viewModel?.getMainModesOf(item)
        validItems?.let { items ->
            getBinding().spinnerB.setItems(items)
            val inItem = items.any {
                it.index == workMode?.subWorkMode
            }
            Logcat.d(TAG, "valid list: $items, sub work mode: ${workMode?.subWorkMode} inValidList: $inItem")
            if (!inItem) {
                // findMatchingIndex returns 0 even when nothing matches, so subModes must be
                // non-empty for the lookup below.
                val index = findMatchingIndex(items, subModes)
                getBinding().spinnerB.setSelection(index)
                // The spinner has already moved before this return, so a null workMode leaves the
                // selection changed but nothing stored.
                val workMode = workMode ?: return
                workMode.subWorkMode = subModes[index].index
            }
        }
    }

    /**
     * Mirror of updateSubSpinner: it refills spinnerA from getSubModesOf and, when mainWorkMode is
     * not among the items, picks a position in mainModes and stores that entry's index.
     */
    private fun updateMainSpinner(item: WorkModeItem) {
        val validItems = viewModel?.getSubModesOf(item)
        validItems?.let { items ->
            getBinding().spinnerA.setItems(items)
            val inItem = items.any {
                it.index == workMode?.mainWorkMode
            }
            Logcat.d(TAG, "valid list: $items, main work mode: ${workMode?.mainWorkMode} inValidList: $inItem")
            if (!inItem) {
                val index = findMatchingIndex(items, mainModes)
                getBinding().spinnerA.setSelection(index)
                val workMode = workMode ?: return
                workMode.mainWorkMode = mainModes[index].index
            }
        }
    }

    /**
     * Mirrors the pushed state into the selected flag that onClick inverts when it sends
     * setBootRecord.
     */
    override fun onToggled2(checked: Boolean) {
        mSwitchBootRecord.isSelected = checked
    }

    override fun onAutoChanged(checked: Boolean) {

    }

    override fun onStatusChanged(status: Int) {
    }

    override fun onModeChanged(mode: Int) {
    }

    /**
     * super<CameraFragment> picks the CameraFragment implementation among this class's supertypes.
     */
    override fun onEnabledChanged(enabled: Boolean) = super<CameraFragment>.onEnabledChanged(enabled)

    /**
     * true leaves only radioOptionA (motion mode 3) visible; false shows the buttons for modes 0,
     * 1 and 2 instead.
     */
    override fun onActiveChanged(checked: Boolean) {
        setTripodButtonsVisible(checked)
    }

    override fun onTemperatureLimitChanged(max: ThermalPoint, min: ThermalPoint) {

    }

    /**
     * The config is stored even when the view is gone. The radio buttons are updated only while
     * the binding exists.
     */
    override fun onConfigChanged(config: TripodConfig) {
        tripodConfig = config
        if (binding == null) return
        // Uses the same mode-to-button mapping as setupViews. Values outside 0–3 fall into the
        // empty else branch and change nothing.
        val mode = config.gimbalMotionMode.toInt()
        when (mode) {
            1 -> if (!getBinding().radioOptionB.isChecked) {
                getBinding().radioOptionB.isChecked = true
            }

            0 -> if (!getBinding().radioOptionD.isChecked) {
                getBinding().radioOptionD.isChecked = true
            }

            2 -> if (!getBinding().radioOptionC.isChecked) {
                getBinding().radioOptionC.isChecked = true
            }

            3 -> if (!getBinding().radioOptionA.isChecked) {
                getBinding().radioOptionA.isChecked = true
            }

            else -> {}
        }
    }

    /**
     * Loading the mode lists here, before onCreateView, makes them ready when setupViews hands
     * them to the spinners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadModeLists()
        camera?.setCameraOptionB(getDefaultCameraIndex())
        camera?.setCameraOptionH(getDefaultCameraIndex())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment returns the root and the container attaches
        // it.
        binding = SpinnerPanelBinding.inflate(inflater, container, false)
        setupViews()
        return binding?.root
    }

    /**
     * The lists live for the fragment, not the view; loadModeLists refills them on the next
     * onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        mainModes.clear()
        subModes.clear()
    }

    /**
     * The listeners are removed and getBinding is used before the binding is nulled, because
     * getBinding would throw afterwards.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Logcat.d(TAG, "onDestroyView...")
        camera?.removeModeListener(this)
        camera?.removeTripodConfigListener(this)
        camera?.removeThermalRangeListener(this)
        camera?.removeCameraListener(this)
        getBinding().radioGroupA.setOnCheckedChangeListener(null)
        getBinding().radioGroupC.setOnCheckedChangeListener(null)
        binding = null
        tripodConfig = null
        workMode = null
        cachedValue = null
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * The listeners are attached after super has run and after setupViews has pre-checked buttons
     * from the camera state, so those checks do not send commands back to the camera.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        Logcat.d(TAG, "onViewStateRestored...")
        getBinding().radioGroupA.setOnCheckedChangeListener { group, checkedId ->
            onFormatChecked(
                group,
                checkedId
            )
        }
        getBinding().radioGroupB.setOnCheckedChangeListener { group, checkedId ->
            onStreamModeChecked(
                group,
                checkedId
            )
        }
        getBinding().radioGroupC.setOnCheckedChangeListener { group, checkedId ->
            onPreviewModeChecked(
                group,
                checkedId
            )
        }
        getBinding().radioGroupD.setOnCheckedChangeListener { group, checkedId ->
            onRecordModeChecked(
                group,
                checkedId
            )
        }
    }

    /**
     * Handles radioGroupA. Unlike the other handlers it dereferences camera with !!, so a null
     * camera throws NullPointerException here.
     */
    private fun onFormatChecked(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            // The motion-mode buttons as setupViews reads them: mode 1, 2 and 3 send functions 3,
            // 4 and 5; mode 0 (radioOptionD) has no command.
            R.id.radioOptionB -> camera!!.setGimbalMotionMode(getDefaultCameraIndex(), 3)
            R.id.radioOptionC -> camera!!.setGimbalMotionMode(getDefaultCameraIndex(), 4)
            R.id.radioOptionA -> camera!!.setGimbalMotionMode(getDefaultCameraIndex(), 5)
            else -> {}
        }
    }

    /**
     * Handles radioGroupB. The four id literals send parameter 0 with values 2, 3, 4 and 1; any
     * other id sends nothing.
     */
    private fun onStreamModeChecked(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            2131362336 -> camera?.setCameraParam(getDefaultCameraIndex(), 0, 2)
            2131362337 -> camera?.setCameraParam(getDefaultCameraIndex(), 0, 3)
            2131362338 -> camera?.setCameraParam(getDefaultCameraIndex(), 0, 4)
            2131362339 -> camera?.setCameraParam(getDefaultCameraIndex(), 0, 1)
            else -> {}
        }
    }

    /**
     * Handles radioGroupC and sends ratio 2 or 1. setupViews reads the same setting back through
     * getCameraParam(index, 1).
     */
    private fun onPreviewModeChecked(group: RadioGroup, checkedId: Int) {
        if (checkedId == 2131362324) {
            camera?.setVideoRatio(getDefaultCameraIndex(), 2)
        } else if (checkedId == 2131362327) {
            camera?.setVideoRatio(getDefaultCameraIndex(), 1)
        }
    }

    /**
     * Handles radioGroupD and writes parameter 2 with value 2 or 1, which setupViews reads back to
     * check radioOptionF or radioOptionH.
     */
    private fun onRecordModeChecked(group: RadioGroup, checkedId: Int) {
        if (checkedId == 2131362325) {
            camera?.setCameraParam(getDefaultCameraIndex(), 2, 2)
        } else if (checkedId == 2131362328) {
            camera?.setCameraParam(getDefaultCameraIndex(), 2, 1)
        }
    }

    /**
     * Keeps only the items with index 0 or 1. A null viewModel leaves both lists empty, which the
     * index lookups in the spinner helpers rely on not happening.
     */
    private fun loadModeLists() {
        mainModes.clear()
        subModes.clear()
        viewModel?.getMainWorkModes()?.let {
            it.filter { item -> item.index == 0 || item.index == 1 }
        }?.let { mainModes.addAll(it) }
        viewModel?.getSecondaryWorkModes()?.let {
            it.filter { item -> item.index == 0 || item.index == 1 }
        }?.let { subModes.addAll(it) }
    }

    /**
     * Walks items in order and returns the position in list of the first item whose index appears
     * there. It returns 0 when there is no match or items is empty. For example, items [3, 1] and
     * list [0, 1]: 3 is not found, 1 is at position 1, so the result is 1.
     */
    private fun findMatchingIndex(
        items: List<WorkModeItem>,
        list: MutableList<WorkModeItem>,
    ): Int {
        items.forEach {
            val result = list.withIndex().find { b ->
                it.index == b.value.index
            }
            if (result != null) return result.index
        }
        return 0
    }

    /**
     * The binding check makes a late LiveData update a no-op once the view is gone.
     */
    private fun setRecordSelected(selected: Boolean) {
        if (binding != null) {
            getBinding().textLabelK.isSelected = selected
        }
    }

    /**
     * Selects the spinner positions whose entries match the mode's indexes. A mode outside the
     * filtered lists, such as main mode 2, leaves that spinner unchanged, yet the option views
     * below are still switched for it.
     */
    private fun updateWorkMode(mode: CameraWorkMode) {
        Logcat.d(TAG, "onWorkMode: $mode", Exception("test exception"))
        workMode = mode
        for ((index, it) in mainModes.withIndex()) {
            if (it.index == mode.mainWorkMode) {
                getBinding().spinnerA.setSelection(index)
                break
            }
        }
        for ((index, workModeItem) in subModes.withIndex()) {
            if (workModeItem.index == mode.subWorkMode) {
                getBinding().spinnerB.setSelection(index)
                break
            }
        }
        updateMainModeViews(mode.mainWorkMode)
        updateSubModeViews(mode.subWorkMode)
    }

    private fun setTripodButtonsVisible(enabled: Boolean) {
        if (enabled) {
            getBinding().radioOptionC.visibility = View.GONE
            getBinding().radioOptionD.visibility = View.GONE
            getBinding().radioOptionB.visibility = View.GONE
            getBinding().radioOptionA.visibility = View.VISIBLE
        } else {
            getBinding().radioOptionC.visibility = View.VISIBLE
            getBinding().radioOptionD.visibility = View.VISIBLE
            getBinding().radioOptionB.visibility = View.VISIBLE
            getBinding().radioOptionA.visibility = View.GONE
        }
    }

    /**
     * Main mode 0 shows all seven views. Mode 1 hides radioOptionK. Mode 2 hides all seven. Any
     * other value hides radioOptionJ and radioOptionK.
     */
    private fun updateMainModeViews(index: Int) {
        if (index == 0) {
            getBinding().textLabelA.visibility = View.VISIBLE
            getBinding().radioOptionL.visibility = View.VISIBLE
            getBinding().radioOptionI.visibility = View.VISIBLE
            getBinding().radioOptionJ.visibility = View.VISIBLE
            getBinding().radioOptionK.visibility = View.VISIBLE
            getBinding().radioGroupC.visibility = View.VISIBLE
            getBinding().textLabelB.visibility = View.VISIBLE
        } else if (index == 1) {
            getBinding().textLabelA.visibility = View.VISIBLE
            getBinding().radioOptionL.visibility = View.VISIBLE
            getBinding().radioOptionI.visibility = View.VISIBLE
            getBinding().radioOptionJ.visibility = View.VISIBLE
            getBinding().radioOptionK.visibility = View.GONE
            getBinding().radioGroupC.visibility = View.VISIBLE
            getBinding().textLabelB.visibility = View.VISIBLE
        } else if (index == 2) {
            getBinding().textLabelA.visibility = View.GONE
            getBinding().radioOptionL.visibility = View.GONE
            getBinding().radioOptionI.visibility = View.GONE
            getBinding().radioOptionJ.visibility = View.GONE
            getBinding().radioOptionK.visibility = View.GONE
            getBinding().radioGroupC.visibility = View.GONE
            getBinding().textLabelB.visibility = View.GONE
        } else {
            getBinding().textLabelA.visibility = View.VISIBLE
            getBinding().radioOptionL.visibility = View.VISIBLE
            getBinding().radioOptionI.visibility = View.VISIBLE
            getBinding().radioOptionJ.visibility = View.GONE
            getBinding().radioOptionK.visibility = View.GONE
            getBinding().radioGroupC.visibility = View.VISIBLE
            getBinding().textLabelB.visibility = View.VISIBLE
        }
    }

    /**
     * Only sub mode 2 hides the record group and its label; every other value shows them.
     */
    private fun updateSubModeViews(index: Int) {
        if (index == 0 || index == 1) {
            getBinding().radioGroupD.visibility = View.VISIBLE
            getBinding().textLabelC.visibility = View.VISIBLE
        } else if (index == 2) {
            getBinding().radioGroupD.visibility = View.GONE
            getBinding().textLabelC.visibility = View.GONE
        } else {
            getBinding().radioGroupD.visibility = View.VISIBLE
            getBinding().textLabelC.visibility = View.VISIBLE
        }
    }

    /**
     * The order here matters: listeners are registered before the current state is requested, and
     * mSwitchBootRecord is assigned before onClick can compare against its id.
     */
    private fun setupViews() {
        camera?.addModeListener(this)
        camera?.addTripodConfigListener(this)
        camera?.addThermalRangeListener(this)
        camera?.addCameraListener(this)
        camera?.setCameraOptionA(getDefaultCameraIndex())
        camera?.requestCameraState(getDefaultCameraIndex())
        camera?.setCameraOptionD(getDefaultCameraIndex())
        mTvFirmware = getBinding().textLabelD
        val name = camera?.getCameraName(getDefaultCameraIndex())
        mTvFirmware.text = getString(R.string.text_current_select_camera, name)
        camera?.getGimbalZoomInfo(getDefaultCameraIndex())?.let { info ->
            getBinding().textLabelF.text = getString(R.string.text_current_gimbal_version, info.gimbalVersion)
            getBinding().textLabelN.text = getString(R.string.text_current_zoom_version, info.zoomVersion)
        }
        // Reads parameter 0 of camera index 1. Values 1 to 4 check L, I, J or K; any other value
        // leaves none checked.
        val autoFocusType =
            camera?.getCameraParam(1, 0)
        when (autoFocusType) {
            1 -> {
                getBinding().radioOptionL.isChecked = true
            }

            2 -> {
                getBinding().radioOptionI.isChecked = true
            }

            3 -> {
                getBinding().radioOptionJ.isChecked = true
            }

            4 -> {
                getBinding().radioOptionK.isChecked = true
            }

            else -> {}
        }
        mSwitchBootRecord = getBinding().textLabelJ
        leftPanel = getBinding().imageView
        rightPanel = getBinding().textLabelE
        recordView = getBinding().textLabelL
        recordView?.setOnClickListener(this)
        // Starts from the camera's stream state. The getViceRecording observer below overwrites it
        // on later changes.
        recordView?.isSelected = camera?.isStreamActive() == true
        mSwitchBootRecord.isSelected = camera?.isCameraFlag(getDefaultCameraIndex()) ?: false
        mSwitchBootRecord.setOnClickListener(this)
        // The observer is bound to viewLifecycleOwner, so it stops at onDestroyView, before the
        // binding is cleared.
        viewModel?.getWorkModeLiveData()?.observe(viewLifecycleOwner) {
            updateWorkMode(it)
        }
        // The spinners start with the full filtered lists; updateSubSpinner and updateMainSpinner
        // later replace them with view-model subsets.
        getBinding().spinnerA.updateItems(mainModes)
        getBinding().spinnerB.updateItems(subModes)
        getBinding().spinnerA.setSpinnerListener(
            object : SpinnerView.SpinnerListener {
                // The cast throws ClassCastException for any other NamedValue. updateSubSpinner
                // runs first because it may correct workMode.subWorkMode, and the command then
                // sends the new main mode with that corrected sub mode.
                override fun onItemSelected(bean: NamedValue) {
                    Logcat.d(TAG, "onSelected, bean: $bean")
                    bean as WorkModeItem
                    updateSubSpinner(bean)
                    workMode?.let {
                        camera?.setWorkMode(getDefaultCameraIndex(), bean.index, it.subWorkMode)
                    }
                    updateMainModeViews(bean.index)
                }
            }
        )
        // Mirror of the spinnerA listener: the main mode is corrected first, then sent with the
        // chosen sub mode.
        getBinding().spinnerB.setSpinnerListener(object : SpinnerView.SpinnerListener {
            override fun onItemSelected(bean: NamedValue) {
                bean as WorkModeItem
                updateMainSpinner(bean)
                workMode?.let {
                    camera?.setWorkMode(getDefaultCameraIndex(), it.mainWorkMode, bean.index)
                }
                updateSubModeViews(bean.index)
            }
        })
        // Ratio 1 checks radioOptionG and ratio 2 checks radioOptionE; other values check nothing.
        val videoRatio = camera?.getCameraParam(getDefaultCameraIndex(), 1)
        Logcat.d("resolution type: ${videoRatio}")
        when (videoRatio) {
            1 -> getBinding().radioOptionG.isChecked = true
            2 -> getBinding().radioOptionE.isChecked = true
            else -> {}
        }
        val videoRes = camera?.getCameraParam(getDefaultCameraIndex(), 2)
        Logcat.d("resolution subType: ${videoRes}")
        when (videoRes) {
            1 -> getBinding().radioOptionH.isChecked = true
            2 -> getBinding().radioOptionF.isChecked = true
            else -> {}
        }
        // Overwrites any config that arrived earlier through onConfigChanged. The mapping below
        // matches onConfigChanged, and values outside 0–3 check no button.
        tripodConfig = camera?.getLensConfig(1).also {
            Logcat.d(TAG, "Tripod config: $it")
        }
        tripodConfig?.let {
            when (it.gimbalMotionMode.toInt()) {
                0 -> {
                    getBinding().radioOptionD.isChecked = true
                }
                1 -> {
                    getBinding().radioOptionB.isChecked = true
                }
                2 -> {
                    getBinding().radioOptionC.isChecked = true
                }
                3 -> {
                    getBinding().radioOptionA.isChecked = true
                }
            }
        }
        getBinding().textLabelK.setOnClickListener(this)
        viewModel?.getFlagState()?.observe(viewLifecycleOwner) {
            setRecordSelected(it)
        }
        viewModel?.getViceRecording()?.observe(viewLifecycleOwner) {
            recordView?.isSelected = it
        }
    }

    /**
     * Each toggle branch sends the inverse of the view's current selected flag; the flag itself
     * changes only when the camera or view model reports back. mSwitchBootRecord.id is read at
     * call time, and the branches are tried in order. dz_zoom_value_set sends motion mode 10
     * regardless of state.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            mSwitchBootRecord.id -> {
                camera?.setBootRecord(getDefaultCameraIndex(), !v.isSelected)
            }
            R.id.auto_precise_focus_type -> {
                camera?.setCameraOptionQ(getDefaultCameraIndex(), !v.isSelected)
            }
            R.id.dz_zoom_value_set -> {
                camera?.setGimbalMotionMode(getDefaultCameraIndex(), 10)
            }
            R.id.focus_mode_type -> {
                camera?.setCameraOptionR(getDefaultCameraIndex(), !v.isSelected)
            }
            R.id.screen_split -> {
                camera?.setScreenSplit(getDefaultCameraIndex(), !v.isSelected)
            }
            R.id.text_fourteen -> {
                camera?.setViceSecStorage(getDefaultCameraIndex(), !v.isSelected)
            }
            else -> {}
        }
    }

}
