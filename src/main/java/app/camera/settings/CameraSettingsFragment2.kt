package app.camera.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import app.ui.binding.ScrollDetailBinding
import app.callback.ConfigListener
import app.callback.ToggleListener
import com.selrevio.imagetransmission.log.Logcat
import camera.control.GimbalZoomInfo
import camera.control.TripodConfig

/**
 * Settings panel for the camera at cameraIndex. setupViews copies the session's stored state into
 * the views, and the radio-group listeners added in onViewStateRestored send the user's changes
 * back.
 */
class CameraSettingsFragment2 : CameraFragment(), ToggleListener, ConfigListener {

    public override fun getFileView(): View? {
        return firstRow
    }

    private var binding: ScrollDetailBinding? = null

    var firstRow: View? = null
    var secondRow: View? = null

    public fun getBinding(): ScrollDetailBinding {
        // Throws if called before onCreateView or after onDestroyView, because binding is null
        // outside that window.
        return binding!!
    }

    public override fun getUpdateView(): View? {
        return getBinding().button
    }

    public override fun getFormatView(): View? {
        return secondRow
    }

    private fun setupViews() {
        cameraSession?.addTripodConfigListener(this)
        cameraSession?.addModeListener(this)

        cameraSession?.setCameraOptionA(cameraIndex)

        setSwitchBootRecord(getBinding().footerText)
        firstRow = getBinding().imageView
        secondRow = getBinding().detailText

        // A null session counts as not selected.
        getSwitchBootRecord().setSelected(cameraSession?.isCameraFlag(cameraIndex) == true)

        // always listen for changes to boot with recording
        getSwitchBootRecord().setOnClickListener(this)

        setFirmwareText(getBinding().bodyText)

        val format: String =
            getResources().getString(R.string.text_firmware, cameraSession?.getCameraName(cameraIndex))
        getFirmwareText().setText(format)
        val info: GimbalZoomInfo? = cameraSession?.getCameraInfo(cameraIndex)
        if (info != null) {
            val formattedVal: String =
                getResources().getString(R.string.text_gimbal, info.getGimbalVersion())
            getBinding().valueText.setText(formattedVal)
        }

        // check the option matching the stored value of camera parameter 0
        val transferMode: Int? = cameraSession?.getCameraParameter(cameraIndex, 0)
        // A null session or a value outside 1..4 leaves every option unchecked.
        when (transferMode) {
            1 -> getBinding().optionF.setChecked(true)
            2 -> getBinding().optionC.setChecked(true)
            3 -> getBinding().optionD.setChecked(true)
            4 -> getBinding().optionE.setChecked(true)
        }

        // we need to know the tripod configuration
        val config: TripodConfig? = cameraSession!!.getTripodConfig(cameraIndex)
        Logcat.d("Tripod config: $config")

        if (config != null) {
            when (config.getGimbalMotionMode()) {
                1 -> getBinding().optionA.setChecked(true)
                2 -> getBinding().optionB.setChecked(true)
            }
        }
        // Parameter 1 is the one the groupC listener writes with the values 1 or 2.
        val type: Int = cameraSession!!.getCameraParameter(cameraIndex, 1)
        Logcat.d("resolution type: $type")
        when (type) {
            1 -> getBinding().optionH.setChecked(true)
            2 -> getBinding().optionG.setChecked(true)
        }
    }

    public override fun onToggled2(isEnabled: Boolean) {
        getSwitchBootRecord().setSelected(isEnabled)
    }

    public override fun onConfigChanged(config: TripodConfig) {
        // Only modes 1 and 2 have an option here. Any other mode leaves the selection unchanged.
        when (config.getGimbalMotionMode()) {
            1 -> {
                if (getBinding().optionA.isChecked() != true) {
                    getBinding().optionA.setChecked(true)
                }
            }
            2 -> {
                if (getBinding().optionB.isChecked() != true) {
                    getBinding().optionB.setChecked(true)
                }
            }
        }
    }

    public override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.getId()) {
            R.id.switch_boot_record -> {
                // This sends the inverse of the current selection and does not change the switch.
                // The switch follows the device through onToggled2.
                cameraSession?.setCameraOptionN(cameraIndex, !view.isSelected())
            }
            R.id.option_N -> {
                cameraSession?.setCameraFeatureEnabled(cameraIndex, !view.isSelected())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (cameraSession != null) {
            cameraSession?.refreshCameraState(cameraIndex)
        }
    }

    public override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is not attached to container here, because the fragment returns the root
        // itself.
        binding = ScrollDetailBinding.inflate(inflater, container, false)
        // binding must be assigned before this call, since setupViews reads every view through
        // getBinding().
        setupViews()
        return binding?.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cameraSession?.removeTripodConfigListener(this)
        cameraSession?.removeModeListener(this)
        getBinding().groupC.setOnCheckedChangeListener(null)
        getBinding().groupB.setOnCheckedChangeListener(null)
        getBinding().groupA.setOnCheckedChangeListener(null)
        // binding is cleared last so the getBinding() calls above can still reach the views.
        binding = null
    }

    public override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        Logcat.d(TAG, "onViewStateRestored...")

        // The listeners are attached only after super.onViewStateRestored. Checks made in
        // setupViews or restored from saved state therefore send no commands to the camera.
        getBinding().groupA.setOnCheckedChangeListener { radioGroup: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                R.id.radio_option_D -> {
                    cameraSession!!.setCameraMode(cameraIndex, 4)
                }
                R.id.radio_option_E -> {
                    cameraSession!!.setCameraMode(cameraIndex, 5)
                }
            }
        }
        getBinding().groupC.setOnCheckedChangeListener { radioGroup: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                R.id.option_1 -> {
                    cameraSession!!.setCameraParameter(cameraIndex, 1, 1)
                }
                R.id.option_2 -> {
                    cameraSession!!.setCameraParameter(cameraIndex, 1, 2)
                }
            }
        }
        // Parameter 0 takes the values 1..4, the same range setupViews reads back into the
        // options.
        getBinding().groupB.setOnCheckedChangeListener { radioGroup: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                R.id.radio_option_H -> {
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
    }
}
