/*
 * Shows and edits one camera's settings. It loads work-mode and thermal-color lists from the view
 * model and fills spinners, radio groups and toggle views from the camera's current values. It
 * then sends user choices back through camera calls. Values arrive three ways: one-off reads in
 * setupViews, camera listener callbacks registered there, and LiveData observers tied to the view
 * lifecycle. Radio-group listeners are attached only in onViewStateRestored, after setupViews has
 * checked buttons from camera state, and removed in onDestroyView. The restoring flag and
 * checkedButtonId are shared between the thermal radio group and its confirm dialog, so that
 * checks made in code return before any dialog opens.
 */
package app.camera.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import bean.ThermalColor as ResolutionItem
import bean.WorkModeItem
import com.selrevio.imagetransmission.R
import com.selrevio.imagetransmission.log.Logcat
import com.selrevio.imagetransmission.ui.fragment.SpinnerView
import dialog.ConfirmDialog as CommAlertDialog
import app.callback.ConfigListener
import app.callback.DeviceStateListener
import app.callback.LimitListener
import app.callback.ToggleListener
import app.camera.mode.NamedValue
import camera.control.CameraWorkMode
import camera.control.ImageMode
import camera.control.ThermalPoint
import camera.control.TrackStatus
import camera.control.TripodConfig
import app.ui.binding.SettingsBinding

class CameraSettingsFragment7 : CameraFragment(), ToggleListener, ConfigListener, LimitListener,
    DeviceStateListener {
    /**
     * Main and secondary work modes in the order the view model returns them. Spinner positions
     * and the indexOf lookups in updateMainList and updateSubList are indices into these lists.
     */
    private val mainWorkModes: MutableList<WorkModeItem> = ArrayList()
    private val subWorkModes: MutableList<WorkModeItem> = ArrayList()
    /**
     * Thermal colors for the third spinner. findResolutionIndex maps a color value to its position
     * in this list.
     */
    private val resolutionItems: MutableList<ResolutionItem> = ArrayList()
    private var binding: SettingsBinding? = null
    /**
     * Last tripod config, either read in setupViews or pushed to onConfigChanged. It is reset
     * together with the binding in onDestroyView.
     */
    private var tripodConfig: TripodConfig? = null
    /**
     * Current work-mode pair, taken from LiveData in applyWorkMode. The spinner handlers read one
     * half of it and updateMainList or updateSubList may overwrite a half, so it supplies the pair
     * sent to setWorkMode. While it is null, no work mode is sent.
     */
    private var workMode: CameraWorkMode? = null
    private var rootView: View? = null
    private var recordView: View? = null
    private var thermalView: View? = null
    /**
     * Built on the first thermal choice and then reused. Its title and both listeners are replaced
     * on every choice.
     */
    private var alertDialog: CommAlertDialog? = null
    /**
     * Id of the thermal button matching the range the camera last reported, which the cancel
     * handler checks again. It stays null until a report of 0 or 1 arrives.
     */
    private var checkedButtonId: Int? = null
    private var shootView: View? = null
    /**
     * True while code checks a thermal button, so that onThermalGroupChanged returns at once
     * instead of asking for confirmation.
     */
    private var restoring = false
    /**
     * Called from onCreate, before the view exists, so that setupViews can hand the lists to the
     * spinners. The color list is cleared only when the view model returns one, so a null keeps
     * the previous items.
     */
    fun loadLists() {
        mainWorkModes.clear()
        subWorkModes.clear()
        viewModel?.getMainWorkModes()?.let { mainWorkModes.addAll(it) }
        viewModel?.getSecondaryWorkModes()?.let { subWorkModes.addAll(it) }
        viewModel?.getThermalColors()?.let {
            resolutionItems.clear()
            resolutionItems.addAll(it)
        }
    }

    override fun getFileView(): View? {
        return rootView
    }

    override fun getUpdateView(): View {
        return requireBinding().button
    }

    override fun getFormatView(): View? {
        return recordView
    }

    /**
     * Unlike most setters here, this does nothing when the view is gone instead of throwing in
     * requireBinding.
     */
    fun setRecordSelected(recording: Boolean) {
        if (binding != null) {
            requireBinding().twelfthTextView.isSelected = recording
        }
    }

    /**
     * Selects the spinner positions whose item values equal the camera's modes. A value absent
     * from a list leaves that spinner as it was. workMode holds the same object p, so later
     * adjustments in updateMainList and updateSubList change it in place.
     */
    fun applyWorkMode(p: CameraWorkMode) {
        Logcat.d(TAG, "onWorkMode: $p", Exception("test exception"))
        workMode = p
        for (i in 0 until mainWorkModes.size) {
            val item = mainWorkModes[i]
            if (item.value == p.mainWorkMode) {
                requireBinding().firstSpinnerView.setSelection(i)
                break
            }
        }
        for (i in 0 until subWorkModes.size) {
            val item = subWorkModes[i]
            if (item.value == p.subWorkMode) {
                requireBinding().secondSpinnerView.setSelection(i)
                break
            }
        }
        updateMainModeViews(p.mainWorkMode)
        updateSubModeViews(p.subWorkMode)
    }

    /**
     * Passing true leaves only firstRadioButton visible, which is the button setupViews checks for
     * motion mode 0x03. Passing false shows the other three motion buttons and hides it. Driven by
     * onActiveChanged.
     */
    fun setControlsVisible(visible: Boolean) {
        if (visible) {
            requireBinding().thirdRadioButton.visibility = View.GONE
            requireBinding().fourthRadioButton.visibility = View.GONE
            requireBinding().secondRadioButton.visibility = View.GONE
            requireBinding().firstRadioButton.visibility = View.VISIBLE
        } else {
            requireBinding().thirdRadioButton.visibility = View.VISIBLE
            requireBinding().fourthRadioButton.visibility = View.VISIBLE
            requireBinding().secondRadioButton.visibility = View.VISIBLE
            requireBinding().firstRadioButton.visibility = View.GONE
        }
    }

    /**
     * Shows or hides the ratio options for a main mode. twelfth, ninth, tenth and eleventh are the
     * buttons for video ratio 1 to 4 in setupViews and onVideoRatioGroupChanged. Example: mode 1
     * hides only eleventh, mode 2 hides the whole block, and any other value, such as 5, hides
     * tenth and eleventh.
     */
    fun updateMainModeViews(mainMode: Int) {
        when (mainMode) {
            0 -> {
                requireBinding().firstTextView.visibility = View.VISIBLE
                requireBinding().twelfthRadioButton.visibility = View.VISIBLE
                requireBinding().ninthRadioButton.visibility = View.VISIBLE
                requireBinding().tenthRadioButton.visibility = View.VISIBLE
                requireBinding().eleventhRadioButton.visibility = View.VISIBLE
                requireBinding().secondRadioGroup.visibility = View.VISIBLE
                requireBinding().secondTextView.visibility = View.VISIBLE
            }

            1 -> {
                requireBinding().firstTextView.visibility = View.VISIBLE
                requireBinding().twelfthRadioButton.visibility = View.VISIBLE
                requireBinding().ninthRadioButton.visibility = View.VISIBLE
                requireBinding().tenthRadioButton.visibility = View.VISIBLE
                requireBinding().eleventhRadioButton.visibility = View.GONE
                requireBinding().secondRadioGroup.visibility = View.VISIBLE
                requireBinding().secondTextView.visibility = View.VISIBLE
            }

            2 -> {
                requireBinding().firstTextView.visibility = View.GONE
                requireBinding().twelfthRadioButton.visibility = View.GONE
                requireBinding().ninthRadioButton.visibility = View.GONE
                requireBinding().tenthRadioButton.visibility = View.GONE
                requireBinding().eleventhRadioButton.visibility = View.GONE
                requireBinding().secondRadioGroup.visibility = View.GONE
                requireBinding().secondTextView.visibility = View.GONE
            }

            else -> {
                requireBinding().firstTextView.visibility = View.VISIBLE
                requireBinding().twelfthRadioButton.visibility = View.VISIBLE
                requireBinding().ninthRadioButton.visibility = View.VISIBLE
                requireBinding().tenthRadioButton.visibility = View.GONE
                requireBinding().eleventhRadioButton.visibility = View.GONE
                requireBinding().secondRadioGroup.visibility = View.VISIBLE
                requireBinding().secondTextView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Called when a sub mode is picked; it limits the first spinner to the modes the view model
     * returns for that pick. If the current main mode is not among them, or workMode is null, the
     * first returned mode is selected by its index in mainWorkModes and written into workMode. The
     * pair sent next is then one of the returned combinations. In that case a non-null list must
     * hold at least one item, because item 0 is read.
     */
    fun updateMainList(bean: WorkModeItem) {
        val validList: List<WorkModeItem>? = viewModel?.getSubModesOf(bean)
        if (validList != null) {
            requireBinding().firstSpinnerView.setItems(validList)
            var inValidList = false
            for (item in validList) {
                if (workMode != null && item.value == workMode?.mainWorkMode) {
                    inValidList = true
                    break
                }
            }
            Logcat.d(
                TAG,
                "valid list: $validList, main work mode: ${workMode?.mainWorkMode} inValidList: $inValidList"
            )
            if (!inValidList) {
                val index = mainWorkModes.indexOf(validList[0])
                requireBinding().firstSpinnerView.setSelection(index)
                workMode?.mainWorkMode = validList[0].value
            }
        }
    }

    /**
     * Every value except 2 shows the fourth group and its label; only 2 hides them.
     */
    fun updateSubModeViews(subMode: Int) {
        when (subMode) {
            0 -> {
                requireBinding().fourthRadioGroup.visibility = View.VISIBLE
                requireBinding().thirdTextView.visibility = View.VISIBLE
            }

            1 -> {
                requireBinding().fourthRadioGroup.visibility = View.VISIBLE
                requireBinding().thirdTextView.visibility = View.VISIBLE
            }

            2 -> {
                requireBinding().fourthRadioGroup.visibility = View.GONE
                requireBinding().thirdTextView.visibility = View.GONE
            }

            else -> {
                requireBinding().fourthRadioGroup.visibility = View.VISIBLE
                requireBinding().thirdTextView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Mirror of updateMainList for the second spinner. Example: if subWorkMode is 2 and the
     * returned list holds values 0 and 1, the spinner moves to that value-0 item's index in
     * subWorkModes and subWorkMode becomes 0.
     */
    fun updateSubList(bean: WorkModeItem) {
        val validList: List<WorkModeItem>? = viewModel?.getMainModesOf(bean)
        if (validList != null) {
            requireBinding().secondSpinnerView.setItems(validList)
            var inValidList = false
            for (item in validList) {
                if (workMode != null && item.value == workMode?.subWorkMode) {
                    inValidList = true
                    break
                }
            }
            Logcat.d(
                TAG,
                "valid list: $validList, sub work mode: ${workMode?.subWorkMode} inValidList: $inValidList"
            )
            if (!inValidList) {
                val index = subWorkModes.indexOf(validList[0])
                requireBinding().secondSpinnerView.setSelection(index)
                workMode?.subWorkMode = validList[0].value
            }
        }
    }

    fun updateThermalChecked(thermalRange: Int) {
        // Range 0 checks thirteenth and 1 checks fourteenth, the same mapping
        // onThermalGroupChanged sends. Other values change nothing, including checkedButtonId.
        // A reported range is no choice to confirm.
        restoring = true
        when (thermalRange) {
            0 -> {
                requireBinding().thirteenthRadioButton.isChecked = true
                checkedButtonId = requireBinding().thirteenthRadioButton.id
            }

            1 -> {
                requireBinding().fourteenthRadioButton.isChecked = true
                checkedButtonId = requireBinding().fourteenthRadioButton.id
            }
        }
        // Cleared right after the check, because checking a button notifies its radio group
        // synchronously; a later user tap must open the dialog again.
        restoring = false
    }

    /**
     * Sets no restoring guard, unlike updateThermalChecked. Values other than 0 and 1 leave both
     * buttons unchanged.
     */
    fun updateShootChecked(mode: Int) {
        when (mode) {
            0 -> {
                requireBinding().fifteenthRadioButton.isChecked = true
            }

            1 -> {
                requireBinding().sixteenthRadioButton.isChecked = true
            }
        }
    }

    /**
     * Linear search by value. It returns 0 both for the first item and when nothing matches: value
     * 7 with items valued 0, 1, 2 gives 0, so the spinner falls back to its first entry.
     */
    fun findResolutionIndex(resolutionType: Int): Int {
        var index = 0
        for (i in 0 until resolutionItems.size) {
            val item = resolutionItems[i]
            if (item.value == resolutionType) {
                index = i
                break
            }
        }
        return index
    }

    /**
     * Follows getCameraOnline: the whole settings block is hidden while that value is false.
     */
    fun setRecordVisible(visible: Boolean) {
        requireBinding().rootLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Throws a NullPointerException before onCreateView and after onDestroyView. Callers reached
     * from camera callbacks, such as onConfigChanged and setRecordSelected, test binding first.
     */
    fun requireBinding(): SettingsBinding {
        return binding!!
    }

    /**
     * Must run after the binding is inflated, which onCreateView does, and before the radio-group
     * listeners exist, so that buttons checked here from camera values don't send those values
     * back. It registers this fragment for four kinds of camera callback and asks the camera for
     * fresh config, status and enabled state. It then fills the views from values already cached.
     */
    fun setupViews() {
        camera?.addModeListener(this)
        camera?.addTripodConfigListener(this)
        camera?.addThermalRangeListener(this)
        camera?.addCameraListener(this)
        camera?.requestCameraConfig(getDefaultCameraIndex())
        camera?.requestStatus(getDefaultCameraIndex())
        camera?.requestEnabledState(getDefaultCameraIndex())
        mTvFirmware = requireBinding().fourthTextView // firmware
        mTvFirmware.text =
            getResources().getString(R.string.firmware, camera?.getCameraName(getDefaultCameraIndex()))
        val gimbalZoomInfo = camera?.getGimbalZoomInfo(getDefaultCameraIndex())
        if (gimbalZoomInfo != null) {
            // gimbal version
            requireBinding().sixthTextView.text =
                getResources().getString(R.string.gimbal_version, gimbalZoomInfo.gimbalVersion)
            // zoom version
            requireBinding().nineteenthTextView.text =
                getResources().getString(R.string.zoom_version, gimbalZoomInfo.zoomVersion)
        }
        // Ratio values 1 to 4 check twelfth, ninth, tenth and eleventh, the same pairs
        // onVideoRatioGroupChanged sends back as parameter 0. A null or any other value checks
        // nothing.
        val videoRatioStatus = camera?.getCameraParam(1, 0)
        if (videoRatioStatus != null) {
            if (videoRatioStatus == 1) requireBinding().twelfthRadioButton.isChecked =
                true else if (videoRatioStatus == 2) requireBinding().ninthRadioButton.isChecked =
                true else if (videoRatioStatus == 3) requireBinding().tenthRadioButton.isChecked =
                true else if (videoRatioStatus == 4) requireBinding().eleventhRadioButton.isChecked =
                true
        }
        // switch boot record
        mSwitchBootRecord = requireBinding().seventhTextView
        rootView = requireBinding().imageView
        recordView = requireBinding().fifthTextView
        thermalView = requireBinding().fifteenthTextView
        // Views given this fragment as click listener are handled in onClick, which sends the
        // opposite of the view's current selected flag.
        thermalView?.setOnClickListener(this)
        thermalView?.isSelected = camera?.isStreamActive() == true
        mSwitchBootRecord.isSelected = camera?.isCameraFlag(getDefaultCameraIndex()) == true
        mSwitchBootRecord.setOnClickListener(this)
        requireBinding().fourteenthTextView.setOnClickListener(this)
        requireBinding().eleventhTextView.setOnClickListener(this)

        requireBinding().thirdSpinnerView.updateItems(resolutionItems)
        // Picking a color sends its value to the camera at once, with no confirmation.
        requireBinding().thirdSpinnerView.setSpinnerListener(object : SpinnerView.SpinnerListener {
            override fun onItemSelected(bean: NamedValue) {
                val item = bean as ResolutionItem
                camera?.setCameraOptionS(getDefaultCameraIndex(), item.value)
            }
        })
        // observe color selection
        viewModel?.getColorSelection()?.observe(viewLifecycleOwner, Observer { item: ResolutionItem ->
            val index = findResolutionIndex(item.value)
            // A color value not in resolutionItems selects position 0; see findResolutionIndex.
            requireBinding().thirdSpinnerView.setSelection(index)
        })
        // work mode
        viewModel?.getWorkModeLiveData()?.observe(viewLifecycleOwner, Observer { mode: CameraWorkMode ->
            applyWorkMode(mode)
        })

        // Both spinners start with the full lists; the handlers below narrow the opposite spinner
        // to the allowed items.
        requireBinding().firstSpinnerView.updateItems(mainWorkModes)
        requireBinding().secondSpinnerView.updateItems(subWorkModes)
        // a main mode restricts the valid sub modes, and the other way round
        requireBinding().firstSpinnerView.setSpinnerListener(object : SpinnerView.SpinnerListener {
            // updateSubList runs first, so subWorkMode has already been replaced by an allowed
            // value when the pair is sent. With no workMode yet nothing is sent, but the views
            // still follow the pick.
            override fun onItemSelected(bean: NamedValue) {
                Logcat.d(TAG, "onSelected, bean: $bean")
                val item = bean as WorkModeItem
                updateSubList(item)
                val subMode = workMode?.subWorkMode
                subMode?.let {
                    camera?.setWorkMode(getDefaultCameraIndex(), item.value, it)
                }
                updateMainModeViews(item.value)
            }
        })
        requireBinding().secondSpinnerView.setSpinnerListener(object : SpinnerView.SpinnerListener {
            override fun onItemSelected(bean: NamedValue) {
                val item = bean as WorkModeItem
                updateMainList(item)
                val mainMode = workMode?.mainWorkMode
                // Sends the main mode, possibly adjusted by updateMainList just above, together
                // with the picked sub mode.
                mainMode?.let { camera?.setWorkMode(getDefaultCameraIndex(), it, item.value) }
                updateSubModeViews(item.value)
            }
        })
        // camera resolution type
        val resolutionType = camera?.getCameraParam(getDefaultCameraIndex(), 1)
        Logcat.d("resolution type: $resolutionType")
        // Only values 1 and 2 check a button; null or any other value leaves both unchecked.
        if (resolutionType == 1) {
            requireBinding().seventhRadioButton.isChecked = true
        } else if (resolutionType == 2) {
            requireBinding().sixthRadioButton.isChecked = true
        }
        // resolution sub-type
        val resolutionSubType = camera?.getCameraParam(getDefaultCameraIndex(), 2)
        Logcat.d("resolution subType: $resolutionSubType")
        if (resolutionSubType == 1) {
            requireBinding().eighthRadioButton.isChecked = true
        } else if (resolutionSubType == 2) {
            requireBinding().fifthRadioButton.isChecked = true
        }

        // tripod
        tripodConfig = camera?.getLensConfig(1)
        Logcat.d(TAG, "Tripod config: $tripodConfig")
        if (tripodConfig != null) {
            // Motion modes 0x00 to 0x03 check fourth, second, third and first. onConfigChanged
            // uses the same mapping for later updates.
            val mode = tripodConfig!!.gimbalMotionMode
            if (mode == 0x00.toByte()) {
                requireBinding().fourthRadioButton.isChecked = true
            } else if (mode == 0x01.toByte()) {
                requireBinding().secondRadioButton.isChecked = true
            } else if (mode == 0x02.toByte()) {
                requireBinding().thirdRadioButton.isChecked = true
            } else if (mode == 0x03.toByte()) {
                requireBinding().firstRadioButton.isChecked = true
            }
            // linked zoom
            requireBinding().fourteenthTextView.isSelected = tripodConfig!!.linkZoom
        }
        requireBinding().twelfthTextView.setOnClickListener(this)
        // These observers use viewLifecycleOwner, so they stop with the view. They also receive
        // the latest value once the view is started, which is after the radio listeners are
        // attached.
        viewModel?.getFlagState()?.observe(viewLifecycleOwner, Observer { recording: Boolean ->
            onRecordStateChanged(this, recording)
        })
        viewModel?.getViceRecording()?.observe(viewLifecycleOwner, Observer { recording: Boolean ->
            updateThermalViewSelected(this, recording)
        })
        // thermal data
        val currentRange = viewModel?.getBatteryLevel()?.value
        Logcat.d(
            TAG, "thermal data " + currentRange
        )
        // Applies the cached range now. The observer below applies it again once started, and the
        // restoring guard keeps that from opening the dialog.
        currentRange?.let { updateThermalChecked(it) }
        viewModel?.getBatteryLevel()?.observe(viewLifecycleOwner, Observer { mode: Int ->
            onThermalDataChanged(this, mode)
        })
        // The cached online state is applied at once, so the block is already hidden before the
        // observer first delivers.
        viewModel?.getCameraOnline()?.value?.let { setRecordVisible(it) }
        viewModel?.getCameraOnline()?.observe(viewLifecycleOwner, Observer { online: Boolean ->
            onRecordingChanged(this, online)
        })
        shootView = requireBinding().thirteenthTextView
        shootView?.setOnClickListener(this)
        viewModel?.getCameraBusy()?.observe(viewLifecycleOwner, Observer { busy: Boolean ->
            updateShootViewSelected(this, busy)
        })
        // Applies the cached value now; the observer below delivers later changes through
        // onThermalModeChanged.
        viewModel?.getTemperature()?.value?.let { updateShootChecked(it) }
        viewModel?.getTemperature()?.observe(viewLifecycleOwner, Observer { mode: Int ->
            onThermalModeChanged(this, mode)
        })
    }

    // 调用之后需要手动show()
    private fun initAlertDialog(title: Int) {
        // Width is 60% of the screen width, and height keeps the screen's aspect ratio. On a
        // 1080x2340 screen, width is 648 and height is 2340*648/1080 = 1404.
        val metrics = getResources().displayMetrics
        val dialogWidth = (metrics.widthPixels * .6).toInt()
        val dialogHeight = metrics.heightPixels * dialogWidth / metrics.widthPixels
        alertDialog = CommAlertDialog.Builder().setTitle(getString(title))
            .setCancelable(false).setWidth(dialogWidth).setHeight(dialogHeight)
            .setCancelableOutside(false).build() as CommAlertDialog
    }

    /**
     * Removes any fragment already shown under the "alert" tag in the same transaction before
     * showing, so repeated thermal choices don't stack dialogs.
     */
    private fun showAlertFragment() {
        val fragmentTransaction: FragmentTransaction = childFragmentManager.beginTransaction()
        val prev = childFragmentManager.findFragmentByTag("alert")
        if (prev != null) {
            fragmentTransaction.remove(prev)
        }
        alertDialog?.show(fragmentTransaction, "alert")
    }

    /**
     * The boot-record view shows the state the camera reports. onClick only sends the request and
     * waits for this callback to change the view.
     */
    override fun onToggled2(flag: Boolean) {
        mSwitchBootRecord.isSelected = flag
    }

    override fun onModelChanged(model: ImageMode) {
        super.onModelChanged(model)
    }

    /**
     * Like onToggled2, this is the only place eleventhTextView's selected flag changes after a
     * click request.
     */
    override fun onAutoChanged(auto: Boolean) {
        requireBinding().eleventhTextView.isSelected = auto
    }

    override fun onModeChanged(mode: Int) {
    }

    override fun onEnabledChanged(enabled: Boolean) {
        super<CameraFragment>.onEnabledChanged(enabled)
    }

    override fun onStatusChanged(status: Int) {
    }

    /**
     * An active camera leaves only the first motion button visible; see setControlsVisible.
     */
    override fun onActiveChanged(active: Boolean) {
        setControlsVisible(active)
    }

    /**
     * Stores the config even after the view is gone and then returns; the next setupViews reads a
     * fresh config anyway.
     */
    override fun onConfigChanged(config: TripodConfig) {
        tripodConfig = config
        binding ?: return
        val model = config.gimbalMotionMode
        if (model == 0x01.toByte()) {
            if (!requireBinding().secondRadioButton.isChecked) requireBinding().secondRadioButton.isChecked =
                true
        } else if (model == 0x00.toByte()) {
            if (!requireBinding().fourthRadioButton.isChecked) requireBinding().fourthRadioButton.isChecked =
                true
        } else if (model == 0x02.toByte()) {
            if (!requireBinding().thirdRadioButton.isChecked) requireBinding().thirdRadioButton.isChecked =
                true
        } else if (model == 0x03.toByte()) {
            if (!requireBinding().firstRadioButton.isChecked) requireBinding().firstRadioButton.isChecked =
                true
        }

        // Linked zoom follows the reported config, just as onClick leaves the view to these
        // reports.
        requireBinding().fourteenthTextView.isSelected = config.linkZoom
    }

    override fun onTemperatureLimitChanged(max: ThermalPoint, min: ThermalPoint) {
    }

    override fun onDeviceStateChanged(state: TrackStatus) {
        super.onDeviceStateChanged(state)
    }

    /**
     * Each toggle sends the opposite of the view's selected flag. The flag itself changes only
     * when the camera reports back through the listener callbacks. second_image_view sends camera
     * function 10 instead of a toggle.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.seventhTextView -> camera?.setBootRecord(getDefaultCameraIndex(), !v.isSelected)

            R.id.textFive -> camera?.setAutoModeEnabled(getDefaultCameraIndex(), !v.isSelected)

            R.id.title_text -> camera?.setFlagEnabled(getDefaultCameraIndex(), !v.isSelected)

            R.id.second_image_view -> camera?.sendCameraFunction(getDefaultCameraIndex(), 10)

            R.id.textThirteen -> camera?.setLinkZoomEnabled(getDefaultCameraIndex(), !v.isSelected)

            R.id.textEleven -> camera?.setAutoEnabled(getDefaultCameraIndex(), !v.isSelected)
        }
    }

    /**
     * Loads the lists before onCreateView needs them and asks early for config and thermal colors.
     * setupViews asks for config again once the views exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadLists()
        camera?.requestCameraConfig(getDefaultCameraIndex())
        camera?.requestThermalColor(getDefaultCameraIndex())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Assigned before setupViews, which reaches the views through requireBinding.
        binding = SettingsBinding.inflate(inflater, container, false)
        setupViews()
        return binding?.root
    }

    /**
     * The lists are cleared only here, not in onDestroyView, so a recreated view reuses what
     * onCreate loaded.
     */
    override fun onDestroy() {
        super.onDestroy()
        mainWorkModes.clear()
        subWorkModes.clear()
        resolutionItems.clear()
    }

    /**
     * Unregisters the four listeners setupViews added. binding becomes null, so onConfigChanged
     * and setRecordSelected return early from then on, while other requireBinding callers would
     * throw.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Logcat.d(TAG, "onDestroyView...")
        camera?.removeModeListener(this)
        camera?.removeTripodConfigListener(this)
        camera?.removeThermalRangeListener(this)
        camera?.removeCameraListener(this)
        requireBinding().firstRadioGroup.setOnCheckedChangeListener(null as RadioGroup.OnCheckedChangeListener?)
        requireBinding().secondRadioGroup.setOnCheckedChangeListener(null as RadioGroup.OnCheckedChangeListener?)
        requireBinding().fifthRadioGroup.setOnCheckedChangeListener(null as RadioGroup.OnCheckedChangeListener?)
        binding = null
        // These values describe the old view. workMode and checkedButtonId are rebuilt from
        // LiveData for the next view, and tripodConfig is read again in setupViews.
        tripodConfig = null
        workMode = null
        checkedButtonId = null
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Group listeners are attached here, after setupViews has checked buttons from camera values
     * and after the framework has restored saved view state, so neither set of checks sends
     * commands.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        Logcat.d(TAG, "onViewStateRestored...")
        requireBinding().firstRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            onResolutionGroupChanged(this, group, checkedId)
        }
        requireBinding().thirdRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            onVideoRatioGroupChanged(this, group, checkedId)
        }
        requireBinding().secondRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            onPhotoModeGroupChanged(this, group, checkedId)
        }
        requireBinding().fourthRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            onExposureGroupChanged(this, group, checkedId)
        }
        requireBinding().fifthRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            onThermalGroupChanged(this, group, checkedId)
        }
        requireBinding().sixthRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            onStorageGroupChanged(this, group, checkedId)
        }
    }

    /**
     * Static handlers that take the fragment as an argument; the observers and radio listeners
     * pass this.
     */
    companion object {
        val TAG = "javaClass"
        private fun updateThermalViewSelected(fragment: CameraSettingsFragment7, recording: Boolean) {
            fragment.thermalView?.setSelected(recording)
        }

        private fun onThermalDataChanged(fragment: CameraSettingsFragment7, mode: Int) {
            Logcat.d(TAG, "get thermal data, $mode")
            fragment.updateThermalChecked(mode)
        }

        private fun onRecordingChanged(fragment: CameraSettingsFragment7, online: Boolean) {
            fragment.setRecordVisible(online)
        }

        private fun updateShootViewSelected(fragment: CameraSettingsFragment7, busy: Boolean) {
            fragment.shootView?.setSelected(busy)
        }

        /**
         * Each motion button sends its own camera function number. The check stays as the user set
         * it until onConfigChanged checks the button for the mode the camera reports.
         */
        private fun onResolutionGroupChanged(fragment: CameraSettingsFragment7, group: RadioGroup?, checkedId: Int) {
            when (checkedId) {
                // The motion-mode buttons as setupViews reads them send camera function 3 + mode:
                // fourth mode 0 (lock), second mode 1 (follow), third mode 2 (FPV), first mode 3
                // (no such function: logged).
                R.id.radioOptionC -> {
                    fragment.camera!!.sendCameraFunction(fragment.getDefaultCameraIndex(), 5)
                }
                R.id.radioOptionA -> {
                    fragment.camera!!.sendCameraFunction(fragment.getDefaultCameraIndex(), 6)
                }
                R.id.radioOptionB -> {
                    fragment.camera!!.sendCameraFunction(fragment.getDefaultCameraIndex(), 4)
                }
                R.id.radioOptionD -> {
                    fragment.camera!!.sendCameraFunction(fragment.getDefaultCameraIndex(), 3)
                }
            }
        }

        /**
         * Sends camera parameter 0 with values 1 to 4, the reverse of the mapping setupViews
         * reads.
         */
        private fun onVideoRatioGroupChanged(fragment: CameraSettingsFragment7, group: RadioGroup?, checkedId: Int) {
            when (checkedId) {
                R.id.twelfth_radio_button -> fragment.camera?.setCameraParam(
                    fragment.getDefaultCameraIndex(),
                    0,
                    1
                )
                R.id.ninth_radio_button -> fragment.camera?.setCameraParam(fragment.getDefaultCameraIndex(), 0, 2)
                R.id.tenth_radio_button -> fragment.camera?.setCameraParam(fragment.getDefaultCameraIndex(), 0, 3)
                R.id.eleventh_radio_button -> fragment.camera?.setCameraParam(fragment.getDefaultCameraIndex(), 0, 4)
            }
        }

        /**
         * Sends parameter 1, with 2 for radio_nine and 1 for radio_ten; any other id sends
         * nothing.
         */
        private fun onPhotoModeGroupChanged(fragment: CameraSettingsFragment7, group: RadioGroup?, checkedId: Int) {
            when (checkedId) {
                R.id.radio_nine -> fragment.camera?.setCameraParam(
                    fragment.getDefaultCameraIndex(),
                    1,
                    2
                )
                R.id.radio_ten -> fragment.camera?.setCameraParam(fragment.getDefaultCameraIndex(), 1, 1)
            }
        }

        /**
         * Sends parameter 2, with 1 for radio_eleven and 2 for radio_eight.
         */
        private fun onExposureGroupChanged(fragment: CameraSettingsFragment7, group: RadioGroup?, checkedId: Int) {
            when (checkedId) {
                R.id.radio_eleven -> fragment.camera?.setCameraParam(fragment.getDefaultCameraIndex(), 2, 1)
                R.id.radio_eight -> fragment.camera?.setCameraParam(fragment.getDefaultCameraIndex(), 2, 2)
            }
        }

        private fun onThermalGroupChanged(fragment: CameraSettingsFragment7, group: RadioGroup?, checkedId: Int) {
            Logcat.d(TAG, "thermal data changed")
            // A choice put back by cancel or reported by the camera is not a new choice to confirm.
            if (fragment.restoring) return
            // The dialog is created once and only retitled on later choices.
            if (fragment.alertDialog == null) {
                fragment.initAlertDialog(R.string.set_thermal_range)
            } else {
                fragment.alertDialog?.setTitle(R.string.set_thermal_range)
            }
            // the range is only sent once confirmed; cancelling restores the last known selection
            fragment.alertDialog?.setConfirmListener(OnClickListener { widget: View ->
                when (checkedId) {
                    R.id.thirteenth_radio_button -> fragment.camera?.setThermalRange(
                        fragment.getDefaultCameraIndex(),
                        0
                    )
                    R.id.radio_seventeen -> fragment.camera?.setThermalRange(
                        fragment.getDefaultCameraIndex(),
                        1
                    )
                }
            })
            // With no report yet, so checkedButtonId is null, the new choice stays checked even
            // though nothing was sent.
            fragment.alertDialog?.setCancelListener(OnClickListener { widget: View? ->
                val id = fragment.checkedButtonId
                if (id != null) {
                    fragment.restoring = true
                    fragment.requireBinding().fifthRadioGroup.check(id)
                    fragment.restoring = false
                }
            })
            // Both listeners capture this call's checkedId, so confirming sends the range for the
            // button just chosen.
            fragment.showAlertFragment()
        }

        /**
         * Any id other than the two listed sends no storage type.
         */
        private fun onStorageGroupChanged(fragment: CameraSettingsFragment7, group: RadioGroup?, checkedId: Int) {
            when (checkedId) {
                // The buttons updateShootChecked shows for 1 and 0 send storage type 1 and 0.
                R.id.radio_nineteen -> fragment.camera?.setStorageType(
                    fragment.getDefaultCameraIndex(),
                    1
                )
                R.id.radio_eighteen -> fragment.camera?.setStorageType(
                    fragment.getDefaultCameraIndex(),
                    0
                )
            }
        }

        /**
         * Receives the getTemperature values observed in setupViews and hands them to
         * updateShootChecked.
         */
        private fun onThermalModeChanged(fragment: CameraSettingsFragment7, mode: Int) {
            fragment.updateShootChecked(mode)
        }

        /**
         * Receives getFlagState values; setRecordSelected ignores them when the view is gone.
         */
        private fun onRecordStateChanged(fragment: CameraSettingsFragment7, recording: Boolean) {
            fragment.setRecordSelected(recording)
        }
    }
}
