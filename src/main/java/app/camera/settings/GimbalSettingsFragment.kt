/*
 * Displays and edits gimbal settings on a radio-button panel. It follows the same lifecycle as the
 * camera panel: setupViews runs from onCreateView, registers mode, tripod-config and camera-state
 * listeners, and fills the labels and buttons. The radio-group listeners are attached later, in
 * onViewStateRestored. onActiveChanged swaps which motion-mode buttons are visible, and
 * onConfigChanged re-checks the matching button when the camera reports a new config. newInstance
 * places a title in the arguments, and setupViews shows it when present.
 */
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
import com.selrevio.imagetransmission.R
import com.selrevio.imagetransmission.log.Logcat
import camera.control.GimbalZoomInfo
import camera.control.TripodConfig

class GimbalSettingsFragment : CameraFragment(), ToggleListener, ConfigListener,
    DeviceStateListener {

    /**
     * This is the image row set by setupViews. It is null before the view is created and is not
     * cleared in onDestroyView.
     */
    public override fun getFileView(): View? {
        return firstRow
    }

    /**
     * Valid only between onCreateView and onDestroyView. getBinding's !! throws outside that
     * window.
     */
    private var binding: RadioPanelLightBinding? = null

    var firstRow: View? = null
    var secondRow: View? = null

    public fun getBinding(): RadioPanelLightBinding {
        return binding!!
    }

    public override fun getFormatView(): View? {
        return secondRow
    }

    /**
     * The views are assigned first, because the code below writes to mSwitchBootRecord and
     * mTvFirmware.
     */
    private fun setupViews() {
        mSwitchBootRecord = getBinding().textLabelF
        mTvFirmware = getBinding().textLabelB
        firstRow = getBinding().imageView
        secondRow = getBinding().textLabelC

        // always listen for changes in the state
        camera?.addModeListener(this)
        camera?.addTripodConfigListener(this)
        camera?.addCameraListener(this)
        camera?.setCameraOptionA(getDefaultCameraIndex())

        // The view is selected only when isCameraFlag returns true. A null camera leaves it
        // unselected.
        mSwitchBootRecord.setSelected(camera?.isCameraFlag(getDefaultCameraIndex()) == true)

        val format: String =
            getResources().getString(R.string.text_firmware, camera?.getCameraName(getDefaultCameraIndex()))
        mTvFirmware.setText(format)

        // The gimbal and zoom version labels are both filled from the same info. Without info,
        // both keep their layout text.
        val info: GimbalZoomInfo? = camera?.getGimbalZoomInfo(getDefaultCameraIndex())
        if (info != null) {
            var formattedVal: String =
                getResources().getString(R.string.text_gimbal, info.gimbalVersion)
            getBinding().textLabelE.setText(formattedVal)
            formattedVal =
                getResources().getString(R.string.text_zoom, info.zoomVersion)
            getBinding().textLabelH.setText(formattedVal)
        }

        // check the option matching the stored value of camera parameter 0
        val transferMode: Int? = camera?.getCameraParam(1, 0)
        when (transferMode) {
            1 -> getBinding().radioOptionG.setChecked(true)
            2 -> getBinding().radioOptionD.setChecked(true)
            3 -> getBinding().radioOptionE.setChecked(true)
            4 -> getBinding().radioOptionF.setChecked(true)
        }

        // always listen for changes to boot with recording
        mSwitchBootRecord.setOnClickListener(this)

        // we need to know the tripod configuration
        val config: TripodConfig? = camera?.getLensConfig(1)
        Logcat.d("Tripod config: $config")
        if (config != null) {
            // Example: mode 0 checks radioOptionC and mode 3 checks radioOptionA. Mode 2 only logs
            // a warning. Other values check nothing.
            when (config.gimbalMotionMode.toInt()) {
                0 -> getBinding().radioOptionC.setChecked(true)
                1 -> getBinding().radioOptionB.setChecked(true)
                2 -> Logcat.w(TAG, "invalid mode for zr30-d")
                3 -> getBinding().radioOptionA.setChecked(true)
            }
        }

        // The title is applied only when newInstance, or another caller, put a non-null string
        // under KEY_TITLE.
        if (getArguments() != null && getArguments()?.getString(KEY_TITLE) != null) {
            getBinding().textLabelG.setText(getArguments()?.getString(KEY_TITLE))
        }
    }

    public override fun onToggled2(isEnabled: Boolean) {
        mSwitchBootRecord.setSelected(isEnabled)
    }

    /**
     * When true, only radioOptionA is shown. When false, radioOptionB and radioOptionC are shown
     * and A is hidden. This does not change which button is checked.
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

    /**
     * Device active state drives the mode-button visibility through updateModeVisibility.
     */
    public override fun onActiveChanged(active: Boolean) {
        updateModeVisibility(active)
    }

    /**
     * Status and mode changes do not affect this panel.
     */
    public override fun onStatusChanged(status: Int) {}
    override fun onModeChanged(mode: Int) {}
    /**
     * Enabled changes go to CameraFragment's own handling, chosen explicitly among the inherited
     * implementations.
     */
    override fun onEnabledChanged(enabled: Boolean) = super<CameraFragment>.onEnabledChanged(enabled)

    /**
     * This uses the same mode-to-button mapping as setupViews and checks a button only if it is
     * not already checked. Mode 2 only logs a warning.
     */
    public override fun onConfigChanged(config: TripodConfig) {
        when (config.gimbalMotionMode.toInt()) {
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

    /**
     * Sends the opposite of the view's selected state. The view itself changes only when
     * onToggled2 reports back.
     */
    public override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.getId()) {
            mSwitchBootRecord.id -> camera?.setBootRecord(
                getDefaultCameraIndex(),
                view.isSelected() != true
            )
        }
    }

    public override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RadioPanelLightBinding.inflate(inflater, container, false)
        // The root is read before setupViews runs, so a failure inside setup still happens after
        // the binding exists.
        val rootView: ScrollView = getBinding().getRoot()
        setupViews()
        return rootView
    }

    /**
     * Removes all three registered listeners and the group listeners before nulling binding, since
     * getBinding throws afterwards.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Logcat.d(TAG, "onDestroy...")
        camera?.removeModeListener(this)
        camera?.removeTripodConfigListener(this)
        camera?.removeCameraListener(this)
        getBinding().radioGroupA.setOnCheckedChangeListener(null)
        getBinding().radioGroupB.setOnCheckedChangeListener(null)
        binding = null
    }

    /**
     * The listeners are attached after setupViews and state restoration, so those initial checks
     * send no commands.
     */
    public override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        Logcat.d(TAG, "onViewStateRestored...")
        getBinding().radioGroupA.setOnCheckedChangeListener { radioGroup: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                // The motion-mode buttons as setupViews reads them: A is mode 3, B mode 1; mode 0
                // (radioOptionC) has no command, as on the tripod page.
                R.id.radioOptionA -> {
                    camera!!.setGimbalMotionMode(getDefaultCameraIndex(), 5)
                }
                R.id.radioOptionB -> {
                    camera!!.setGimbalMotionMode(getDefaultCameraIndex(), 3)
                }
            }
        }
        // radioGroupB writes camera parameter 0. Example: radio_option_D sends 2, and choice_four
        // sends 1.
        getBinding().radioGroupB.setOnCheckedChangeListener { radioGroup: RadioGroup?, checkedId: Int ->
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
        private val TAG: String = "javaClass"

        private const val KEY_TITLE: String = "key_title"
        /**
         * The title travels in the arguments Bundle, which the framework restores when the
         * fragment is recreated. setupViews reads it back under KEY_TITLE.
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
