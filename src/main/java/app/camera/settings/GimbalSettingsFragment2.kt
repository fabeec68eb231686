package app.camera.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import app.callback.CameraStateListener
import app.callback.ConfigListener
import app.callback.DeviceStateListener
import app.ui.binding.RadioPanelBinding
import camera.control.ImageMode
import camera.control.TrackStatus
import camera.control.TripodConfig
import com.selrevio.imagetransmission.R
import com.selrevio.imagetransmission.log.Logcat

class GimbalSettingsFragment2 : BaseFragment(),
    CameraStateListener,
    ConfigListener,
    DeviceStateListener {
    private var binding: RadioPanelBinding? = null

    private var leftOptionView: View? = null

    private var rightOptionView: View? = null

    companion object {
        private val TAG = "javaClass"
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

    fun refreshUi() {
        setSwitchBootRecord(binding!!.switchBootRecord)
        setFirmwareText(binding!!.firmware)
        leftOptionView = binding!!.imageView
        rightOptionView = binding!!.textLabelD

        //获得相机对象，然后设置监听
        getCamera()?.apply {
            addModeListener(this@GimbalSettingsFragment2)
            addTripodConfigListener(this@GimbalSettingsFragment2)
            addCameraListener(this@GimbalSettingsFragment2)
            setCameraOptionA(getCameraIndex())
        }

        switchBootRecord.isSelected = getCamera()?.isCameraFlag(getCameraIndex()) ?: false
        with(resources) {
            val version =
                getString(R.string.fmt_camera_firmware_version, getCamera()?.getCameraName(getCameraIndex()))
            firmwareText.text = version
        }

        val gimbalInfo = getCamera()?.getCameraInfo(getCameraIndex())
        if (gimbalInfo != null) {
            with(resources) {
                var version = getString(R.string.fmt_gimbal_firmware_version, gimbalInfo.gimbalVersion)
                binding!!.textLabelF.text = version
                version = getString(R.string.fmt_zoom_firmware_version, gimbalInfo.zoomVersion)
                binding!!.textLabelI.text = version
            }
        }

        val stabilization = getCamera()?.getCameraParam(1, 0)

        if (stabilization == 1) {
            binding!!.radioOptionH.isChecked = true
        }else if (stabilization == 2) {
            binding!!.radioOptionE.isChecked = true
        }else if (stabilization == 3) {
            binding!!.radioOptionF.isChecked = true
        }else if (stabilization == 4) {
            binding!!.radioOptionG.isChecked = true
        }

        switchBootRecord.setOnClickListener(this)



        val tripodConfig = getCamera()!!.getLensConfig(1)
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

        val recordMode = getCamera()!!.getCameraParam(getCameraIndex(), 1)

        Logcat.d("resolution type: $recordMode")
        when(recordMode) {
            1 -> {
                binding!!.radioOptionJ.isChecked = true
            }
            2 -> {
                binding!!.radioOptionI.isChecked = true
            }
        }

        if (arguments != null && arguments?.getString("key_title") != null) {
            binding!!.textLabelH.text = arguments?.getString("key_title")
        }
    }

    // region OnToggledListener
    override fun onToggled2(checked: Boolean) {
        switchBootRecord.isSelected = checked
    }

    override fun onModelChanged(mode: ImageMode) {
        super<DeviceStateListener>.onModelChanged(mode)
    }

    override fun onModeChanged(mode: Int) {
        super<DeviceStateListener>.onModeChanged(mode)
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

    override fun onEnabledChanged2(enabled: Boolean) {
        super<DeviceStateListener>.onEnabledChanged2(enabled)
    }

    override fun onStatusChanged(status: Int) {
    }

    override fun onActiveChanged(active: Boolean) {
        updateTripodOptions(active)
    }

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

    override val updateView: View
        get() = binding!!.updateView

    // region Override OnClickListener
    // 当点击的时候修改相机远程开机自动录像的配置
    override fun onClick(v: View?) {
        super.onClick(v)
        when(v?.id) {
            R.id.switch_boot_record -> {
                getCamera()?.setCameraOptionN(getCameraIndex(), !v.isSelected)
            }
        }
    }
    // region Override RadioGroup Listener

    private fun onModeGroupChecked(fragment: GimbalSettingsFragment2, group: RadioGroup?, checkedId: Int) {
        when(checkedId) {
            R.id.radio_option_D -> {
                getCamera()!!.setCameraMode(getCameraIndex(), 4)
            }
            R.id.radio_option_E -> {
                getCamera()!!.setCameraMode(getCameraIndex(), 5)
            }
            R.id.radio_option_F -> {
                getCamera()!!.setCameraMode(getCameraIndex(), 3)
            }
        }
    }

    private fun onStabilizationChecked(fragment: GimbalSettingsFragment2, group: RadioGroup?, checkedId: Int) {
       when(checkedId) {
           R.id.radioOptionA -> {
                getCamera()!!.setCameraParam(getCameraIndex(), 0, 2)
           }
           R.id.radioOptionB -> {
               getCamera()!!.setCameraParam(getCameraIndex(), 0, 3)
           }
           R.id.radioOptionC -> {
               getCamera()!!.setCameraParam(getCameraIndex(), 0, 4)
           }
           R.id.radioOptionD -> {
               getCamera()!!.setCameraParam(getCameraIndex(), 0, 1)
           }
       }
    }

    private fun onRecordModeChecked(fragment: GimbalSettingsFragment2, group: RadioGroup?, checkedId: Int) {
        when(checkedId) {
            R.id.optionA -> {
                getCamera()!!.setCameraParam(getCameraIndex(), 1, 2)
            }
            R.id.optionB -> {
                getCamera()!!.setCameraParam(getCameraIndex(), 1, 1)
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

    override fun onDestroyView() {
        super.onDestroyView()
        Logcat.d(TAG, "onDestroy...")
        getCamera()?.removeModeListener(this)
        getCamera()?.removeTripodConfigListener(this)
        getCamera()?.removeCameraListener(this)
        binding!!.radioGroupA.setOnCheckedChangeListener(null)
        binding!!.radioGroupB.setOnCheckedChangeListener(null)
        binding!!.radioGroupC.setOnCheckedChangeListener(null)
        binding = null
    }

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

    override fun onDeviceStateChanged(state: TrackStatus) {
        super<DeviceStateListener>.onDeviceStateChanged(state)
    }

    // endregion
}
