/*
 * Builds a camera settings form that shows the camera's state in radio groups, spinners and
 * selectable text views, and sends each user change back through the camera object for the default
 * camera index. onCreate fills the work-mode and color lists from the view model. onCreateView
 * inflates the binding and runs initViews, which registers this fragment for camera callbacks,
 * seeds the controls and observes view model data; onViewStateRestored then attaches the
 * radio-group listeners. Camera callbacks and observers keep the controls current until
 * onDestroyView unregisters them and drops the binding. The restoring flag and checkedId are
 * shared by the thermal-range group listener, its confirm dialog and setThermalChecked.
 */
package app.camera.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.callback.IndexListener
import app.callback.ConfigListener
import app.callback.LimitListener
import app.callback.DeviceStateListener
import app.callback.ToggleListener
import app.camera.mode.NamedValue
import camera.control.CameraWorkMode
import camera.control.TripodConfig
import camera.control.ThermalPoint
import bean.WorkModeItem
import bean.ThermalColor as ResolutionItem
import com.selrevio.imagetransmission.R
import com.selrevio.imagetransmission.log.Logcat
import com.selrevio.imagetransmission.ui.fragment.SpinnerView
import dialog.ConfirmDialog as CommAlertDialog
import dialog.MessageDialog
import app.ui.binding.ParamFormBinding
import java.lang.ref.WeakReference

class CameraSettingsFragment4 : CameraFragment(), ToggleListener, ConfigListener,
    LimitListener, DeviceStateListener, IndexListener {

    /**
     * Full main work-mode list from the view model; spinnerOne starts with it, and applyWorkMode
     * and applyPrimaryItem map mode values to positions in it.
     */
    private val primaryItems = mutableListOf<WorkModeItem>()
    private val secondaryItems = mutableListOf<WorkModeItem>()
    /**
     * Color entries shown by spinnerThree; findCameraIndex turns a color value into a position in
     * this list.
     */
    private val indexItems = mutableListOf<ResolutionItem>()

    /**
     * Id of the thermal-range button last set by setThermalChecked, which the cancel path checks
     * again; while null, a cancelled change is left in place.
     */
    private var checkedId: Int? = null
    /**
     * True while code, not the user, checks a groupFive button, so the groupFive listener skips
     * opening the confirm dialog.
     */
    private var restoring = false

    override fun getFileView(): View? {
        return binding!!.textThree
    }

    override fun getFormatView(): View? {
        return formatView
    }

    override fun getUpdateView(): View? {
        return anchorView
    }

    /**
     * Non-null only from onCreateView to onDestroyView; every binding!! in the callbacks and
     * helpers relies on being called within that span.
     */
    private var binding: ParamFormBinding? = null
    private var tripodConfig: TripodConfig? = null
    /**
     * Last mode given to applyWorkMode; the spinner listeners read its halves, and
     * applyPrimaryItem and applySecondaryItem may overwrite them in place.
     */
    private var workMode: CameraWorkMode? = null

    private var anchorView: View? = null
    private var formatView: View? = null
    private var viceRecordView: View? = null
    private var thermalToggleView: View? = null

    /**
     * Built on the first thermal-range change by showErrorDialog and reused later with a new title
     * and new listeners.
     */
    private var alertDialog: CommAlertDialog? = null
    /**
     * Built lazily by the groupSeven listener, shown by showProgressDialog and closed when
     * onIndexChanged arrives.
     */
    private var progressDialog: MessageDialog? = null

    companion object Companion {
        val TAG: String = "javaClass"
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * The camera callbacks dereference binding with !!, so they are removed here before binding is
     * set to null below.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Logcat.d(TAG, "onDestroyView...")
        camera?.removeModeListener(this)
        camera?.removeTripodConfigListener(this)
        camera?.removeThermalRangeListener(this)
        camera?.removeCameraListener(this)
        camera?.removeTrackListener(this)
        binding!!.groupOne.setOnCheckedChangeListener(null)
        binding!!.groupTwo.setOnCheckedChangeListener(null)
        binding!!.groupFive.setOnCheckedChangeListener(null)

        binding = null
        tripodConfig = null
        workMode = null
        checkedId = null
    }

    /**
     * The lists live with the fragment, not the view, and are refilled by getSubOptions in the
     * next onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        primaryItems.clear()
        secondaryItems.clear()
        indexItems.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // initViews dereferences binding with !!, so it must run after this assignment.
        binding = ParamFormBinding.inflate(inflater, container, false)
        initViews()
        return binding?.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lists are filled here so that initViews, running later in onCreateView, hands them
        // to the spinners already populated.
        getSubOptions()
    }

    /**
     * Each toggle sends the inverse of the clicked view's current selected state; the view itself
     * is not changed here, e.g. the boot record switch changes when onToggled2 reports the new
     * value.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        val id = v?.id
        when (id) {
            // mSwitchBootRecord is assigned from the binding in initViews, so it is matched by its
            // id at run time.
            mSwitchBootRecord.id -> {
                camera?.setBootRecord(getDefaultCameraIndex(), !v!!.isSelected)
            }
            R.id.imageView -> {
                camera?.setCameraOptionQ(getDefaultCameraIndex(), !v!!.isSelected)
            }
            R.id.textFive -> {
                camera?.setCameraOptionF(getDefaultCameraIndex(), !v!!.isSelected)
            }
            R.id.textThirteen -> {
                camera?.setCameraOptionR(getDefaultCameraIndex(), !v!!.isSelected)
            }
            R.id.text_seven -> {
                camera?.setLinkZoomEnabled(getDefaultCameraIndex(), !v!!.isSelected)
            }
            R.id.textEleven -> {
                // This click sends the fixed motion-mode value 10 rather than a toggle;
                // textEleven's selected state comes from onAutoChanged.
                camera?.setGimbalMotionMode(getDefaultCameraIndex(), 10)
            }
        }
    }

    /**
     * Reported counts 0, 1 and 2 check radioSix, radioFive and radioSeven; other values leave the
     * group alone. The groupSeven listener then runs, but its isPressed guard keeps these checks
     * from sending a command.
     */
    override fun onCountChanged(count: Int) {
        when (count) {
            0 -> binding!!.radioSix.isChecked = true
            1 -> binding!!.radioFive.isChecked = true
            2 -> binding!!.radioSeven.isChecked = true
        }
    }

    override fun onConfigChanged(config: TripodConfig) {
        Logcat.d(TAG, "onTripodConfigChanged config: $config")
        // The config is kept before the binding check, so it is stored even when no view exists.
        this.tripodConfig = config
        if (binding == null) {
            return
        }
        // Mode 1 checks radioTwo, 0 radioFour, 2 radioThree and 3 radioOne, the same mapping
        // initViews uses; any other value leaves the group unchanged.
        val type = config.gimbalMotionMode.toInt()
        if (type == 1) {
            if (!binding!!.radioTwo.isChecked) {
                binding!!.radioTwo.isChecked = true
            }
        } else if (type == 0) {
            if (!binding!!.radioFour.isChecked) {
                binding!!.radioFour.isChecked = true
            }
        } else if (type == 2) {
            if (!binding!!.radioThree.isChecked) {
                binding!!.radioThree.isChecked = true
            }
        } else if (type == 3) {
            if (!binding!!.radioOne.isChecked) {
                binding!!.radioOne.isChecked = true
            }
        }

        binding!!.textNine.isSelected = config.linkZoom
    }

    override fun onAutoChanged(enable: Boolean) {
        binding!!.textEleven.isSelected = enable
    }

    override fun onToggled2(enable: Boolean) {
        mSwitchBootRecord.isSelected = enable
    }

    override fun onModeChanged(mode: Int) {
    }

    /**
     * Selects CameraFragment's implementation explicitly among the inherited ones.
     */
    override fun onEnabledChanged(enabled: Boolean) = super<CameraFragment>.onEnabledChanged(enabled)

    override fun onActiveChanged(enabled: Boolean) {
        // true leaves only radioOne visible; false hides radioOne and shows the other three
        // motion-mode buttons.
        setTripodPanelVisible(enabled)
    }

    override fun onStatusChanged(status: Int) {
    }

    override fun onTemperatureLimitChanged(max: ThermalPoint, min: ThermalPoint) {
    }

    override fun onIndexChanged(index: Int) {
        // Any index report closes the progress dialog opened by a radioFive or radioSix press.
        dismissDialog()
    }

    /**
     * These listeners are attached after onCreateView, so the checks that initViews makes while
     * seeding the form send nothing to the camera; later checks from callbacks do pass through
     * them.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        Logcat.d(TAG, "onViewStateRestored...")
        binding!!.groupOne.setOnCheckedChangeListener { _, id ->
            when (id) {
                // The motion-mode buttons as initViews reads them send camera function 3 + mode:
                // radioFour mode 0 (lock), radioTwo mode 1 (follow), radioThree mode 2 (FPV),
                // radioOne mode 3 (no such function: logged).
                R.id.radioOptionA -> camera!!.setGimbalMotionMode(getDefaultCameraIndex(), 6)
                R.id.radioOptionC -> camera!!.setGimbalMotionMode(getDefaultCameraIndex(), 5)
                R.id.radioOptionB -> camera!!.setGimbalMotionMode(getDefaultCameraIndex(), 4)
                R.id.radioOptionD -> camera!!.setGimbalMotionMode(getDefaultCameraIndex(), 3)
            }
        }
        // Each button sends parameter 0 with its own value from 1 to 4.
        binding!!.groupThree.setOnCheckedChangeListener { _, id ->
            when (id) {
                R.id.twelfth_radio_button -> camera?.setCameraParam(getDefaultCameraIndex(), 0, 1)
                R.id.eleventh_radio_button -> camera?.setCameraParam(getDefaultCameraIndex(), 0, 4)
                2131362337 -> camera?.setCameraParam(getDefaultCameraIndex(), 0, 3)
                2131362336 -> camera?.setCameraParam(getDefaultCameraIndex(), 0, 2)
            }
        }
        // Parameter 1 gets value 1 or 2, the same values initViews reads back into radioEight and
        // radioNine.
        binding!!.groupTwo.setOnCheckedChangeListener { _, id ->
            when (id) {
                R.id.radio_eight -> camera?.setCameraParam(getDefaultCameraIndex(), 1, 1)
                R.id.radio_nine -> camera?.setCameraParam(getDefaultCameraIndex(), 1, 2)
            }
        }
        // Parameter 2 gets value 1 or 2, the same values initViews reads back into radioEleven and
        // radioTen.
        binding!!.groupFour.setOnCheckedChangeListener { _, id ->
            when (id) {
                R.id.radio_eleven -> camera?.setCameraParam(getDefaultCameraIndex(), 2, 1)
                R.id.radio_ten -> camera?.setCameraParam(getDefaultCameraIndex(), 2, 2)
            }
        }
        binding!!.groupSeven.setOnCheckedChangeListener { _, id ->
            if (progressDialog == null) {
                // The dialog is built once and reused; the context is passed wrapped in a
                // WeakReference.
                progressDialog =
                    MessageDialog.Builder(WeakReference(context)).setTitle(getString(R.string.executing))
                        .build()
            }
            when (id) {
                R.id.radio_five -> {
                    // isPressed is true only during a user touch, so checks made by onCountChanged
                    // send no command and open no dialog. The values 1, 0 and 2 match
                    // onCountChanged's mapping in reverse.
                    if (binding!!.radioFive.isPressed) {
                        camera!!.setCameraOptionC(getDefaultCameraIndex(), 1)
                        showProgressDialog()
                    }
                }
                R.id.radio_six -> {
                    if (binding!!.radioSix.isPressed) {
                        camera!!.setCameraOptionC(getDefaultCameraIndex(), 0)
                        showProgressDialog()
                    }
                }
                R.id.radio_seven -> {
                    if (binding!!.radioSeven.isPressed) {
                        // Unlike the other two buttons, this choice opens no progress dialog.
                        camera!!.setCameraOptionC(getDefaultCameraIndex(), 2)
                    }
                }
            }
        }

        // Every user change here needs confirmation: confirm sends the chosen range, cancel puts
        // back the button recorded in checkedId.
        binding!!.groupFive.setOnCheckedChangeListener { _, id ->
            Logcat.d(TAG, "thermal data changed")
            // A choice put back by cancel or reported by the camera is not a new choice to confirm.
            if (restoring) return@setOnCheckedChangeListener
            // On the first change the dialog is built with the title; later changes only retitle
            // the existing one.
            if (alertDialog == null) {
                showErrorDialog(R.string.set_thermal_range)
            } else {
                alertDialog!!.setTitle(R.string.set_thermal_range)
            }
            // The listeners are replaced on each change, so confirm sends the id of this change
            // and not an earlier one. radio_seventeen sends range 0 and thirteenth_radio_button
            // sends range 1.
            alertDialog?.setConfirmListener {
                when (id) {
                    R.id.radio_seventeen -> camera?.setThermalRange(getDefaultCameraIndex(), 0)
                    R.id.thirteenth_radio_button -> camera?.setThermalRange(getDefaultCameraIndex(), 1)
                }
            }
            alertDialog?.setCancelListener {
                // Restore the previous selection when the change is cancelled
                if (checkedId != null) {
                    // check runs this same listener at once, so the flag must be set around it to
                    // stop the dialog from opening again.
                    restoring = true
                    binding!!.groupFive.check(checkedId!!)
                    restoring = false
                }
            }
            // Shows the dialog, replacing any earlier one under the same tag.
            refreshAlertFragment()
        }
        binding!!.groupSix.setOnCheckedChangeListener { _, id ->
            when (id) {
                R.id.radio_nineteen -> {
                    // radio_nineteen sends storage type 1 and radio_eighteen sends 0, the reverse
                    // of how setThermalSelection maps reported values to these buttons.
                    camera?.setStorageType(getDefaultCameraIndex(), 1)
                }
                R.id.radio_eighteen -> {
                    camera?.setStorageType(getDefaultCameraIndex(), 0)
                }
            }
        }
    }

    /**
     * Called from onCreateView once binding is set; registers the five camera listeners that
     * onDestroyView removes, requests options for the default camera, seeds every control from
     * current camera and view model values, and wires spinners and observers.
     */
    fun initViews() {
        camera?.addModeListener(this)
        camera?.addTripodConfigListener(this)
        camera?.addThermalRangeListener(this)
        camera?.addCameraListener(this)
        camera?.addTrackListener(this)
        // Six option calls that take only the camera index are made once per view creation.
        camera?.setCameraOptionA(getDefaultCameraIndex())
        camera?.setCameraOptionK(getDefaultCameraIndex())
        camera?.setCameraOptionL(getDefaultCameraIndex())
        camera?.setCameraOptionB(getDefaultCameraIndex())
        camera?.setCameraOptionH(getDefaultCameraIndex())
        camera?.setCameraOptionD(getDefaultCameraIndex())

        mTvFirmware = binding!!.textSix

        anchorView = binding!!.imageView
        formatView = binding!!.textFive

        // The firmware text view shows the camera name formatted into the access string.
        mTvFirmware.text = resources.getString(
            R.string.desc_access_rtsp,
            camera?.getCameraName(
                getDefaultCameraIndex()
            )
        )

        // The zoom ratio text is set only when the camera returns zoom info.
        camera?.getGimbalZoomInfo(getDefaultCameraIndex())?.run {
            binding!!.textSeven.text = resources.getString(R.string.desc_zoom_ratio, this.gimbalVersion)
        }
        val cameraOption = camera?.getCameraParam(1, 0)
        // Values 1 to 4 check radioFifteen, radioTwelve, radioThirteen and radioFourteen; null or
        // any other value leaves the group unchecked.
        when (cameraOption) {
            1 -> binding!!.radioFifteen.isChecked = true
            2 -> binding!!.radioTwelve.isChecked = true
            3 -> binding!!.radioThirteen.isChecked = true
            4 -> binding!!.radioFourteen.isChecked = true
        }
        // Assigned here, before the click listener, so onClick can match its id.
        mSwitchBootRecord = binding!!.textTen

        viceRecordView = binding!!.textFourteen
        viceRecordView?.setOnClickListener(this)
        // Comparing with true turns a missing camera (null) into false.
        viceRecordView?.isSelected = camera?.isStreamActive() == true

        mSwitchBootRecord.isSelected = camera?.isCameraFlag(getDefaultCameraIndex()) == true
        mSwitchBootRecord.setOnClickListener(this)

        binding!!.textNine.setOnClickListener(this)
        binding!!.textEleven.setOnClickListener(this)

        // The list was filled in onCreate by getSubOptions.
        binding!!.spinnerThree.updateItems(indexItems)
        binding!!.spinnerThree.setSpinnerListener(object : SpinnerView.SpinnerListener {
            override fun onItemSelected(bean: NamedValue) {
                camera?.setCameraOptionS(getDefaultCameraIndex(), (bean as ResolutionItem).getValue())
            }
        })

        viewModel?.getColorSelection()?.observe(viewLifecycleOwner) { item ->
            val index = findCameraIndex(item.getValue())
            binding!!.spinnerThree.setSelection(index)
        }

        viewModel?.getWorkModeLiveData()?.observe(viewLifecycleOwner) { mode ->
            applyWorkMode(mode)
        }

        binding!!.spinnerOne.updateItems(primaryItems)
        binding!!.spinnerTwo.updateItems(secondaryItems)

        binding!!.spinnerOne.setSpinnerListener(object : SpinnerView.SpinnerListener {
            override fun onItemSelected(bean: NamedValue) {
                Logcat.d(TAG, "onSelected, bean: $bean")
                val primary = bean as WorkModeItem
                // applySecondaryItem may rewrite workMode.subWorkMode before it is read below. For
                // example, if the main mode is 2, the current sub mode is 5 and the valid sub
                // modes are 3 and 4, the sub mode becomes 3 and setWorkMode receives 2 and 3.
                applySecondaryItem(primary)

                val second = workMode?.subWorkMode
                // No command is sent until applyWorkMode has supplied a work mode.
                if (second != null) {
                    camera?.setWorkMode(getDefaultCameraIndex(), primary.getValue(), second)
                }

                updatePrimaryModeVisibility(primary.getValue())
            }
        })

        binding!!.spinnerTwo.setSpinnerListener(object : SpinnerView.SpinnerListener {
            override fun onItemSelected(bean: NamedValue) {
                val second = bean as WorkModeItem
                // Mirror of the main spinner: applyPrimaryItem may rewrite workMode.mainWorkMode
                // before it is read below, so the command uses the adjusted main mode.
                applyPrimaryItem(second)

                val primary = workMode?.mainWorkMode
                if (primary != null) {
                    camera?.setWorkMode(getDefaultCameraIndex(), primary, second.getValue())
                }

                updateSecondaryVisibility(second.getValue())
            }
        })

        val resolutionType =
            camera?.getCameraParam(getDefaultCameraIndex(), 1)
        Logcat.d("resolution type: $resolutionType")
        // Value 1 checks radioEight and 2 checks radioNine; other values leave the group
        // unchanged.
        when (resolutionType) {
            1 -> binding!!.radioEight.isChecked = true
            2 -> binding!!.radioNine.isChecked = true
        }

        val resolutionSubType =
            camera?.getCameraParam(getDefaultCameraIndex(), 2)
        Logcat.d("resolution subType: $resolutionSubType")
        // Value 1 checks radioEleven and 2 checks radioTen; other values leave the group
        // unchanged.
        when (resolutionSubType) {
            1 -> binding!!.radioEleven.isChecked = true
            2 -> binding!!.radioTen.isChecked = true
        }

        tripodConfig = camera?.getLensConfig(1)
        Logcat.d(TAG, "Tripod config: $tripodConfig")
        // Same mode-to-button mapping as onConfigChanged; skipped entirely when no config is
        // returned.
        tripodConfig?.run {
            when (this.gimbalMotionMode.toInt()) {
                0 -> binding!!.radioFour.isChecked = true
                1 -> binding!!.radioTwo.isChecked = true
                2 -> binding!!.radioThree.isChecked = true
                3 -> binding!!.radioOne.isChecked = true
            }
            binding!!.textNine.isSelected = this.linkZoom
        }

        viewModel?.getViceRecording()?.observe(viewLifecycleOwner) { state ->
            Logcat.d(TAG, "onViceRecordState, state: $state, thread: ${Thread.currentThread()}")
            viceRecordView?.isSelected = state
        }

        val colorSelection = viewModel?.getBatteryLevel()?.value
        Logcat.d(TAG, "thermal data $colorSelection")
        // The current value is applied at once and later values arrive through the observer below;
        // setThermalChecked also records the baseline for a cancelled change.
        colorSelection?.run {
            setThermalChecked(this)
        }

        viewModel?.getBatteryLevel()?.observe(viewLifecycleOwner) { index ->
            Logcat.d(TAG, "get thermal data, $index")
            setThermalChecked(index)
        }

        val enable = viewModel?.getCameraOnline()?.value
        // The current online state sets the indicator at once; the observer below handles later
        // changes.
        enable?.run {
            setRecordIndicatorVisible(this)
        }

        viewModel?.getCameraOnline()?.observe(viewLifecycleOwner) { enable ->
            setRecordIndicatorVisible(enable)
        }

        thermalToggleView = binding!!.textTwelve
        thermalToggleView?.setOnClickListener(this)

        // The thermal toggle shows selected while the camera-busy value is true.
        viewModel?.getCameraBusy()?.observe(viewLifecycleOwner) { enable ->
            thermalToggleView?.isSelected = enable
        }

        val capturedTemperature = viewModel?.getTemperature()?.value
        // The current value sets the storage buttons at once; the observer below applies later
        // values.
        capturedTemperature?.run {
            setThermalSelection(this)
        }

        viewModel?.getTemperature()?.observe(viewLifecycleOwner) { index ->
            setThermalSelection(index)
        }
    }

    /**
     * The main and secondary lists are always cleared, but indexItems is cleared only when colors
     * are available, so a null color list keeps the previous entries.
     */
    fun getSubOptions() {
        primaryItems.clear()
        secondaryItems.clear()
        viewModel?.getMainWorkModes()?.run {
            primaryItems.addAll(this)
        }
        viewModel?.getSecondaryWorkModes()?.run {
            secondaryItems.addAll(this)
        }
        viewModel?.getThermalColors()?.run {
            indexItems.clear()
            indexItems.addAll(this)
        }
    }

    /**
     * Moves each spinner to the first entry whose value matches the mode; if none matches, that
     * spinner keeps its selection, but the visibility updates still run with the mode's values.
     */
    fun applyWorkMode(mode: CameraWorkMode) {
        Logcat.d(TAG, "onWorkMode: $mode")
        workMode = mode

        for (i in 0 until primaryItems.size) {
            if (primaryItems[i].getValue() == mode.mainWorkMode) {
                binding!!.spinnerOne.setSelection(i)
                break
            }
        }
        for (i in 0 until secondaryItems.size) {
            if (secondaryItems[i].getValue() == mode.subWorkMode) {
                binding!!.spinnerTwo.setSelection(i)
                break
            }
        }

        updatePrimaryModeVisibility(mode.mainWorkMode)
        updateSecondaryVisibility(mode.subWorkMode)
    }

    /**
     * Shows either radioOne alone or the other three motion-mode buttons, never both sets.
     */
    fun setTripodPanelVisible(visible: Boolean) {
        if (visible) {
            binding!!.radioThree.visibility = View.GONE
            binding!!.radioFour.visibility = View.GONE
            binding!!.radioTwo.visibility = View.GONE
            binding!!.radioOne.visibility = View.VISIBLE
        } else {
            binding!!.radioThree.visibility = View.VISIBLE
            binding!!.radioFour.visibility = View.VISIBLE
            binding!!.radioTwo.visibility = View.VISIBLE
            binding!!.radioOne.visibility = View.GONE
        }
    }

    /**
     * Mode 0 shows all four buttons with groupTwo and its labels, 1 hides radioFourteen, 2 hides
     * the whole block including groupTwo, and any other value hides radioThirteen and
     * radioFourteen. For example, mode 1 leaves three of the four buttons.
     */
    fun updatePrimaryModeVisibility(mode: Int) {
        when (mode) {
            0 -> {
                binding!!.textOne.visibility = View.VISIBLE
                binding!!.radioFifteen.visibility = View.VISIBLE
                binding!!.radioTwelve.visibility = View.VISIBLE
                binding!!.radioThirteen.visibility = View.VISIBLE
                binding!!.radioFourteen.visibility = View.VISIBLE
                binding!!.groupTwo.visibility = View.VISIBLE
                binding!!.textTwo.visibility = View.VISIBLE
            }
            1 -> {
                binding!!.textOne.visibility = View.VISIBLE
                binding!!.radioFifteen.visibility = View.VISIBLE
                binding!!.radioTwelve.visibility = View.VISIBLE
                binding!!.radioThirteen.visibility = View.VISIBLE
                binding!!.radioFourteen.visibility = View.GONE
                binding!!.groupTwo.visibility = View.VISIBLE
                binding!!.textTwo.visibility = View.VISIBLE
            }
            2 -> {
                binding!!.textOne.visibility = View.GONE
                binding!!.radioFifteen.visibility = View.GONE
                binding!!.radioTwelve.visibility = View.GONE
                binding!!.radioThirteen.visibility = View.GONE
                binding!!.radioFourteen.visibility = View.GONE
                binding!!.groupTwo.visibility = View.GONE
                binding!!.textTwo.visibility = View.GONE
            }
            else -> {
                binding!!.textOne.visibility = View.VISIBLE
                binding!!.radioFifteen.visibility = View.VISIBLE
                binding!!.radioTwelve.visibility = View.VISIBLE
                binding!!.radioThirteen.visibility = View.GONE
                binding!!.radioFourteen.visibility = View.GONE
                binding!!.groupTwo.visibility = View.VISIBLE
                binding!!.textTwo.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Called when a sub mode is chosen. The spinner gets the list the view model returns for that
     * item, and if the current main mode is not in it, the first entry of the list becomes both
     * the selection and workMode.mainWorkMode. For example, with valid values 0 and 1 and main
     * mode 2, the main mode becomes 0. Nothing changes when the view model returns null.
     */
    fun applyPrimaryItem(primary: WorkModeItem) {
        val validList = viewModel?.getSubModesOf(primary)
        if (validList != null) {
            // Restrict the main spinner to the valid modes; fall back to the first one
            binding!!.spinnerOne.setItems(validList)
            var inValidList = false
            for (item in validList) {
                inValidList = (item.getValue() == workMode?.mainWorkMode)
                if (inValidList) break
            }
            Logcat.d(TAG, "valid list: $validList, main work mode: ${workMode?.mainWorkMode} inValidList: $inValidList")
            if (!inValidList) {
                // The position is looked up in the full primaryItems list, not in validList.
                val position = primaryItems.indexOf(validList[0])
                binding!!.spinnerOne.setSelection(position)
                workMode?.mainWorkMode = validList[0].getValue()
            }
        }
    }

    /**
     * Only mode 2 hides groupFour and its label; 0, 1 and every other value show them.
     */
    fun updateSecondaryVisibility(mode: Int) {
        when (mode) {
            0 -> {
                binding!!.groupFour.visibility = View.VISIBLE
                binding!!.textFour.visibility = View.VISIBLE
            }
            1 -> {
                binding!!.groupFour.visibility = View.VISIBLE
                binding!!.textFour.visibility = View.VISIBLE
            }
            2 -> {
                binding!!.groupFour.visibility = View.GONE
                binding!!.textFour.visibility = View.GONE
            }
            else -> {
                binding!!.groupFour.visibility = View.VISIBLE
                binding!!.textFour.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Called when a main mode is chosen; mirror of applyPrimaryItem for the sub spinner, writing
     * the first entry of the list into workMode.subWorkMode when the current sub mode is not in
     * it.
     */
    fun applySecondaryItem(second: WorkModeItem) {
        val validList = viewModel?.getMainModesOf(second)
        if (validList != null) {
            // Restrict the sub spinner to the valid modes; fall back to the first one
            binding!!.spinnerTwo.setItems(validList)
            var inValidList = false
            for (item in validList) {
                inValidList = (item.getValue() == workMode?.subWorkMode)
                if (inValidList) break
            }
            Logcat.d(TAG, "valid list: $validList, sub work mode: ${workMode?.subWorkMode} inValidList: $inValidList")
            if (!inValidList) {
                val position = secondaryItems.indexOf(validList[0])
                binding!!.spinnerTwo.setSelection(position)
                workMode?.subWorkMode = validList[0].getValue()
            }
        }
    }

    /**
     * Value 0 checks radioSeventeen and 1 checks radioSixteen, and that button becomes the
     * baseline the cancel path returns to; any other value changes nothing.
     */
    fun setThermalChecked(which: Int) {
        // A reported range is no choice to confirm.
        restoring = true
        when (which) {
            0 -> {
                binding!!.radioSeventeen.isChecked = true
                checkedId = binding!!.radioSeventeen.id
            }
            1 -> {
                binding!!.radioSixteen.isChecked = true
                checkedId = binding!!.radioSixteen.id
            }
        }
        restoring = false
    }

    /**
     * Value 0 checks radioEighteen and 1 checks radioNineteen; a check that changes the selection
     * runs the groupSix listener, which passes the matching storage type to setStorageType.
     */
    fun setThermalSelection(which: Int) {
        when (which) {
            0 -> binding!!.radioEighteen.isChecked = true
            1 -> binding!!.radioNineteen.isChecked = true
        }
    }

    /**
     * Any fragment already under the "alert" tag is removed in the same transaction that shows the
     * dialog, so only one stays under that tag.
     */
    private fun refreshAlertFragment() {
        val fragmentManager = childFragmentManager
        val transaction = fragmentManager.beginTransaction()
        val fragment = fragmentManager.findFragmentByTag("alert")
        if (fragment != null) {
            transaction.remove(fragment)
        }
        alertDialog?.show(transaction, "alert")
    }

    /**
     * Does nothing if no progress dialog has been built yet.
     */
    fun dismissDialog() {
        progressDialog?.run {
            dismiss()
        }
    }

    /**
     * Any earlier fragment under the tag is removed and committed first, then the dialog is shown
     * under the same tag.
     */
    fun showProgressDialog() {
        val progressFragment = childFragmentManager.findFragmentByTag("progress_dialog")
        if (progressFragment != null) {
            val tx = childFragmentManager.beginTransaction()
            tx.remove(progressFragment)
            tx.commit()
        }
        progressDialog?.show(childFragmentManager, "progress_dialog")
    }

    /**
     * The height keeps the screen's aspect ratio, in integer arithmetic: for a 1080 by 2400
     * screen, the width is 648 and the height is 2400 * 648 / 1080 = 1440. Neither back nor an
     * outside touch closes it, so the user must confirm or cancel.
     */
    private fun showErrorDialog(errorMessage: Int) {
        val displayMetrics = resources.displayMetrics
        val widthPixels = displayMetrics.widthPixels
        val finalWidth = (widthPixels * 0.6).toInt()    // 设置dialog宽度为屏宽的60%
        val finalHeight = displayMetrics.heightPixels * finalWidth / widthPixels
        alertDialog =
            CommAlertDialog.Builder().setTitle(getString(errorMessage)).setCancelable(false)
                .setWidth(finalWidth).setHeight(finalHeight).setCancelableOutside(false)
                .build() as CommAlertDialog
    }

    /**
     * Returns the position of the first entry whose value equals which, or 0 when none matches or
     * the list is empty. For values 5, 7 and 9, which = 7 gives 1 and which = 4 gives 0.
     */
    fun findCameraIndex(which: Int): Int {
        var index = 0
        for (i in 0 until indexItems.size) {
            if (indexItems[i].getValue() == which) {
                index = i
                break
            }
        }
        return index
    }

    /**
     * textFifteen is visible exactly when supported is true.
     */
    fun setRecordIndicatorVisible(supported: Boolean) {
        if (supported) {
            binding!!.textFifteen.visibility = View.VISIBLE
        } else {
            binding!!.textFifteen.visibility = View.GONE
        }
    }
}
