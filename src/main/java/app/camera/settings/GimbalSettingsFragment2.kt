/*
 * Shows gimbal and camera settings with three radio groups: motion mode (group A), stabilization
 * (group B) and record mode (group C). refreshUi registers this fragment as mode, tripod-config
 * and camera listener, fills the firmware labels and checks buttons from the camera's current
 * values. onViewStateRestored then attaches the group listeners that send commands, so the initial
 * checks send nothing. Tripod-config callbacks keep the motion-mode buttons in step:
 * onActiveChanged changes which buttons are visible, and onConfigChanged changes which one is
 * checked. onDestroyView removes the camera listeners and the group listeners before dropping the
 * binding.
 */
package app.camera.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import app.callback.ToggleListener
import app.callback.ConfigListener
import app.callback.DeviceStateListener
import app.ui.binding.RadioPanelBinding
import camera.control.ImageMode
import camera.control.TrackStatus
import camera.control.TripodConfig
import com.selrevio.imagetransmission.R
import com.selrevio.imagetransmission.log.Logcat

class GimbalSettingsFragment2 : CameraFragment(),
    ToggleListener,
    ConfigListener,
    DeviceStateListener {
    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! here throws outside
     * that span.
     */
    private var binding: RadioPanelBinding? = null

    private var leftOptionView: View? = null

    private var rightOptionView: View? = null

    companion object {
        private val TAG = "javaClass"
        /**
         * Stores the title under "key_title", which refreshUi copies into textLabelH.
         */
        fun newInstance(title: String): GimbalSettingsFragment2 {
            val fragment = GimbalSettingsFragment2()
            val bundle = Bundle()
            bundle.putString("key_title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getFileView(): View? {
        return leftOptionView
    }

    override fun getFormatView(): View? {
        return rightOptionView
    }

    fun getBinding(): RadioPanelBinding {
        return binding!!
    }

    /**
     * Must run after binding is inflated. It assigns the inherited switch and firmware fields
     * before using them.
     */
    fun refreshUi() {
        mSwitchBootRecord = binding!!.textLabelG
        mTvFirmware = binding!!.textLabelB
        leftOptionView = binding!!.imageView
        rightOptionView = binding!!.textLabelD

        //获得相机对象，然后设置监听
        camera?.apply {
            addModeListener(this@GimbalSettingsFragment2)
            addTripodConfigListener(this@GimbalSettingsFragment2)
            addCameraListener(this@GimbalSettingsFragment2)
            setCameraOptionA(getDefaultCameraIndex())
        }

        mSwitchBootRecord.isSelected = camera?.isCameraFlag(getDefaultCameraIndex()) ?: false
        with(resources) {
            val version =
                getString(R.string.fmt_camera_firmware_version, camera?.getCameraName(getDefaultCameraIndex()))
            mTvFirmware.text = version
        }

        // The gimbal and zoom labels keep their layout text when the camera returns no info.
        val gimbalInfo = camera?.getGimbalZoomInfo(getDefaultCameraIndex())
        if (gimbalInfo != null) {
            with(resources) {
                var version = getString(R.string.fmt_gimbal_firmware_version, gimbalInfo.gimbalVersion)
                binding!!.textLabelF.text = version
                version = getString(R.string.fmt_zoom_firmware_version, gimbalInfo.zoomVersion)
                binding!!.textLabelI.text = version
            }
        }

        // Reads parameter 0 with index 1. Values 1 to 4 check H, E, F and G in that order, and
        // other values check nothing.
        val stabilization = camera?.getCameraParam(1, 0)

        if (stabilization == 1) {
            binding!!.radioOptionH.isChecked = true
        }else if (stabilization == 2) {
            binding!!.radioOptionE.isChecked = true
        }else if (stabilization == 3) {
            binding!!.radioOptionF.isChecked = true
        }else if (stabilization == 4) {
            binding!!.radioOptionG.isChecked = true
        }

        // Clicks go to this fragment's onClick below.
        mSwitchBootRecord.setOnClickListener(this)



        // Motion mode values 0, 1, 2 and 3 check D, B, C and A, the same mapping onConfigChanged
        // uses.
        val tripodConfig = camera?.getLensConfig(1)
        Logcat.d("Tripod config: $tripodConfig")
        tripodConfig?.apply {
            when (gimbalMotionMode.toInt()) {
                0 -> {
                    binding!!.radioOptionD.isChecked = true
                }

                1 -> {
                    binding!!.radioOptionB.isChecked = true
                }

                2 -> {
                    binding!!.radioOptionC.isChecked = true
                }

                3 -> {
                    binding!!.radioOptionA.isChecked = true
                }
            }
        }

        // Value 1 checks radioOptionJ and value 2 checks radioOptionI.
        val recordMode = camera?.getCameraParam(getDefaultCameraIndex(), 1)

        Logcat.d("resolution type: $recordMode")
        when(recordMode) {
            1 -> {
                binding!!.radioOptionJ.isChecked = true
            }
            2 -> {
                binding!!.radioOptionI.isChecked = true
            }
        }

        // The title label is set only when newInstance supplied one.
        if (arguments != null && arguments?.getString("key_title") != null) {
            binding!!.textLabelH.text = arguments?.getString("key_title")
        }
    }

    // region OnToggledListener
    override fun onToggled2(checked: Boolean) {
        mSwitchBootRecord.isSelected = checked
    }

    override fun onModelChanged(mode: ImageMode) {
        super<DeviceStateListener>.onModelChanged(mode)
    }

    override fun onModeChanged(mode: Int) {
    }
    // endregion

    // region TripodConfig
    fun updateTripodOptions(option: Boolean) {
        if (option) {
            binding!!.radioOptionC.visibility = View.GONE
            binding!!.radioOptionD.visibility = View.GONE
            binding!!.radioOptionB.visibility = View.GONE
            binding!!.radioOptionA.visibility = View.VISIBLE
        } else {
            binding!!.radioOptionC.visibility = View.VISIBLE
            binding!!.radioOptionD.visibility = View.VISIBLE
            binding!!.radioOptionB.visibility = View.VISIBLE
            binding!!.radioOptionA.visibility = View.GONE
        }
    }

    /**
     * Reaches the DeviceStateListener default on purpose, since the override below picks
     * CameraFragment's version.
     */
    fun onEnabledChanged2(enabled: Boolean) {
        super<DeviceStateListener>.onEnabledChanged(enabled)
    }

    /**
     * Both supertypes supply onEnabledChanged, so Kotlin requires an explicit choice; this one
     * uses CameraFragment's.
     */
    override fun onEnabledChanged(enabled: Boolean) = super<CameraFragment>.onEnabledChanged(enabled)

    override fun onStatusChanged(status: Int) {
    }

    override fun onActiveChanged(active: Boolean) {
        updateTripodOptions(active)
    }

    /**
     * Checking a button fires radioGroupA's listener once it is attached. A camera update to mode
     * 1, 2 or 3 therefore makes onModeGroupChecked send a motion-mode command.
     */
    override fun onConfigChanged(config: TripodConfig) {
        val mode = config.gimbalMotionMode.toInt()
        if (mode == 1) {
            if (!binding!!.radioOptionB.isChecked)
                binding!!.radioOptionB.isChecked = true
        } else if (mode == 0) {
            if (!binding!!.radioOptionD.isChecked)
                binding!!.radioOptionD.isChecked = true
        } else if (mode == 2) {
            if (!binding!!.radioOptionC.isChecked)
                binding!!.radioOptionC.isChecked = true
        } else if (mode == 3) {
            if (!binding!!.radioOptionA.isChecked)
                binding!!.radioOptionA.isChecked = true
        }
    }

    // endregion

    override fun getUpdateView(): View? = binding!!.materialButton

    // region Override OnClickListener
    // 当点击的时候修改相机远程开机自动录像的配置
    override fun onClick(v: View?) {
        // The boot-record request sends the inverse of the switch's selection; onToggled2 later
        // updates the selection.
        super.onClick(v)
        when(v?.id) {
            mSwitchBootRecord.id -> {
                camera?.setBootRecord(getDefaultCameraIndex(), !v.isSelected)
            }
        }
    }
    // region Override RadioGroup Listener

    private fun onModeGroupChecked(fragment: GimbalSettingsFragment2, group: RadioGroup?, checkedId: Int) {
        // The command values differ from the values read back; for example, config mode 1 checks
        // B, and tapping B sends 3.
        when(checkedId) {
            // The motion-mode buttons as refreshUi reads them: A mode 3, B mode 1, C mode 2; D
            // (mode 0) has no command, as on the tripod page.
            R.id.radioOptionC -> {
                camera!!.setGimbalMotionMode(getDefaultCameraIndex(), 4)
            }
            R.id.radioOptionA -> {
                camera!!.setGimbalMotionMode(getDefaultCameraIndex(), 5)
            }
            R.id.radioOptionB -> {
                camera!!.setGimbalMotionMode(getDefaultCameraIndex(), 3)
            }
        }
    }

    /**
     * Writes parameter 0 as follows: radio_option_D gives 2, radio_option_E gives 3,
     * radio_option_F gives 4 and choice_four gives 1. Any other id sends nothing.
     */
    private fun onStabilizationChecked(fragment: GimbalSettingsFragment2, group: RadioGroup?, checkedId: Int) {
       when(checkedId) {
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

    /**
     * Writes parameter 1: optionA gives 2 and optionB gives 1. Any other id sends nothing.
     */
    private fun onRecordModeChecked(fragment: GimbalSettingsFragment2, group: RadioGroup?, checkedId: Int) {
        when(checkedId) {
            R.id.optionA -> {
                camera!!.setCameraParam(getDefaultCameraIndex(), 1, 2)
            }
            R.id.optionB -> {
                camera!!.setCameraParam(getDefaultCameraIndex(), 1, 1)
            }
        }
    }

    // endregion

    // region Override lifetime callback
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RadioPanelBinding.inflate(inflater, container, false)
        val root = binding!!.root
        refreshUi()
        return root
    }

    /**
     * Camera and group listeners are detached while binding is still set, so no callback runs
     * against a cleared binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Logcat.d(TAG, "onDestroy...")
        camera?.removeModeListener(this)
        camera?.removeTripodConfigListener(this)
        camera?.removeCameraListener(this)
        binding!!.radioGroupA.setOnCheckedChangeListener(null)
        binding!!.radioGroupB.setOnCheckedChangeListener(null)
        binding!!.radioGroupC.setOnCheckedChangeListener(null)
        binding = null
    }

    /**
     * Attaching the listeners only after state restore keeps the restored and refreshUi checks
     * from sending commands.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        Logcat.d(TAG, "onViewStateRestored...")
        binding!!.radioGroupA.setOnCheckedChangeListener { group, checkedId ->
            onModeGroupChecked(this, group, checkedId)
        }
        binding!!.radioGroupB.setOnCheckedChangeListener { group, checkedId ->
            onStabilizationChecked(this, group, checkedId)
        }
        binding!!.radioGroupC.setOnCheckedChangeListener { group, checkedId ->
            onRecordModeChecked(this, group, checkedId)
        }
    }

    /**
     * Forwards explicitly to the DeviceStateListener default.
     */
    override fun onDeviceStateChanged(state: TrackStatus) {
        super<DeviceStateListener>.onDeviceStateChanged(state)
    }

    // endregion
}
