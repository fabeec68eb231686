package app.camera.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.callback.IndexListener
import app.callback.ConfigListener
import app.callback.LimitListener
import app.callback.DeviceStateListener
import app.callback.CameraStateListener
import app.camera.mode.NamedValue
import camera.control.CameraWorkMode
import camera.control.TripodConfig
import camera.control.ThermalPoint
import app.camera.items.WorkModeItem
import app.camera.items.ResolutionItem
import com.selrevio.imagetransmission.R
import com.selrevio.imagetransmission.log.Logcat
import com.selrevio.imagetransmission.ui.fragment.SpinnerView
import dialog.CommAlertDialog
import dialog.MessageDialog
import app.ui.binding.ParamFormBinding
import java.lang.ref.WeakReference

class CameraSettingsFragment4 : BaseFragment(), CameraStateListener, ConfigListener,
    LimitListener, DeviceStateListener, IndexListener {

    private val primaryItems = mutableListOf<WorkModeItem>()
    private val secondaryItems = mutableListOf<WorkModeItem>()
    private val indexItems = mutableListOf<ResolutionItem>()

    private var checkedId: Int? = null

    /**
     * binding is non-null only between onCreateView and onDestroyView, so this may be called only
     * within that window.
     */
    override fun getContainerView(): View? {
        return binding!!.container
    }

    override fun getFormatView(): View? {
        return formatView
    }

    override fun getUpdateView(): View? {
        return anchorView
    }

    private var binding: ParamFormBinding? = null
    private var tripodConfig: TripodConfig? = null
    private var workMode: CameraWorkMode? = null

    private var anchorView: View? = null
    private var formatView: View? = null
    private var viceRecordView: View? = null
    private var thermalToggleView: View? = null

    private var alertDialog: CommAlertDialog? = null
    private var progressDialog: MessageDialog? = null

    companion object Companion {
        val TAG: String = "javaClass"
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Removes the same five listeners that initViews adds, before binding is cleared. Their
     * callbacks dereference binding with !!.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Logcat.d(TAG, "onDestroyView...")
        getCamera()?.removeModeListener(this)
        getCamera()?.removeTripodConfigListener(this)
        getCamera()?.removeThermalRangeListener(this)
        getCamera()?.removeCameraListener(this)
        getCamera()?.removeTrackListener(this)
        binding!!.groupOne.setOnCheckedChangeListener(null)
        binding!!.groupTwo.setOnCheckedChangeListener(null)
        binding!!.groupFive.setOnCheckedChangeListener(null)

        binding = null
        tripodConfig = null
        workMode = null
        checkedId = null
    }

    /**
     * The lists are cleared only here, not in onDestroyView, so a recreated view reuses the items
     * loaded in onCreate.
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
        binding = ParamFormBinding.inflate(inflater, container, false)
        initViews()
        return binding?.root
    }

    /**
     * Fills the item lists before onCreateView, so initViews can hand them to the spinners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getSubOptions()
    }

    /**
     * Each toggle sends the opposite of the view's current selected state and does not flip it
     * here. The new state arrives from the camera, for example linkZoomView through
     * onConfigChanged. textEleven instead sets camera mode 10, and its selection follows
     * onAutoChanged.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        val id = v?.id
        when (id) {
            R.id.button_copy -> {
                getCamera()?.setCameraOptionN(getDefaultCameraIndex(), !v!!.isSelected)
            }
            R.id.imageView -> {
                getCamera()?.setCameraOptionQ(getDefaultCameraIndex(), !v!!.isSelected)
            }
            R.id.textFive -> {
                getCamera()?.setCameraOptionF(getDefaultCameraIndex(), !v!!.isSelected)
            }
            R.id.textThirteen -> {
                getCamera()?.setCameraOptionR(getDefaultCameraIndex(), !v!!.isSelected)
            }
            R.id.linkZoomView -> {
                getCamera()?.setCameraOptionG(getDefaultCameraIndex(), !v!!.isSelected)
            }
            R.id.textEleven -> {
                getCamera()?.setCameraMode(getDefaultCameraIndex(), 10)
            }
        }
    }

    /**
     * Values other than 0, 1 and 2 leave the group unchanged.
     */
    override fun onCountChanged(count: Int) {
        when (count) {
            0 -> binding!!.radioSix.isChecked = true
            1 -> binding!!.radioFive.isChecked = true
            2 -> binding!!.radioSeven.isChecked = true
        }
    }

    /**
     * The config is stored even when the view is gone. The isChecked guards avoid re-checking a
     * button that is already checked. Mapping: 0 = radioFour, 1 = radioTwo, 2 = radioThree, 3 =
     * radioOne. Any other type leaves the selection unchanged. Keep this mapping in sync with
     * initViews.
     */
    override fun onConfigChanged(config: TripodConfig) {
        Logcat.d(TAG, "onTripodConfigChanged config: $config")
        this.tripodConfig = config
        if (binding == null) {
            return
        }
        val type = config.getType().toInt()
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

        binding!!.linkZoomView.isSelected = config.isLinkZoom()
    }

    override fun onAutoChanged(enable: Boolean) {
        binding!!.textEleven.isSelected = enable
    }

    override fun onEnabledChanged2(enable: Boolean) {
        getSwitchBootRecord().isSelected = enable
    }

    override fun onTripodModeChanged(enabled: Boolean) {
        setTripodPanelVisible(enabled)
    }

    override fun onStatusChanged(status: Int) {
    }

    override fun onLimitChanged(max: ThermalPoint, min: ThermalPoint) {
    }

    override fun onIndexChanged(index: Int) {
        dismissDialog()
    }

    /**
     * Checked-change listeners are attached here, after initViews has set the initial radio states
     * and after super has restored view state. That way neither of those programmatic checks sends
     * a command to the camera.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        Logcat.d(TAG, "onViewStateRestored...")
        binding!!.groupOne.setOnCheckedChangeListener { _, id ->
            when (id) {
                R.id.radio_nine -> getCamera()!!.setCameraMode(getDefaultCameraIndex(), 5)
                R.id.radio_ten -> getCamera()!!.setCameraMode(getDefaultCameraIndex(), 4)
                R.id.radio_eleven -> getCamera()!!.setCameraMode(getDefaultCameraIndex(), 3)
            }
        }
        binding!!.groupThree.setOnCheckedChangeListener { _, id ->
            when (id) {
                R.id.radioOptionC -> getCamera()?.setSubOption(getDefaultCameraIndex(), 0, 1)
                R.id.radioOptionD -> getCamera()?.setSubOption(getDefaultCameraIndex(), 0, 4)
                2131362337 -> getCamera()?.setSubOption(getDefaultCameraIndex(), 0, 3)
                2131362336 -> getCamera()?.setSubOption(getDefaultCameraIndex(), 0, 2)
            }
        }
        binding!!.groupTwo.setOnCheckedChangeListener { _, id ->
            when (id) {
                2131362327 -> getCamera()?.setSubOption(getDefaultCameraIndex(), 1, 1)
                R.id.radio_eight -> getCamera()?.setSubOption(getDefaultCameraIndex(), 1, 2)
            }
        }
        binding!!.groupFour.setOnCheckedChangeListener { _, id ->
            when (id) {
                2131362328 -> getCamera()?.setSubOption(getDefaultCameraIndex(), 2, 1)
                2131362325 -> getCamera()?.setSubOption(getDefaultCameraIndex(), 2, 2)
            }
        }
        binding!!.groupSeven.setOnCheckedChangeListener { _, id ->
            if (progressDialog == null) {
                progressDialog =
                    MessageDialog.Builder(WeakReference(context)).setTitle(getString(R.string.executing))
                        .build()
            }
            when (id) {
                R.id.radio_five -> {
                    // The isPressed check means only a user touch sends option C. onCountChanged
                    // checks these buttons in code when the camera reports a count, and without
                    // this guard each report would be sent back to the camera. Value mapping:
                    // radioSix = 0, radioFive = 1, radioSeven = 2, the same as in onCountChanged.
                    if (binding!!.radioFive.isPressed) {
                        getCamera()!!.setCameraOptionC(getDefaultCameraIndex(), 1)
                        showProgressDialog()
                    }
                }
                R.id.radio_six -> {
                    if (binding!!.radioSix.isPressed) {
                        getCamera()!!.setCameraOptionC(getDefaultCameraIndex(), 0)
                        showProgressDialog()
                    }
                }
                R.id.radio_seven -> {
                    if (binding!!.radioSeven.isPressed) {
                        getCamera()!!.setCameraOptionC(getDefaultCameraIndex(), 2)
                    }
                }
            }
        }

        binding!!.groupFive.setOnCheckedChangeListener { _, id ->
            Logcat.d(TAG, "thermal data changed")
            // The dialog is built on the first change and reused after that, so later changes only
            // reset the title before the listeners are replaced.
            if (alertDialog == null) {
                showErrorDialog(R.string.success)
            } else {
                alertDialog!!.setTitle(R.string.success)
            }
            // The camera command is sent only when the user confirms. The lambda captures the id
            // from this change, so each change replaces the previous pending choice.
            alertDialog?.setConfirmListener {
                when (id) {
                    R.id.radio_seventeen -> getCamera()?.setCameraOptionI(getDefaultCameraIndex(), 0)
                    R.id.radio_eighteen -> getCamera()?.setCameraOptionI(getDefaultCameraIndex(), 1)
                }
            }
            alertDialog?.setCancelListener {
                // Restore the previous selection when the change is cancelled
                if (checkedId != null) {
                    // checkedId is set only by setThermalChecked. If no thermal value has arrived
                    // yet, cancelling leaves the new selection in place.
                    binding!!.groupFive.check(checkedId!!)
                }
            }
            refreshAlertFragment()
        }
        binding!!.groupSix.setOnCheckedChangeListener { _, id ->
            when (id) {
                R.id.radio_twenty -> {
                    getCamera()?.setCameraOptionJ(getDefaultCameraIndex(), 1)
                }
                R.id.radio_twenty_one -> {
                    getCamera()?.setCameraOptionJ(getDefaultCameraIndex(), 0)
                }
            }
        }
    }

    fun initViews() {
        getCamera()?.addModeListener(this)
        getCamera()?.addTripodConfigListener(this)
        getCamera()?.addThermalRangeListener(this)
        getCamera()?.addCameraListener(this)
        getCamera()?.addTrackListener(this)
        // These requests are made after the five listeners are registered, so the camera's replies
        // reach this fragment's callbacks.
        getCamera()?.setCameraOptionA(getDefaultCameraIndex())
        getCamera()?.setCameraOptionK(getDefaultCameraIndex())
        getCamera()?.setCameraOptionL(getDefaultCameraIndex())
        getCamera()?.setCameraOptionB(getDefaultCameraIndex())
        getCamera()?.setCameraOptionH(getDefaultCameraIndex())
        getCamera()?.setCameraOptionD(getDefaultCameraIndex())

        setFirmwareText(binding!!.firmware)

        // These views are what getUpdateView and getFormatView return.
        anchorView = binding!!.imageView
        formatView = binding!!.textFive

        getTitleView().text = resources.getString(
            R.string.desc_access_rtsp,
            getCamera()?.getCameraName(
                getDefaultCameraIndex()
            )
        )

        // The zoom text is set only when zoom info is available.
        getCamera()?.getGimbalZoomInfo(getDefaultCameraIndex())?.run {
            binding!!.textSeven.text = resources.getString(R.string.desc_zoom_ratio, this.gimbalVersion)
        }
        val cameraOption = getCamera()?.getCameraOption(1, 0)
        when (cameraOption) {
            1 -> binding!!.radioFifteen.isChecked = true
            2 -> binding!!.radioTwelve.isChecked = true
            3 -> binding!!.radioThirteen.isChecked = true
            4 -> binding!!.radioFourteen.isChecked = true
        }
        setSwitchBootRecord(binding!!.switchBootRecord)

        viceRecordView = binding!!.textFourteen
        viceRecordView?.setOnClickListener(this)
        viceRecordView?.isSelected = getCamera()?.isStreamActive() == true

        getSwitchBootRecord().isSelected = getCamera()?.isCameraFlag(getDefaultCameraIndex()) == true
        getSwitchBootRecord().setOnClickListener(this)

        binding!!.linkZoomView.setOnClickListener(this)
        binding!!.textEleven.setOnClickListener(this)

        binding!!.spinnerThree.updateItems(indexItems)
        binding!!.spinnerThree.setSpinnerListener(object : SpinnerView.SpinnerListener {
            override fun onItemSelected(bean: NamedValue) {
                getCamera()?.setCameraOptionS(getDefaultCameraIndex(), (bean as ResolutionItem).getValue())
            }
        })

        getViewModel()?.getColorSelection()?.observe(viewLifecycleOwner) { item ->
            val index = findCameraIndex(item.getValue())
            binding!!.spinnerThree.setSelection(index)
        }

        getViewModel()?.getWorkModeLiveData()?.observe(viewLifecycleOwner) { mode ->
            applyWorkMode(mode)
        }

        binding!!.spinnerOne.updateItems(primaryItems)
        binding!!.spinnerTwo.updateItems(secondaryItems)

        binding!!.spinnerOne.setSpinnerListener(object : SpinnerView.SpinnerListener {
            override fun onItemSelected(bean: NamedValue) {
                Logcat.d(TAG, "onSelected, bean: $bean")
                val primary = bean as WorkModeItem
                // applySecondaryItem runs first, so it may replace workMode's sub mode with one
                // that is valid for the new main mode. Option P is then sent with that adjusted
                // sub mode. Nothing is sent until a workMode has arrived.
                applySecondaryItem(primary)

                val second = workMode?.getSubWorkMode()
                if (second != null) {
                    getCamera()?.setCameraOptionP(getDefaultCameraIndex(), primary.getValue(), second)
                }

                updatePrimaryModeVisibility(primary.getValue())
            }
        })

        binding!!.spinnerTwo.setSpinnerListener(object : SpinnerView.SpinnerListener {
            override fun onItemSelected(bean: NamedValue) {
                val second = bean as WorkModeItem
                // applyPrimaryItem runs first, so it may reset workMode's main mode before option
                // P is sent with it.
                applyPrimaryItem(second)

                val primary = workMode?.getMainWorkMode()
                if (primary != null) {
                    getCamera()?.setCameraOptionP(getDefaultCameraIndex(), primary, second.getValue())
                }

                updateSecondaryVisibility(second.getValue())
            }
        })

        val resolutionType =
            getCamera()?.getCameraOption(getDefaultCameraIndex(), 1)
        Logcat.d("resolution type: $resolutionType")
        when (resolutionType) {
            1 -> binding!!.radioEight.isChecked = true
            2 -> binding!!.radioNine.isChecked = true
        }

        val resolutionSubType =
            getCamera()?.getCameraOption(getDefaultCameraIndex(), 2)
        Logcat.d("resolution subType: $resolutionSubType")
        when (resolutionSubType) {
            1 -> binding!!.radioEleven.isChecked = true
            2 -> binding!!.radioTen.isChecked = true
        }

        tripodConfig = getCamera()!!.getLensConfig(1)
        Logcat.d(TAG, "Tripod config: $tripodConfig")
        tripodConfig?.run {
            // Same type-to-button mapping as onConfigChanged.
            when (this.getType().toInt()) {
                0 -> binding!!.radioFour.isChecked = true
                1 -> binding!!.radioTwo.isChecked = true
                2 -> binding!!.radioThree.isChecked = true
                3 -> binding!!.radioOne.isChecked = true
            }
            binding!!.linkZoomView.isSelected = this.isLinkZoom()
        }

        getViewModel()?.getViceRecording()?.observe(viewLifecycleOwner) { state ->
            Logcat.d(TAG, "onViceRecordState, state: $state, thread: ${Thread.currentThread()}")
            viceRecordView?.isSelected = state
        }

        val colorSelection = getViewModel()?.getThermalData()?.value
        Logcat.d(TAG, "thermal data $colorSelection")
        colorSelection?.run {
            // Applies the value already held before observing, so the radios are set during
            // initViews.
            setThermalChecked(this)
        }

        getViewModel()?.getThermalData()?.observe(viewLifecycleOwner) { index ->
            Logcat.d(TAG, "get thermal data, $index")
            setThermalChecked(index)
        }

        val enable = getViewModel()?.getCameraOnline()?.value
        enable?.run {
            setRecordIndicatorVisible(this)
        }

        getViewModel()?.getCameraOnline()?.observe(viewLifecycleOwner) { enable ->
            setRecordIndicatorVisible(enable)
        }

        thermalToggleView = binding!!.textTwelve
        thermalToggleView?.setOnClickListener(this)

        getViewModel()?.getCameraBusy()?.observe(viewLifecycleOwner) { enable ->
            thermalToggleView?.isSelected = enable
        }

        val capturedTemperature = getViewModel()?.getTemperature()?.value
        capturedTemperature?.run {
            setThermalSelection(this)
        }

        getViewModel()?.getTemperature()?.observe(viewLifecycleOwner) { index ->
            setThermalSelection(index)
        }
    }

    fun getSubOptions() {
        primaryItems.clear()
        secondaryItems.clear()
        getViewModel()?.getMainWorkModes()?.run {
            primaryItems.addAll(this)
        }
        getViewModel()?.getSecondaryWorkModes()?.run {
            secondaryItems.addAll(this)
        }
        getViewModel()?.getThermalColors()?.run {
            indexItems.clear()
            indexItems.addAll(this)
        }
    }

    /**
     * Spinners are moved only when a matching value exists. Otherwise they keep their current
     * selection, but visibility is still updated from the mode.
     */
    fun applyWorkMode(mode: CameraWorkMode) {
        Logcat.d(TAG, "onWorkMode: $mode")
        workMode = mode

        for (i in 0 until primaryItems.size) {
            if (primaryItems[i].getValue() == mode.getMainWorkMode()) {
                binding!!.spinnerOne.setSelection(i)
                break
            }
        }
        for (i in 0 until secondaryItems.size) {
            if (secondaryItems[i].getValue() == mode.getSubWorkMode()) {
                binding!!.spinnerTwo.setSelection(i)
                break
            }
        }

        updatePrimaryModeVisibility(mode.getMainWorkMode())
        updateSecondaryVisibility(mode.getSubWorkMode())
    }

    /**
     * When visible is true, radioOne (type 3) is the only type button shown. When false, it is
     * hidden and the other three are shown.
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
     * 0 shows all four radios, 1 hides radioFourteen, 2 hides the whole block including groupTwo,
     * and any other value shows only radioFifteen and radioTwelve.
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
     * Limits spinnerOne to the modes returned for the chosen item. If workMode's main mode is not
     * among them, or workMode is null, the first entry is selected and written into workMode.
     * validList must be non-empty, and validList[0] must also be in primaryItems for indexOf to
     * find a position.
     */
    fun applyPrimaryItem(primary: WorkModeItem) {
        val validList = getViewModel()?.getSubModesOf(primary)
        if (validList != null) {
            // Restrict the main spinner to the valid modes; fall back to the first one
            binding!!.spinnerOne.setItems(validList)
            var inValidList = false
            for (item in validList) {
                inValidList = (item.getValue() == workMode?.getMainWorkMode())
                if (inValidList) break
            }
            Logcat.d(TAG, "valid list: $validList, main work mode: ${workMode?.getMainWorkMode()} inValidList: $inValidList")
            if (!inValidList) {
                val position = primaryItems.indexOf(validList[0])
                binding!!.spinnerOne.setSelection(position)
                workMode?.setMainWorkMode(validList[0].getValue())
            }
        }
    }

    /**
     * Only mode 2 hides groupFour and its label. Every other value shows them.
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
     * Mirror of applyPrimaryItem for spinnerTwo and workMode's sub mode. The same non-empty and
     * membership requirements apply.
     */
    fun applySecondaryItem(second: WorkModeItem) {
        val validList = getViewModel()?.getMainModesOf(second)
        if (validList != null) {
            // Restrict the sub spinner to the valid modes; fall back to the first one
            binding!!.spinnerTwo.setItems(validList)
            var inValidList = false
            for (item in validList) {
                inValidList = (item.getValue() == workMode?.getSubWorkMode())
                if (inValidList) break
            }
            Logcat.d(TAG, "valid list: $validList, sub work mode: ${workMode?.getSubWorkMode()} inValidList: $inValidList")
            if (!inValidList) {
                val position = secondaryItems.indexOf(validList[0])
                binding!!.spinnerTwo.setSelection(position)
                workMode?.setSubWorkMode(validList[0].getValue())
            }
        }
    }

    /**
     * Records the checked id so that cancelling the groupFive alert can restore it. Values other
     * than 0 and 1 change nothing.
     */
    fun setThermalChecked(which: Int) {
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
    }

    fun setThermalSelection(which: Int) {
        when (which) {
            0 -> binding!!.radioEighteen.isChecked = true
            1 -> binding!!.radioNineteen.isChecked = true
        }
    }

    /**
     * Any fragment already under the "alert" tag is removed in the same transaction that shows the
     * dialog, so at most one alert is attached at a time.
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

    fun dismissDialog() {
        progressDialog?.run {
            dismiss()
        }
    }

    /**
     * A leftover progress fragment is removed and committed before the dialog is shown again under
     * the same tag.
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

    private fun showErrorDialog(errorMessage: Int) {
        val displayMetrics = resources.displayMetrics
        val widthPixels = displayMetrics.widthPixels
        // Width is 60% of the screen width, and height is scaled by the same ratio so the dialog
        // keeps the screen's aspect ratio. For a 1080x2400 screen, width = 648 and height = 2400 *
        // 648 / 1080 = 1440. The multiplication comes before the integer division, so precision is
        // lost only once.
        val finalWidth = (widthPixels * 0.6).toInt()    // 设置dialog宽度为屏宽的60%
        val finalHeight = displayMetrics.heightPixels * finalWidth / widthPixels
        alertDialog =
            CommAlertDialog.Builder().setTitle(getString(errorMessage)).isCancelable(false)
                .setWidth(finalWidth).setHeight(finalHeight).setCancelOnTouchOutside(false)
                .build() as CommAlertDialog
    }

    /**
     * Returns 0 when no item matches or the list is empty, so the spinner falls back to its first
     * entry.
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

    fun setRecordIndicatorVisible(supported: Boolean) {
        if (supported) {
            binding!!.recordIndicator.visibility = View.VISIBLE
        } else {
            binding!!.recordIndicator.visibility = View.GONE
        }
    }
}
