package app.camera.settings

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
import app.workmode.WorkModeItem
import camera.control.CameraWorkMode
import camera.control.ThermalPoint
import camera.control.TripodConfig
import com.selrevio.imagetransmission.log.Logcat
import com.selrevio.imagetransmission.ui.fragment.SpinnerView

class CameraSettingsFragment8 : BaseFragment(), ToggleListener,
    ConfigListener, LimitListener, DeviceStateListener {

    companion object {
        private val TAG = "javaClass"
    }

    private var binding: SpinnerPanelBinding? = null

    override val updateView: View
        get() = getBinding().updateLayout

    override val formatView: View?
        get() = rightPanel

    override val fileView: View?
        get() = leftPanel

    private var tripodConfig: TripodConfig? = null

    private var workMode: CameraWorkMode? = null

    private var leftPanel: View? = null

    private var rightPanel: View? = null

    private var recordView: View? = null

    private var cachedValue: Int? = null

    private val mainModes = mutableListOf<WorkModeItem>()

    private val subModes = mutableListOf<WorkModeItem>()

    private fun getBinding() = checkNotNull(binding)

    private fun updateSubSpinner(item: WorkModeItem) {
        val validItems = viewModel?.getMainModesOf(item)
        validItems?.let { items ->
            getBinding().subModeSpinner.setItems(items)
            val inItem = items.any {
                it.index == workMode?.subWorkMode
            }
            Logcat.d(TAG, "valid list: $items, sub work mode: ${workMode?.subWorkMode} inValidList: $inItem")
            if (!inItem) {
                // The index is a position in subModes, not in items. The fallback 0 relies on
                // subModes holding at least one entry.
                val index = findMatchingIndex(items, subModes)
                getBinding().subModeSpinner.setSelection(index)
                // The spinner has already moved by now. Without a received work mode nothing is
                // stored, and since let is inline, return leaves updateSubSpinner.
                val workMode = workMode ?: return
                workMode.subWorkMode = subModes[index].index
            }
        }
    }

    private fun updateMainSpinner(item: WorkModeItem) {
        val validItems = viewModel?.getSubModesOf(item)
        validItems?.let { items ->
            getBinding().mainModeSpinner.setItems(items)
            val inItem = items.any {
                it.index == workMode?.mainWorkMode
            }
            Logcat.d(TAG, "valid list: $items, main work mode: ${workMode?.mainWorkMode} inValidList: $inItem")
            if (!inItem) {
                // The index is a position in mainModes, not in items, and falls back to 0 when
                // nothing matches.
                val index = findMatchingIndex(items, mainModes)
                getBinding().mainModeSpinner.setSelection(index)
                // The return leaves updateMainSpinner; the spinner selection above stays changed.
                val workMode = workMode ?: return
                workMode.mainWorkMode = mainModes[index].index
            }
        }
    }

    override fun onToggled2(checked: Boolean) {
        switchBootRecord.isSelected = checked
    }

    override fun onAutoChanged(checked: Boolean) {

    }

    override fun onStatusChanged(status: Int) {
        TODO("Not yet implemented")
    }

    override fun onActiveChanged(checked: Boolean) {
        setTripodButtonsVisible(checked)
    }

    override fun onTemperatureLimitChanged(max: ThermalPoint, min: ThermalPoint) {

    }

    override fun onConfigChanged(config: TripodConfig) {
        // Kept even when no view exists; only the radio update is skipped.
        tripodConfig = config
        if (binding == null) return
        // Only values 0 to 3 move a radio button; others leave the current selection as it is.
        val mode = config.gimbalMotionMode.toInt()
        when (mode) {
            // Writes only when the state differs, so a repeated config leaves the group untouched.
            1 -> if (!getBinding().tripodModeOne.isChecked) {
                getBinding().tripodModeOne.isChecked = true
            }

            0 -> if (!getBinding().tripodModeZero.isChecked) {
                getBinding().tripodModeZero.isChecked = true
            }

            2 -> if (!getBinding().tripodModeTwo.isChecked) {
                getBinding().tripodModeTwo.isChecked = true
            }

            3 -> if (!getBinding().tripodModeThree.isChecked) {
                getBinding().tripodModeThree.isChecked = true
            }

            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Filled before onCreateView, because setupViews hands these lists to the spinners.
        loadModeLists()
        camera?.setCameraOptionB(cameraIndex)
        camera?.setCameraOptionH(cameraIndex)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SpinnerPanelBinding.inflate(inflater, container, false)
        setupViews()
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        mainModes.clear()
        subModes.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logcat.d(TAG, "onDestroyView...")
        // Removed before binding is cleared, because callbacks such as onActiveChanged call
        // getBinding, which throws IllegalStateException once binding is null.
        camera?.removeModeListener(this)
        camera?.removeTripodConfigListener(this)
        camera?.removeThermalRangeListener(this)
        camera?.removeCameraListener(this)
        getBinding().formatGroup.setOnCheckedChangeListener(null)
        getBinding().previewModeGroup.setOnCheckedChangeListener(null)
        binding = null
        tripodConfig = null
        workMode = null
        cachedValue = null
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        Logcat.d(TAG, "onViewStateRestored...")
        // These are attached after super restores the view state and after setupViews checked
        // buttons in onCreateView, so those initial states send no commands to the camera.
        getBinding().formatGroup.setOnCheckedChangeListener { group, checkedId ->
            onFormatChecked(
                group,
                checkedId
            )
        }
        getBinding().streamModeGroup.setOnCheckedChangeListener { group, checkedId ->
            onStreamModeChecked(
                group,
                checkedId
            )
        }
        getBinding().previewModeGroup.setOnCheckedChangeListener { group, checkedId ->
            onPreviewModeChecked(
                group,
                checkedId
            )
        }
        getBinding().recordModeGroup.setOnCheckedChangeListener { group, checkedId ->
            onRecordModeChecked(
                group,
                checkedId
            )
        }
    }

    private fun onFormatChecked(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            2131362093 -> camera!!.sendCameraCommand(cameraIndex, 4)
            2131362094 -> camera!!.sendCameraCommand(cameraIndex, 5)
            2131362095 -> camera!!.sendCameraCommand(cameraIndex, 3)
            else -> {}
        }
    }

    private fun onStreamModeChecked(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            2131362336 -> camera?.setCameraParam(cameraIndex, 0, 2)
            2131362337 -> camera?.setCameraParam(cameraIndex, 0, 3)
            2131362338 -> camera?.setCameraParam(cameraIndex, 0, 4)
            2131362339 -> camera?.setCameraParam(cameraIndex, 0, 1)
            else -> {}
        }
    }

    private fun onPreviewModeChecked(group: RadioGroup, checkedId: Int) {
        if (checkedId == 2131362324) {
            camera?.setCameraParam(cameraIndex, 1, 2)
        } else if (checkedId == 2131362327) {
            camera?.setCameraParam(cameraIndex, 1, 1)
        }
    }

    private fun onRecordModeChecked(group: RadioGroup, checkedId: Int) {
        if (checkedId == 2131362325) {
            camera?.setCameraParam(cameraIndex, 2, 2)
        } else if (checkedId == 2131362328) {
            camera?.setCameraParam(cameraIndex, 2, 1)
        }
    }

    private fun loadModeLists() {
        // Cleared first so a repeated call does not duplicate entries. With no view model, both
        // lists stay empty.
        mainModes.clear()
        subModes.clear()
        // Only entries with index 0 or 1 are offered.
        viewModel?.mainWorkModes?.let {
            it.filter { item -> item.index == 0 || item.index == 1 }
        }?.let { mainModes.addAll(it) }
        viewModel?.secondaryWorkModes?.let {
            it.filter { item -> item.index == 0 || item.index == 1 }
        }?.let { subModes.addAll(it) }
    }

    /**
     * Walks items in their own order and returns the position in list of the first one whose index
     * also occurs in list. Example: items indices [2, 1] and list indices [0, 1] give 1, since 2
     * is absent and 1 sits at position 1. With no match, or an empty items, the result is 0.
     */
    private fun findMatchingIndex(
        items: MutableList<WorkModeItem>,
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

    private fun setRecordSelected(selected: Boolean) {
        // Tolerates calls while no view exists.
        if (binding != null) {
            getBinding().flagButton.isSelected = selected
        }
    }

    private fun updateWorkMode(mode: CameraWorkMode) {
        Logcat.d(TAG, "onWorkMode: $mode", Exception("test exception"))
        workMode = mode
        // A mode missing from the filtered lists, such as 2, leaves that spinner as it was. The
        // views below are still updated for it.
        for ((index, it) in mainModes.withIndex()) {
            if (it.index == mode.mainWorkMode) {
                getBinding().mainModeSpinner.setSelection(index)
                break
            }
        }
        for ((index, workModeItem) in subModes.withIndex()) {
            if (workModeItem.index == mode.subWorkMode) {
                getBinding().subModeSpinner.setSelection(index)
                break
            }
        }
        updateMainModeViews(mode.mainWorkMode)
        updateSubModeViews(mode.subWorkMode)
    }

    /**
     * When enabled, only the mode-three button shows; otherwise 0, 1 and 2 show and 3 is hidden.
     */
    private fun setTripodButtonsVisible(enabled: Boolean) {
        if (enabled) {
            getBinding().tripodModeTwo.visibility = View.GONE
            getBinding().tripodModeZero.visibility = View.GONE
            getBinding().tripodModeOne.visibility = View.GONE
            getBinding().tripodModeThree.visibility = View.VISIBLE
        } else {
            getBinding().tripodModeTwo.visibility = View.VISIBLE
            getBinding().tripodModeZero.visibility = View.VISIBLE
            getBinding().tripodModeOne.visibility = View.VISIBLE
            getBinding().tripodModeThree.visibility = View.GONE
        }
    }

    /**
     * Main mode 0 shows all controls, 1 hides manual focus, and 2 hides the stream label, every
     * focus button and the preview group. Any other value hides infinity and manual focus.
     */
    private fun updateMainModeViews(index: Int) {
        if (index == 0) {
            getBinding().streamModeLabel.visibility = View.VISIBLE
            getBinding().afAuto.visibility = View.VISIBLE
            getBinding().afCenter.visibility = View.VISIBLE
            getBinding().afInfinity.visibility = View.VISIBLE
            getBinding().afManual.visibility = View.VISIBLE
            getBinding().previewModeGroup.visibility = View.VISIBLE
            getBinding().previewModeLabel.visibility = View.VISIBLE
        } else if (index == 1) {
            getBinding().streamModeLabel.visibility = View.VISIBLE
            getBinding().afAuto.visibility = View.VISIBLE
            getBinding().afCenter.visibility = View.VISIBLE
            getBinding().afInfinity.visibility = View.VISIBLE
            getBinding().afManual.visibility = View.GONE
            getBinding().previewModeGroup.visibility = View.VISIBLE
            getBinding().previewModeLabel.visibility = View.VISIBLE
        } else if (index == 2) {
            getBinding().streamModeLabel.visibility = View.GONE
            getBinding().afAuto.visibility = View.GONE
            getBinding().afCenter.visibility = View.GONE
            getBinding().afInfinity.visibility = View.GONE
            getBinding().afManual.visibility = View.GONE
            getBinding().previewModeGroup.visibility = View.GONE
            getBinding().previewModeLabel.visibility = View.GONE
        } else {
            getBinding().streamModeLabel.visibility = View.VISIBLE
            getBinding().afAuto.visibility = View.VISIBLE
            getBinding().afCenter.visibility = View.VISIBLE
            getBinding().afInfinity.visibility = View.GONE
            getBinding().afManual.visibility = View.GONE
            getBinding().previewModeGroup.visibility = View.VISIBLE
            getBinding().previewModeLabel.visibility = View.VISIBLE
        }
    }

    /**
     * Only sub mode 2 hides the record controls; every other value shows them.
     */
    private fun updateSubModeViews(index: Int) {
        if (index == 0 || index == 1) {
            getBinding().recordModeGroup.visibility = View.VISIBLE
            getBinding().recordModeLabel.visibility = View.VISIBLE
        } else if (index == 2) {
            getBinding().recordModeGroup.visibility = View.GONE
            getBinding().recordModeLabel.visibility = View.GONE
        } else {
            getBinding().recordModeGroup.visibility = View.VISIBLE
            getBinding().recordModeLabel.visibility = View.VISIBLE
        }
    }

    private fun setupViews() {
        // These registrations pair with the removals in onDestroyView.
        camera?.addModeListener(this)
        camera?.addTripodConfigListener(this)
        camera?.addThermalRangeListener(this)
        camera?.addCameraListener(this)
        camera?.setCameraOptionA(cameraIndex)
        camera?.requestCameraState(cameraIndex)
        camera?.setCameraOptionD(cameraIndex)
        showFirmwareText(getBinding().firmware)
        val name = camera?.getCameraName(cameraIndex)
        firmwareText.text = getString(R.string.text_current_select_camera, name)
        camera?.getCameraInfo(cameraIndex)?.let { info ->
            getBinding().gimbalVersion.text = getString(R.string.text_current_gimbal_version, info.gimbalVersion)
            getBinding().zoomVersion.text = getString(R.string.text_current_zoom_version, info.zoomVersion)
        }
        val autoFocusType =
            camera?.getCameraParam(1, 0)
        // An unlisted value leaves every focus button unchecked.
        when (autoFocusType) {
            1 -> {
                getBinding().afAuto.isChecked = true
            }

            2 -> {
                getBinding().afCenter.isChecked = true
            }

            3 -> {
                getBinding().afInfinity.isChecked = true
            }

            4 -> {
                getBinding().afManual.isChecked = true
            }

            else -> {}
        }
        setSwitchBootRecord(getBinding().switchBootRecord)
        leftPanel = getBinding().fileLayout
        rightPanel = getBinding().formatLayout
        recordView = getBinding().recordButton
        recordView?.setOnClickListener(this)
        recordView?.isSelected = camera?.isStreamActive() == true
        switchBootRecord.isSelected = camera?.isCameraFlag(cameraIndex) ?: false
        switchBootRecord.setOnClickListener(this)
        // Tied to viewLifecycleOwner, so these observers stop with the view and do not call
        // getBinding after binding is cleared.
        viewModel?.workModeLiveData?.observe(viewLifecycleOwner) {
            updateWorkMode(it)
        }
        // The lists come from loadModeLists in onCreate.
        getBinding().mainModeSpinner.updateItems(mainModes)
        getBinding().subModeSpinner.updateItems(subModes)
        getBinding().mainModeSpinner.setSpinnerListener(
            object : SpinnerView.SpinnerListener {
                override fun onItemSelected(bean: NamedValue) {
                    Logcat.d(TAG, "onSelected, bean: $bean")
                    bean as WorkModeItem
                    // Runs first so that a sub mode that is no longer allowed is replaced in
                    // workMode before it is sent with the new main mode.
                    updateSubSpinner(bean)
                    // Nothing is sent until a work mode has arrived from workModeLiveData.
                    workMode?.let {
                        camera?.setCameraOptionP(cameraIndex, bean.index, it.subWorkMode)
                    }
                    updateMainModeViews(bean.index)
                }
            }
        )
        getBinding().subModeSpinner.setSpinnerListener(object : SpinnerView.SpinnerListener {
            override fun onItemSelected(bean: NamedValue) {
                bean as WorkModeItem
                // Runs first so that a replaced main mode is the one sent below.
                updateMainSpinner(bean)
                workMode?.let {
                    camera?.setCameraOptionP(cameraIndex, it.mainWorkMode, bean.index)
                }
                updateSubModeViews(bean.index)
            }
        })
        val videoRatio = camera?.getCameraParam(cameraIndex, 1)
        Logcat.d("resolution type: ${videoRatio}")
        when (videoRatio) {
            1 -> getBinding().videoRatio43.isChecked = true
            2 -> getBinding().videoRatio169.isChecked = true
            else -> {}
        }
        val videoRes = camera?.getCameraParam(cameraIndex, 2)
        Logcat.d("resolution subType: ${videoRes}")
        when (videoRes) {
            1 -> getBinding().videoRes720.isChecked = true
            2 -> getBinding().videoRes1080.isChecked = true
            else -> {}
        }
        // A null camera throws here.
        tripodConfig = camera!!.getLensConfig(1).also {
            Logcat.d(TAG, "Tripod config: $it")
        }
        tripodConfig?.let {
            when (it.gimbalMotionMode.toInt()) {
                0 -> {
                    getBinding().tripodModeZero.isChecked = true
                }
                1 -> {
                    getBinding().tripodModeOne.isChecked = true
                }
                2 -> {
                    getBinding().tripodModeTwo.isChecked = true
                }
                3 -> {
                    getBinding().tripodModeThree.isChecked = true
                }
            }
        }
        getBinding().flagButton.setOnClickListener(this)
        viewModel?.flagState?.observe(viewLifecycleOwner) {
            setRecordSelected(it)
        }
        viewModel?.viceRecording?.observe(viewLifecycleOwner) {
            recordView?.isSelected = it
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // Each toggle requests the inverse of the view's current selection without changing the
        // view. For boot_record the view follows later through onToggled2.
        when (v?.id) {
            R.id.boot_record -> {
                camera?.setCameraOptionN(cameraIndex, !v.isSelected)
            }
            R.id.auto_precise_focus_type -> {
                camera?.setCameraOptionQ(cameraIndex, !v.isSelected)
            }
            R.id.dz_zoom_value_set -> {
                camera?.sendCameraCommand(cameraIndex, 10)
            }
            R.id.focus_mode_type -> {
                camera?.setCameraOptionR(cameraIndex, !v.isSelected)
            }
            R.id.screen_split -> {
                camera?.setScreenSplit(cameraIndex, !v.isSelected)
            }
            R.id.vice_sec_storage -> {
                camera?.setViceSecStorage(cameraIndex, !v.isSelected)
            }
            else -> {}
        }
    }

}
