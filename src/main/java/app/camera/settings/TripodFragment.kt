/*
 * Settings screen for a tripod camera, built on CameraFragment. onCreateView inflates the binding,
 * and initViews registers three camera listeners, fills the labels and checks the radios that
 * match the camera's current parameters. onViewStateRestored then attaches radio-group listeners
 * that write user choices back through setCameraParam and setGimbalMotionMode. Camera callbacks
 * keep the motion-mode radios, their visibility and the boot-record switch in step. onDestroyView
 * removes the listeners and clears the binding.
 */
package app.camera.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import app.callback.ConfigListener
import app.callback.DeviceStateListener
import app.callback.ToggleListener
import app.ui.binding.SettingsScrollBinding
import camera.control.TripodConfig
import com.selrevio.imagetransmission.R
import com.selrevio.imagetransmission.log.Logcat

class TripodFragment : CameraFragment(), ConfigListener, ToggleListener,
    DeviceStateListener {
    private var fileView: View? = null
    private var formatView: View? = null
    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * span.
     */
    private var _binding: SettingsScrollBinding? = null

    val binding: SettingsScrollBinding
        get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must follow super.onCreate, which is where camera is assigned; before that camera is
        // null and the request would be skipped.
        camera?.requestCameraState(getDefaultCameraIndex())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = SettingsScrollBinding.inflate(inflater, container, false)
        initViews()
        return _binding?.getRoot()
    }

    private fun initViews() {
        // Registered here and removed in onDestroyView, so these callbacks only reach views while
        // the binding exists.
        camera?.addTripodConfigListener(this)
        camera?.addModeListener(this)
        camera?.addCameraListener(this)
        camera?.refreshCameraSettings(getDefaultCameraIndex())
        mSwitchBootRecord = binding.labelSix
        fileView = binding.image
        formatView = binding.labelSeven
        // Shows the stored flag. A click sends the opposite value, and onToggled2 updates the
        // selection when the camera reports back.
        mSwitchBootRecord.setSelected(camera?.isCameraFlag(getDefaultCameraIndex()) == true)
        mSwitchBootRecord.setOnClickListener(this)
        mTvFirmware = binding.labelEight
        val gimbal = camera?.getCameraName(getDefaultCameraIndex())
        val firmware = resources.getString(R.string.device_firmware_version, gimbal)
        mTvFirmware.setText(firmware)
        val info = camera?.getGimbalZoomInfo(getDefaultCameraIndex())
        if (info != null) {
            val version = resources.getString(R.string.gimbal_version, info.gimbalVersion)
            binding.summary.setText(version)
        }
        // A value of 1 to 4 for parameter 0 checks one radio, and any other value or null leaves
        // the group unchanged. No group listener is attached yet, so these setChecked calls send
        // nothing back to the camera.
        val faceType = camera?.getCameraParam(getDefaultCameraIndex(), 0)
        if (faceType != null && faceType == 1) {
            binding.choiceFour.setChecked(true)
        } else if (faceType != null && faceType == 2) {
            binding.choiceOne.setChecked(true)
        } else if (faceType != null && faceType == 3) {
            binding.choiceTwo.setChecked(true)
        } else if (faceType != null && faceType == 4) {
            binding.choiceThree.setChecked(true)
        }
        val config = camera?.getLensConfig(getDefaultCameraIndex())
        Logcat.d("Tripod config: $config")
        if (config != null) {
            // Values outside 0 to 3 check nothing.
            val mode = config.gimbalMotionMode
            if (mode == 0.toByte()) {
                binding.optionFour.setChecked(true)
            } else if (mode == 1.toByte()) {
                binding.optionTwo.setChecked(true)
            } else if (mode == 2.toByte()) {
                binding.optionThree.setChecked(true)
            } else if (mode == 3.toByte()) {
                binding.optionOne.setChecked(true)
            }
        }
        // For parameter 1, a value of 1 checks choiceSix and 2 checks choiceFive; any other value
        // checks neither.
        val resolution = camera?.getCameraParam(getDefaultCameraIndex(), 1)
        Logcat.d("resolution type: $resolution")
        if (resolution == 1) {
            binding.choiceSix.setChecked(true)
        } else if (resolution == 2) {
            binding.choiceFive.setChecked(true)
        }
    }

    override fun getFormatView(): View? {
        return formatView
    }

    override fun getFileView(): View? {
        return fileView
    }

    override fun onStatusChanged(status: Int) {}
    override fun onModeChanged(mode: Int) {}
    /**
     * Format results go to the base handler, which shows the outcome and dismisses the format
     * dialog.
     */
    override fun onEnabledChanged(enabled: Boolean) = super<CameraFragment>.onEnabledChanged(enabled)
    override fun onActiveChanged(active: Boolean) {
        setTripodConfigVisible(active)
    }

    override fun onConfigChanged(config: TripodConfig) {
        // Each mode checks the same radio that initViews uses for it.
        val mode = config.gimbalMotionMode
        if (mode == 1.toByte()) {
            // Skips setChecked when the radio already matches, so a repeated report leaves the
            // group untouched.
            if (!binding.optionTwo.isChecked()) {
                binding.optionTwo.setChecked(true)
            }
        } else if (mode == 0.toByte()) {
            if (!binding.optionFour.isChecked()) {
                binding.optionFour.setChecked(true)
            }
        } else if (mode == 2.toByte()) {
            if (!binding.optionThree.isChecked()) {
                binding.optionThree.setChecked(true)
            }
        } else if (mode == 3.toByte()) {
            if (!binding.optionOne.isChecked()) {
                binding.optionOne.setChecked(true)
            }
        }
    }

    override fun onToggled2(selected: Boolean) {
        mSwitchBootRecord.setSelected(selected)
    }

    fun setTripodConfigVisible(active: Boolean) {
        // Mode callbacks can arrive after onDestroyView has cleared the binding; this guard
        // returns instead of throwing.
        if (_binding == null) {
            return
        }
        // While active, only optionOne is offered. Otherwise optionOne is hidden and the other
        // three are shown.
        if (active) {
            binding.optionThree.setVisibility(View.GONE)
            binding.optionFour.setVisibility(View.GONE)
            binding.optionTwo.setVisibility(View.GONE)
            binding.optionOne.setVisibility(View.VISIBLE)
        } else {
            binding.optionThree.setVisibility(View.VISIBLE)
            binding.optionFour.setVisibility(View.VISIBLE)
            binding.optionTwo.setVisibility(View.VISIBLE)
            binding.optionOne.setVisibility(View.GONE)
        }
    }

    override fun onClick(v: View?) {
        // super.onClick first handles the tagged file and format views; this override adds the
        // boot-record switch.
        super.onClick(v)
        val id = v?.id
        if (v != null && v === mSwitchBootRecord) {
            // Sends the inverse of the current selection without changing it. The view flips only
            // when onToggled2 reports the camera's value.
            camera?.setBootRecord(getDefaultCameraIndex(), !v.isSelected())
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        Logcat.d(TAG, "onViewStateRestored...")
        // Listeners are attached here, after initViews has already checked the current values in
        // onCreateView, so that initial state is not written back to the camera. Each camera!!
        // throws if no session was obtained.
        binding.groupOne.setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                R.id.radioOptionA -> camera!!.setGimbalMotionMode(getDefaultCameraIndex(), 5)
                R.id.radioOptionB -> camera!!.setGimbalMotionMode(getDefaultCameraIndex(), 3)
                R.id.radioOptionC -> camera!!.setGimbalMotionMode(getDefaultCameraIndex(), 4)
            }
        }
        binding.groupThree.setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                // groupThree writes parameter 1, which initViews reads into choiceFive and
                // choiceSix. The expression 1.toByte().toInt() is simply 1.
                R.id.optionA -> camera!!.setCameraParam(
                    getDefaultCameraIndex(),
                    1.toByte().toInt(),
                    2
                )
                R.id.optionB -> camera!!.setCameraParam(
                    getDefaultCameraIndex(),
                    1.toByte().toInt(),
                    1
                )
            }
        }
        binding.groupTwo.setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                // groupTwo writes parameter 0, the value initViews maps to choiceOne through
                // choiceFour. choice_four sends 1, matching the read side, where 1 checks
                // choiceFour.
                R.id.radio_option_D -> camera!!.setCameraParam(
                    getDefaultCameraIndex(),
                    0.toByte().toInt(),
                    2
                )
                R.id.radio_option_E -> camera!!.setCameraParam(
                    getDefaultCameraIndex(),
                    0.toByte().toInt(),
                    3
                )
                R.id.radio_option_F -> camera!!.setCameraParam(
                    getDefaultCameraIndex(),
                    0.toByte().toInt(),
                    4
                )
                R.id.choice_four -> camera!!.setCameraParam(
                    getDefaultCameraIndex(),
                    0.toByte().toInt(),
                    1
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the registrations from initViews and the radio listeners from
        // onViewStateRestored. These calls go through the binding getter, so _binding = null must
        // come last.
        camera?.removeTripodConfigListener(this)
        camera?.removeModeListener(this)
        camera?.removeCameraListener(this)
        binding.groupThree.setOnCheckedChangeListener(null)
        binding.groupOne.setOnCheckedChangeListener(null)
        binding.groupTwo.setOnCheckedChangeListener(null)
        _binding = null
    }

    companion object {
        private const val TAG = "javaClass"
    }
}
