/*
 * A camera settings screen that inflates ParamDialogBinding, sends the user's choices to the
 * camera, and mirrors camera and view-model state back into the views. The lists are copied from
 * the view model in onCreate, before onCreateView inflates the binding. setupViews then registers
 * camera listeners, fills labels, wires spinners, and observes the view model. The radio group
 * listeners are attached in onViewStateRestored, once restored checks are back in place. The
 * binding and workMode are shared by the spinner handlers, the camera callbacks and applyWorkMode,
 * and onDestroyView drops them together with the camera listeners.
 */
package app.camera.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import app.callback.ConfigListener
import app.callback.LimitListener
import app.callback.ToggleListener
import com.selrevio.imagetransmission.R
import com.selrevio.imagetransmission.log.Logcat
import com.selrevio.imagetransmission.ui.fragment.SpinnerView
import camera.control.CameraWorkMode
import camera.control.ThermalPoint
import camera.control.TripodConfig
import app.ui.binding.ParamDialogBinding
import bean.ThermalColor as ResolutionItem
import bean.WorkModeItem
import app.camera.mode.NamedValue

class CameraSettingsFragment9 : CameraFragment(), ToggleListener, ConfigListener, LimitListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; most methods use !!, so they may run only
     * while the view exists, while onConfigChanged and setRecordingSelected check for null
     * instead.
     */
    private var binding: ParamDialogBinding? = null
    /**
     * Last work mode received through applyWorkMode; the spinner handlers change its fields in
     * place, and until the first value arrives it is null, so spinner picks send no setWorkMode.
     */
    private var workMode: CameraWorkMode? = null

    /**
     * Latest tripod config, from getLensConfig(1) during setup or from onConfigChanged; it is only
     * stored and logged here.
     */
    private var tripodConfig: TripodConfig? = null

    /**
     * Handed out by getFileView, as bottomPanel is by getFormatView.
     */
    private var sidePanel: View? = null
    private var bottomPanel: View? = null
    /**
     * Filled in onCreate and handed to the spinners in setupViews; they are cleared only in
     * onDestroy, so a view rebuilt in the same fragment instance reuses them.
     */
    private val mainModeOptions = ArrayList<WorkModeItem>()
    private val subModeOptions = ArrayList<WorkModeItem>()
    private val zoomOptions = ArrayList<ResolutionItem>()

    /**
     * Throws if called while the view does not exist.
     */
    override fun getUpdateView(): View? = binding!!.confirmButton

    /** 
     * Restores the radio group listeners once the view state has been restored.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        Logcat.d(TAG, "onViewStateRestored...")
        // Only radioOptionB sends a motion mode (3); any other checked id returns early and sends
        // nothing.
        binding!!.groupOne.setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            val mode = when (checkedId) {
                // The motion-mode buttons as setupViews reads them: radioOne is mode 1 (function
                // 3); radioTwo (mode 0) has no command, as on the tripod page.
                R.id.radioOptionB -> 3
                else -> {
                    return@setOnCheckedChangeListener
                }
            }
            // Uses camera!!, so a null camera throws here, whereas the other handlers skip the
            // call.
            camera!!.setGimbalMotionMode(
                getDefaultCameraIndex(),
                mode
            )
        }
        // Each of the four buttons sends setResolution with 0 and a fixed third value, for example
        // tenth_radio_button sends 3; an unlisted id sends nothing.
        binding!!.groupTwo.setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                R.id.ninth_radio_button -> camera?.setResolution(
                    getDefaultCameraIndex(),
                    0,
                    2
                )

                R.id.tenth_radio_button -> camera?.setResolution(
                    getDefaultCameraIndex(),
                    0,
                    3
                )

                R.id.eleventh_radio_button -> camera?.setResolution(
                    getDefaultCameraIndex(),
                    0,
                    4
                )

                R.id.twelfth_radio_button -> camera?.setResolution(
                    getDefaultCameraIndex(),
                    0,
                    1
                )
            }
        }
    }

    /** 
     * Called to have the fragment instantiate its user interface view. 
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = ParamDialogBinding.inflate(inflater, container, false)
        // Must follow the inflate, since setupViews dereferences binding with !!.
        setupViews()
        return binding?.root
    }

    /** 
     * Registers the camera listeners and fills the views from the camera and view model state.
     * 
     * 注册相机监听，并根据相机和ViewModel的状态初始化views。
     */
    private fun setupViews() {
        // These listeners are removed again in onDestroyView, so their registration follows the
        // view lifecycle, not the fragment's.
        camera?.addModeListener(this)
        camera?.addTripodConfigListener(this)
        camera?.addThermalRangeListener(this)
        // Four option calls for the default camera; no result is read from them here.
        camera?.setCameraOptionH(getDefaultCameraIndex())
        camera?.setCameraOptionB(getDefaultCameraIndex())
        camera?.setCameraOptionD(getDefaultCameraIndex())
        camera?.setCameraOptionA(getDefaultCameraIndex())

        mTvFirmware = binding!!.textTwo
        sidePanel = binding!!.imageView
        bottomPanel = binding!!.textThree
        val format = resources.getString(R.string.camera_firmware, camera?.getCameraName(getDefaultCameraIndex()))
        mTvFirmware.text = format
        // The gimbal and zoom version labels are filled only when info is not null; otherwise they
        // keep their layout text.
        val info = camera?.getGimbalZoomInfo(getDefaultCameraIndex())
        if (info != null) {
            binding!!.textFive.text = resources.getString(R.string.gimbal_firmware, info.gimbalVersion)
            binding!!.textTwelve.text = resources.getString(R.string.zoom_firmware, info.zoomVersion)
        }
        // Values 1 to 4 check radioSix, radioThree, radioFour or radioFive; any other value, or
        // null, leaves them unchecked.
        val mode = camera?.getCameraParam(1, 0)
        if (mode != null) {
            when (mode) {
                1 -> {
                    binding!!.radioSix.isChecked = true
                }
                2 -> {
                    binding!!.radioThree.isChecked = true
                }
                3 -> {
                    binding!!.radioFour.isChecked = true
                }
                4 -> {
                    binding!!.radioFive.isChecked = true
                }
            }
        }
        mSwitchBootRecord = binding!!.textEight
        // Selected only when isCameraFlag returns true, so a null camera shows it unselected;
        // clicks on these views go to onClick.
        mSwitchBootRecord.isSelected = camera?.isCameraFlag(getDefaultCameraIndex()) == true
        mSwitchBootRecord.setOnClickListener(this)
        binding!!.textTen.setOnClickListener(this)
        binding!!.textNine.setOnClickListener(this)

        binding!!.spinnerThree.updateItems(zoomOptions)
        // A pick casts the item to ResolutionItem and sends its value through setCameraOptionS.
        binding!!.spinnerThree.setSpinnerListener(object : SpinnerView.SpinnerListener {
            override fun onItemSelected(bean: NamedValue) {
                val zoomBean = bean as ResolutionItem
                camera?.setCameraOptionS(getDefaultCameraIndex(), zoomBean.value)
            }
        })

        // The observed value is mapped to a list position, so an unknown value selects position 0.
        viewModel?.getColorSelection()?.observe(viewLifecycleOwner) {
            val position = findZoomItemIndex(it.value)
            binding!!.spinnerThree.setSelection(position)
        }

        viewModel?.getWorkModeLiveData()?.observe(viewLifecycleOwner) {
            applyWorkMode(it)
        }

        binding!!.spinnerOne.updateItems(mainModeOptions)
        binding!!.spinnerTwo.updateItems(subModeOptions)
        // The sub list is filtered first because loadSubModeOptions may reset workMode.subWorkMode
        // to the first valid entry; setWorkMode then sends that sub mode with the new main mode.
        binding!!.spinnerOne.setSpinnerListener(object : SpinnerView.SpinnerListener {
            override fun onItemSelected(bean: NamedValue) {
                Logcat.d(TAG, "onSelected, bean: $bean")
                val modeBean = bean as WorkModeItem
                loadSubModeOptions(modeBean)
                workMode?.subWorkMode?.let {
                    camera?.setWorkMode(getDefaultCameraIndex(), modeBean.value, it)
                }
                updateControlVisibility(modeBean.value)
            }
        })

        // Mirrors the main spinner: filter the main list, possibly reset workMode.mainWorkMode,
        // then send both modes.
        binding!!.spinnerTwo.setSpinnerListener(object : SpinnerView.SpinnerListener {
            override fun onItemSelected(bean: NamedValue) {
                val modeBean = bean as WorkModeItem
                loadMainModeOptions(modeBean)
                workMode?.mainWorkMode?.let {
                    camera?.setWorkMode(getDefaultCameraIndex(), it, modeBean.value)
                }
            }
        })

        tripodConfig = camera?.getLensConfig(1)
        Logcat.d(TAG, "Tripod config: $tripodConfig")
        // Motion mode 0 checks radioTwo and 1 checks radioOne; other values leave both as they
        // are.
        tripodConfig?.let {
            when (it.gimbalMotionMode.toInt()) {
                0 -> {
                    binding!!.radioTwo.isChecked = true
                }
                1 -> {
                    binding!!.radioOne.isChecked = true
                }
            }
            binding!!.textTen.isSelected = it.linkZoom
        }
        binding!!.titleText.setOnClickListener(this)
        viewModel?.getFlagState()?.observe(viewLifecycleOwner) {
            setRecordingSelected(it)
        }
    }

    /** 
     * Copies the work mode and color lists from the view model.
     */
    private fun loadListsFromViewModel() {
        // Main and sub lists are always cleared, but the zoom list only when the view model
        // returns one, so a null result keeps its old entries.
        mainModeOptions.clear()
        subModeOptions.clear()
        viewModel?.getMainWorkModes()?.let { mainModeOptions.addAll(it) }
        viewModel?.getSecondaryWorkModes()?.let { subModeOptions.addAll(it) }
        viewModel?.getThermalColors()?.let {
            zoomOptions.clear()
            zoomOptions.addAll(it)
        }
    }

    /** 
     * Called to do initial creation of a fragment.
     * 
     * 调用它来进行片段的初始创建。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onCreateView, so the spinners receive filled lists.
        loadListsFromViewModel()
    }

    override fun onStart() {
        super.onStart()
    }

    private fun setRecordingSelected(isSelected: Boolean) {
        // Does nothing when the view has already been destroyed.
        binding?.let {
            it.titleText.isSelected = isSelected
        }
    }

    /** 
     * Called when the view hierarchy of the fragment is being removed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Logcat.d(TAG, "onDestroyView...")
        // Removing the listeners stops camera callbacks from reaching a fragment whose binding is
        // about to become null.
        camera?.removeModeListener(this)
        camera?.removeTripodConfigListener(this)
        camera?.removeThermalRangeListener(this)
        // Cleared before binding is dropped; groupTwo's listener is left as set.
        binding!!.groupOne.setOnCheckedChangeListener(null)
        binding = null
        tripodConfig = null
        workMode = null
    }

    override fun onDestroy() {
        super.onDestroy()
        mainModeOptions.clear()
        subModeOptions.clear()
        zoomOptions.clear()
    }

    override fun onToggled2(on: Boolean) {
        mSwitchBootRecord.isSelected = on
    }

    /**
     * The config is stored even without a view. Setting isChecked fires groupOne's listener, so a
     * button is checked only when it is not checked already.
     */
    override fun onConfigChanged(config: TripodConfig) {
        tripodConfig = config
        val viewBinding = binding ?: return
        when (config.gimbalMotionMode.toInt()) {
            1 -> {
                if (!viewBinding.radioOne.isChecked) {
                    viewBinding.radioOne.isChecked = true
                }
            }

            0 -> {
                if (!viewBinding.radioTwo.isChecked) {
                    viewBinding.radioTwo.isChecked = true
                }
            }
        }
        viewBinding.textTen.isSelected = config.linkZoom
    }

    /** 
     * Temperature limits are not shown on this page.
     */
    override fun onTemperatureLimitChanged(
        max: ThermalPoint,
        min: ThermalPoint
    ) {

    }

    override fun getFileView(): View? {
        return sidePanel
    }

    override fun getFormatView(): View? {
        return bottomPanel
    }

    /**
     * Each toggle sends the opposite of the view's current selected state; the view itself is not
     * changed here and is updated when the camera or view model reports back.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.title_text -> {
                camera?.setFlagEnabled(getDefaultCameraIndex(), !v!!.isSelected)
            }
            R.id.textThirteen -> {
                camera?.setLinkZoomEnabled(getDefaultCameraIndex(), !v!!.isSelected)
            }
            R.id.textEleven -> {
                camera?.setAutoEnabled(getDefaultCameraIndex(), !v!!.isSelected)
            }
            // Sends motion mode 10 through the same call the radio group uses.
            R.id.title -> {
                camera?.setGimbalMotionMode(
                    getDefaultCameraIndex(),
                    10
                )
            }
        }
    }

    override fun onAutoChanged(b: Boolean) {
        binding!!.textNine.isSelected = b
    }

    companion object {
        fun getTag(): String {
            return TAG
        }

        private val TAG = "javaClass"
    }

    /**
     * Linear scan returning the first match, or 0 when nothing matches or the list is empty; for
     * values [5, 7, 9], value 7 gives 1 and value 4 gives 0.
     */
    private fun findZoomItemIndex(value: Int): Int {
        for (i in zoomOptions.indices) {
            if (zoomOptions[i].value == value) {
                return i
            }
        }
        return 0
    }

    private fun applyWorkMode(mode: CameraWorkMode) {
        // The Exception is passed only so the log shows the calling stack.
        Logcat.d(TAG, "onWorkMode: $mode", Exception("test exception"))
        workMode = mode

        run {
            // Selects the first matching entry; with no match the spinner keeps its current
            // selection.
            for (i in mainModeOptions.indices) {
                val item = mainModeOptions[i]
                if (item.value == mode.mainWorkMode) {
                    binding!!.spinnerOne.setSelection(i)
                    break
                }
            }
        }

        run {
            for (i in subModeOptions.indices) {
                val item = subModeOptions[i]
                if (item.value == mode.subWorkMode) {
                    binding!!.spinnerTwo.setSelection(i)
                    break
                }
            }
        }

        updateControlVisibility(mode.mainWorkMode)
    }

    /**
     * Mode 0 shows the label and all four buttons, 1 hides radioFive, 2 hides the label and all
     * four, and any other value hides radioFour and radioFive.
     */
    private fun updateControlVisibility(mainWorkMode: Int) {
        when (mainWorkMode) {
            0 -> {
                binding!!.textOne.visibility = View.VISIBLE
                binding!!.radioSix.visibility = View.VISIBLE
                binding!!.radioThree.visibility = View.VISIBLE
                binding!!.radioFour.visibility = View.VISIBLE
                binding!!.radioFive.visibility = View.VISIBLE
            }

            1 -> {
                binding!!.textOne.visibility = View.VISIBLE
                binding!!.radioSix.visibility = View.VISIBLE
                binding!!.radioThree.visibility = View.VISIBLE
                binding!!.radioFour.visibility = View.VISIBLE
                binding!!.radioFive.visibility = View.GONE
            }

            2 -> {
                binding!!.textOne.visibility = View.GONE
                binding!!.radioSix.visibility = View.GONE
                binding!!.radioThree.visibility = View.GONE
                binding!!.radioFour.visibility = View.GONE
                binding!!.radioFive.visibility = View.GONE
            }

            else -> {
                binding!!.textOne.visibility = View.VISIBLE
                binding!!.radioSix.visibility = View.VISIBLE
                binding!!.radioThree.visibility = View.VISIBLE
                binding!!.radioFour.visibility = View.GONE
                binding!!.radioFive.visibility = View.GONE
            }
        }
    }

    /**
     * Replaces the main spinner's items with getSubModesOf(mode). If workMode is null or its main
     * mode is not among them, the first entry is selected and written into workMode, for example
     * values [2, 3] with main mode 1 give main mode 2.
     */
    private fun loadMainModeOptions(mode: WorkModeItem) {
        val filtered = viewModel?.getSubModesOf(mode)
        filtered?.let {
            binding!!.spinnerOne.setItems(it)
            var inValidList = false
            for (item in it) {
                if (workMode != null && item.value == workMode!!.mainWorkMode) {
                    inValidList = true
                    break
                }
            }
            Logcat.d(TAG, "valid list: $filtered, main work mode: ${workMode?.mainWorkMode} inValidList: $inValidList")
            if (!inValidList) {
                // The index is looked up in the full mainModeOptions list, not in the filtered
                // list.
                val index = mainModeOptions.indexOf(filtered[0])
                binding!!.spinnerOne.setSelection(index)
                workMode?.mainWorkMode = filtered[0].value
            }
        }
    }

    /**
     * Same as loadMainModeOptions, for the sub spinner with getMainModesOf(mode) and
     * workMode.subWorkMode.
     */
    private fun loadSubModeOptions(mode: WorkModeItem) {
        val filterSubList = viewModel?.getMainModesOf(mode)
        filterSubList?.let {
            binding!!.spinnerTwo.setItems(it)
            var inValidList = false
            for (item in it) {
                if (workMode != null && item.value == workMode!!.subWorkMode) {
                    inValidList = true
                    break
                }
            }
            Logcat.d(TAG, "valid list: $it, sub work mode: ${workMode?.subWorkMode} inValidList: $inValidList")
            if (!inValidList) {
                val index = subModeOptions.indexOf(it[0])
                binding!!.spinnerTwo.setSelection(index)
                workMode?.subWorkMode = it[0].value
            }
        }
    }

    /**
     * Throws when called outside the view's lifetime.
     */
    fun requireBinding(): ParamDialogBinding = binding!!
}
