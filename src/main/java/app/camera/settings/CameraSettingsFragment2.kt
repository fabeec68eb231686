/*
 * Displays and edits one camera's settings on a scrolling detail panel. onCreate asks the camera
 * for fresh state. onCreateView inflates the layout and runs setupViews, which registers this
 * fragment for tripod-config and mode callbacks and fills the labels and radio buttons from stored
 * values. The radio-group listeners are attached only later, in onViewStateRestored, so the
 * buttons checked during setup send no commands back. Callbacks then keep the views current until
 * onDestroyView unregisters everything and drops the binding.
 */
package app.camera.settings

import com.selrevio.imagetransmission.R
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
 * Settings panel for the camera at getDefaultCameraIndex(). setupViews copies the session's stored state into
 * the views, and the radio-group listeners added in onViewStateRestored send the user's changes
 * back.
 */
class CameraSettingsFragment2 : CameraFragment(), ToggleListener, ConfigListener {

    /**
     * This is the image row stored by setupViews. It is null before onCreateView runs, and
     * onDestroyView does not clear it.
     */
    public override fun getFileView(): View? {
        return firstRow
    }

    /**
     * Non-null only between onCreateView and onDestroyView. Every view access goes through
     * getBinding, which depends on this window.
     */
    private var binding: ScrollDetailBinding? = null

    var firstRow: View? = null
    var secondRow: View? = null

    /**
     * The !! throws if this is called before onCreateView or after onDestroyView, including from a
     * camera callback that arrives once the view is gone.
     */
    public fun getBinding(): ScrollDetailBinding {
        return binding!!
    }

    public override fun getUpdateView(): View? {
        return getBinding().button
    }

    public override fun getFormatView(): View? {
        return secondRow
    }

    /**
     * Every read here uses getDefaultCameraIndex(). When camera is null, each safe call yields
     * null, so no radio button is checked and the flag view stays unselected.
     */
    private fun setupViews() {
        camera?.addTripodConfigListener(this)
        camera?.addModeListener(this)

        camera?.setCameraOptionA(getDefaultCameraIndex())

        mSwitchBootRecord = getBinding().footerText
        firstRow = getBinding().imageView
        secondRow = getBinding().detailText

        // The view is selected only when isCameraFlag returns exactly true. Both false and a null
        // camera leave it unselected.
        mSwitchBootRecord.setSelected(camera?.isCameraFlag(getDefaultCameraIndex()) == true)

        // always listen for changes to boot with recording
        mSwitchBootRecord.setOnClickListener(this)

        mTvFirmware = getBinding().bodyText

        val format: String =
            getResources().getString(R.string.text_firmware, camera?.getCameraName(getDefaultCameraIndex()))
        mTvFirmware.setText(format)
        // Without zoom info, valueText keeps its layout text.
        val info: GimbalZoomInfo? = camera?.getGimbalZoomInfo(getDefaultCameraIndex())
        if (info != null) {
            val formattedVal: String =
                getResources().getString(R.string.text_gimbal, info.gimbalVersion)
            getBinding().valueText.setText(formattedVal)
        }

        // check the option matching the stored value of camera parameter 0
        val transferMode: Int? = camera?.getCameraParam(getDefaultCameraIndex(), 0)
        // Example: a stored value of 3 checks optionD. A null value or anything outside 1 to 4
        // checks nothing and leaves the layout default.
        when (transferMode) {
            1 -> getBinding().optionF.setChecked(true)
            2 -> getBinding().optionC.setChecked(true)
            3 -> getBinding().optionD.setChecked(true)
            4 -> getBinding().optionE.setChecked(true)
        }

        // we need to know the tripod configuration
        val config: TripodConfig? = camera?.getLensConfig(getDefaultCameraIndex())
        Logcat.d("Tripod config: $config")

        if (config != null) {
            // Only motion modes 1 and 2 have a button here. Any other value leaves both unchecked.
            when (config.gimbalMotionMode.toInt()) {
                1 -> getBinding().optionA.setChecked(true)
                2 -> getBinding().optionB.setChecked(true)
            }
        }
        val type: Int? = camera?.getCameraParam(getDefaultCameraIndex(), 1)
        Logcat.d("resolution type: $type")
        // Parameter 1 maps 1 to optionH and 2 to optionG. Other values check neither.
        when (type) {
            1 -> getBinding().optionH.setChecked(true)
            2 -> getBinding().optionG.setChecked(true)
        }
    }

    /**
     * This is the only place after setup that changes the boot-record view's selection. onClick
     * sends a request but leaves the view alone until this callback reports the result.
     */
    public override fun onToggled2(isEnabled: Boolean) {
        mSwitchBootRecord.setSelected(isEnabled)
    }

    /**
     * A button is checked only when it is not already checked. Modes other than 1 and 2 are
     * ignored.
     */
    public override fun onConfigChanged(config: TripodConfig) {
        when (config.gimbalMotionMode.toInt()) {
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

    /**
     * Each branch sends the opposite of the view's current selected state. Example: a selected
     * boot-record view sends setBootRecord(index, false).
     */
    public override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.getId()) {
            mSwitchBootRecord.id -> {
                camera?.setBootRecord(getDefaultCameraIndex(), !view.isSelected())
            }
            // option_N follows the same inversion rule, toggling the feature through
            // setCameraFeatureEnabled.
            R.id.option_N -> {
                camera?.setCameraFeatureEnabled(getDefaultCameraIndex(), !view.isSelected())
            }
        }
    }

    /**
     * The state request is sent before any view exists. Replies that arrive later reach the views
     * through the listeners registered in setupViews.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (camera != null) {
            camera?.requestCameraState(getDefaultCameraIndex())
        }
    }

    public override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ScrollDetailBinding.inflate(inflater, container, false)
        setupViews()
        return binding?.getRoot()
    }

    /**
     * Listeners are removed before binding is nulled, because getBinding throws once binding is
     * null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        camera?.removeTripodConfigListener(this)
        camera?.removeModeListener(this)
        getBinding().groupC.setOnCheckedChangeListener(null)
        getBinding().groupB.setOnCheckedChangeListener(null)
        getBinding().groupA.setOnCheckedChangeListener(null)
        binding = null
    }

    /**
     * The listeners are attached after setupViews and after the framework restores checked states.
     * Neither of those programmatic checks therefore triggers a camera command; only later checks
     * do.
     */
    public override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        Logcat.d(TAG, "onViewStateRestored...")

        getBinding().groupA.setOnCheckedChangeListener { radioGroup: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                // The motion-mode buttons as setupViews reads them: optionA is mode 1 (follow,
                // function 4), optionB mode 2 (FPV, function 5).
                R.id.radioOptionB -> {
                    camera!!.setGimbalMotionMode(getDefaultCameraIndex(), 4)
                }
                R.id.radioOptionC -> {
                    camera!!.setGimbalMotionMode(getDefaultCameraIndex(), 5)
                }
            }
        }
        // groupC writes camera parameter 1: optionB sends 1 and optionA sends 2.
        getBinding().groupC.setOnCheckedChangeListener { radioGroup: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                R.id.optionB -> {
                    camera!!.setCameraParam(getDefaultCameraIndex(), 1, 1)
                }
                R.id.optionA -> {
                    camera!!.setCameraParam(getDefaultCameraIndex(), 1, 2)
                }
            }
        }
        // groupB writes camera parameter 0. Example: radio_option_E sends 3, and choice_four sends
        // 1.
        getBinding().groupB.setOnCheckedChangeListener { radioGroup: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                R.id.radio_option_D -> {
                    camera!!.setCameraParam(getDefaultCameraIndex(), 0, 2)
                }
                R.id.radio_option_E -> {
                    camera!!.setCameraParam(getDefaultCameraIndex(), 0, 3)
                }
                R.id.radio_option_F -> {
                    camera!!.setCameraParam(getDefaultCameraIndex(), 0, 4)
                }
                R.id.choice_four -> {
                    camera!!.setCameraParam(getDefaultCameraIndex(), 0, 1)
                }
            }
        }
    }

    companion object {

        /**
         * TAG is the literal text "javaClass", not the class name.
         */
        private val TAG: String = "javaClass"
    }
}
