package app.camera.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.ScrollView
import app.ui.binding.RadioPanelLightBinding
import app.callback.ConfigListener
import app.callback.DeviceStateListener
import app.callback.ToggleListener
import com.selrevio.imagetransmission.log.Logcat
import camera.control.GimbalZoomInfo
import camera.control.TripodConfig

/**
 * Settings panel for the gimbal camera. Besides the mode and tripod listeners, it listens to
 * device state to switch which motion-mode options are visible.
 */
class GimbalSettingsFragment : CameraFragment(), ToggleListener, ConfigListener,
    DeviceStateListener {

    public override fun getFileView(): View? {
        return firstRow
    }

    private var binding: RadioPanelLightBinding? = null

    var firstRow: View? = null
    var secondRow: View? = null

    public fun getBinding(): RadioPanelLightBinding {
        return binding!!
    }

    public override fun getFormatView(): View? {
        return secondRow
    }

    private fun setupViews() {
        setSwitchBootRecord(getBinding().textLabelF)
        setFirmwareText(getBinding().textLabelB)
        firstRow = getBinding().imageView
        secondRow = getBinding().textLabelC

        // always listen for changes in the state
        cameraSession?.addModeListener(this)
        cameraSession?.addTripodConfigListener(this)
        cameraSession?.addCameraListener(this)
        cameraSession?.setCameraOptionA(cameraIndex)

        // A null session counts as not selected.
        getSwitchBootRecord().setSelected(cameraSession?.isCameraFlag(cameraIndex) == true)

        val format: String =
            getResources().getString(R.string.text_firmware, cameraSession?.getCameraName(cameraIndex))
        getFirmwareText().setText(format)

        val info: GimbalZoomInfo? = cameraSession?.getCameraInfo(cameraIndex)
        if (info != null) {
            var formattedVal: String =
                getResources().getString(R.string.text_gimbal, info.getGimbalVersion())
            getBinding().textLabelE.setText(formattedVal)
            formattedVal =
                getResources().getString(R.string.text_zoom, info.getZoomVersion())
            getBinding().textLabelH.setText(formattedVal)
        }

        // check the option matching the stored value of camera parameter 0
        val transferMode: Int? = cameraSession?.getCameraParameter(1, 0)
        // A null result or a value outside 1..4 leaves every option unchecked.
        when (transferMode) {
            1 -> getBinding().radioOptionG.setChecked(true)
            2 -> getBinding().radioOptionD.setChecked(true)
            3 -> getBinding().radioOptionE.setChecked(true)
            4 -> getBinding().radioOptionF.setChecked(true)
        }

        // always listen for changes to boot with recording
        getSwitchBootRecord().setOnClickListener(this)

        // we need to know the tripod configuration
        val config: TripodConfig? = cameraSession!!.getTripodConfig(1)
        Logcat.d("Tripod config: $config")
        if (config != null) {
            // Mode 2 has no option in this panel, so it is only logged and the selection stays as
            // it was.
            when (config.getGimbalMotionMode()) {
                0 -> getBinding().radioOptionC.setChecked(true)
                1 -> getBinding().radioOptionB.setChecked(true)
                2 -> Logcat.w(TAG, "invalid mode for zr30-d")
                3 -> getBinding().radioOptionA.setChecked(true)
            }
        }

        // A title is shown only when the arguments carry KEY_TITLE, as newInstance sets it.
        if (getArguments() != null && getArguments()?.getString(KEY_TITLE) != null) {
            getBinding().textLabelG.setText(getArguments()?.getString(KEY_TITLE))
        }
    }

    public override fun onToggled2(isEnabled: Boolean) {
        getSwitchBootRecord().setSelected(isEnabled)
    }

    /**
     * The visible options follow the state. When true, only radioOptionA (mode 3) is shown. When
     * false, radioOptionC and radioOptionB (modes 0 and 1) are shown.
     */
    fun updateModeVisibility(isIosMode: Boolean) {
        if (isIosMode) {
            getBinding().radioOptionC.setVisibility(View.GONE)
            getBinding().radioOptionB.setVisibility(View.GONE)
            getBinding().radioOptionA.setVisibility(View.VISIBLE)
        } else {
            getBinding().radioOptionC.setVisibility(View.VISIBLE)
            getBinding().radioOptionB.setVisibility(View.VISIBLE)
            getBinding().radioOptionA.setVisibility(View.GONE)
        }
    }

    public override fun onActiveChanged(active: Boolean) {
        updateModeVisibility(active)
    }

    public override fun onStatusChanged(status: Int) {
        TODO("Not yet implemented")
    }

    public override fun onConfigChanged(config: TripodConfig) {
        // Uses the same mode-to-option mapping as setupViews. Mode 2 is only logged.
        when (config.getGimbalMotionMode()) {
            1 -> {
                if (getBinding().radioOptionB.isChecked() != true) {
                    getBinding().radioOptionB.setChecked(true)
                }
            }
            0 -> {
                if (getBinding().radioOptionC.isChecked() != true) {
                    getBinding().radioOptionC.setChecked(true)
                }
            }
            2 -> Logcat.w(TAG, "invalid mode for zr30-d")
            3 -> {
                if (getBinding().radioOptionA.isChecked() != true) {
                    getBinding().radioOptionA.setChecked(true)
                }
            }
        }
    }

    public override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.getId()) {
            // This sends the inverse of the current selection. The switch itself is updated
            // through onToggled2.
            R.id.switch_boot_record -> cameraSession?.setCameraOptionN(
                cameraIndex,
                view.isSelected() != true
            )
        }
    }

    public override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RadioPanelLightBinding.inflate(inflater, container, false)
        val rootView: ScrollView = getBinding().getRoot()
        // binding must be assigned before this call, since setupViews reads every view through
        // getBinding().
        setupViews()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logcat.d(TAG, "onDestroy...")
        cameraSession?.removeModeListener(this)
        cameraSession?.removeTripodConfigListener(this)
        // This removes each of the three listeners that setupViews registered.
        cameraSession?.removeCameraListener(this)
        getBinding().radioGroupA.setOnCheckedChangeListener(null)
        getBinding().radioGroupB.setOnCheckedChangeListener(null)
        binding = null
    }

    public override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        Logcat.d(TAG, "onViewStateRestored...")
        // The listeners are added after state restoration, so restored or preset checks don't send
        // commands.
        getBinding().radioGroupA.setOnCheckedChangeListener { radioGroup: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                R.id.radio_option_D -> {
                    cameraSession!!.setCameraMode(cameraIndex, 4)
                }
                R.id.radio_option_E -> {
                    cameraSession!!.setCameraMode(cameraIndex, 5)
                }
                R.id.radio_option_F -> {
                    cameraSession!!.setCameraMode(cameraIndex, 3)
                }
            }
        }
        getBinding().radioGroupB.setOnCheckedChangeListener { radioGroup: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                R.id.radio_option_H -> {
                    // Parameter 0 takes the values 1..4, matching what setupViews reads back.
                    cameraSession!!.setCameraParameter(cameraIndex, 0, 2)
                }
                R.id.radio_option_K -> {
                    cameraSession!!.setCameraParameter(cameraIndex, 0, 3)
                }
                R.id.radio_option_J -> {
                    cameraSession!!.setCameraParameter(cameraIndex, 0, 4)
                }
                R.id.radio_option_I -> {
                    cameraSession!!.setCameraParameter(cameraIndex, 0, 1)
                }
            }
        }
    }

    companion object {
        private val TAG: String = "javaClass"

        private const val KEY_TITLE: String = "key_title"
        /**
         * The title goes into the arguments Bundle, which the fragment keeps when it is recreated.
         * setupViews then reads it back under KEY_TITLE.
         */
        fun newInstance(title: String): GimbalSettingsFragment {
            val fragment: GimbalSettingsFragment = GimbalSettingsFragment()
            val bundle: Bundle = Bundle()
            bundle.putString(KEY_TITLE, title)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
