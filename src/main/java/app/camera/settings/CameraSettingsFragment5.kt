package app.camera.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.callback.CameraStateListener
import app.ui.binding.ScrollSimpleBinding
import com.selrevio.imagetransmission.R
import com.selrevio.imagetransmission.log.Logcat
import dialog.ConfirmDialog

class CameraSettingsFragment5 : BaseFragment(),
    CameraStateListener{
    private var binding: ScrollSimpleBinding? = null
    // Confirmation dialog shown when the radio group selection changes.
    private var alertDialog5: ConfirmDialog? = null

    private var leftOptionView: View? = null

    private var rightOptionView: View? = null

    companion object Companion5 {
        private val TAG = "javaClass"
    }

    private fun showAlertDialog4(title: Int) {
        val displayMetrics = resources.displayMetrics
        val width = displayMetrics.widthPixels
        val dialogWidth = (width * 0.6).toInt()
        val height = displayMetrics.heightPixels
        val dialogHeight = height * dialogWidth / width

        alertDialog5 = ConfirmDialog.Builder()
            .setTitle(getString(title))
            .setCancelable(false)
            .setWidth(dialogWidth)
            .setHeight(dialogHeight)
            .setCancelableOutside(false)
            .build() as ConfirmDialog
    }

    private fun showAlertFragment() {
        childFragmentManager.run {
            val ft = beginTransaction()

            val prev = findFragmentByTag("alert")
            if (prev != null) {
                ft.remove(prev)
            }

            alertDialog5?.show(ft, "alert")
        }
    }

    override fun getFileView(): View? {
        return leftOptionView
    }

    override fun getFormatView(): View? {
        return rightOptionView
    }

    fun getBinding(): ScrollSimpleBinding {
        return binding!!
    }

    fun refreshUi() {
        setSwitchBootRecord(binding!!.switchBootRecord)
        leftOptionView = binding!!.imageView
        rightOptionView = binding!!.bodyText
        setFirmwareText(binding!!.firmware)

        //获得相机对象，然后设置监听
        getCamera()?.apply {
            addModeListener(this@CameraSettingsFragment5)
        }

        switchBootRecord.isSelected = getCamera()?.isCameraFlag(getCameraIndex()) ?: false
        with(resources) {
            val version =
                getString(R.string.fmt_camera_firmware_version, getCamera()?.getCameraName(getCameraIndex()))
            firmwareText.text = version

            var output = getString(R.string.camera_type_r1)
            val cameraCode = getCamera()?.getCameraType(getCameraIndex())
            if (cameraCode == 110) {
                output = getString(R.string.camera_type_zr10)
                val gimbalInfo = getCamera()?.getCameraInfo(getCameraIndex())
                if (gimbalInfo != null) {
                    val gimbalVersion = getString(R.string.fmt_gimbal_firmware_version, gimbalInfo.gimbalVersion)
                    binding!!.detailText.text = gimbalVersion
                    val zoomVersion = getString(R.string.fmt_zoom_firmware_version, gimbalInfo.zoomVersion)
                    binding!!.hintText.text = zoomVersion
                }
            }
            binding!!.footerText.text = output
        }

        switchBootRecord.setOnClickListener {
            getCamera()!!.setCameraOptionN(1, !it.isSelected)
        }

        val recordMode = getCamera()!!.getCameraParam(getCameraIndex(), 1)

        Logcat.d("resolution type: $recordMode")
        when(recordMode) {
            1 -> {
                binding!!.optionB.isChecked = true
            }
            2 -> {
                binding!!.optionA.isChecked = true
            }
        }
    }

    // region OnToggledListener
    override fun onToggled2(checked: Boolean) {
        switchBootRecord.isSelected = checked
    }

    override val updateView: View
        get() = binding!!.updateView

    // region Override lifetime callback
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ScrollSimpleBinding.inflate(inflater, container, false)
        val root = binding!!.root
        refreshUi()
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logcat.d(TAG, "onDestroy...")
        getCamera()!!.removeModeListener(this)
        binding = null
    }
    // endregion

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        Logcat.d(TAG, "onViewStateRestored...")

        binding!!.group.setOnCheckedChangeListener { _, checkedId ->
            if (alertDialog5 == null) {
                showAlertDialog4(R.string.prompt_change_photo_format)
            } else {
                alertDialog5!!.statusTitle = R.string.prompt_change_photo_format
            }
            alertDialog5?.setConfirmListener { _ ->
                when(checkedId) {
                    R.id.optionA -> {
                        getCamera()!!.setCameraParam(getCameraIndex(), 1, 2)
                    }
                    R.id.optionB -> {
                        getCamera()!!.setCameraParam(getCameraIndex(), 1, 1)
                    }
                }
            }
            alertDialog5?.setCancelListener { _ ->
                when(checkedId) {
                    R.id.optionA -> {
                        binding!!.group.check(R.id.optionB)
                    }
                    R.id.optionB -> {
                        binding!!.group.check(R.id.optionA)
                    }
                }
            }
            showAlertFragment()
        }
    }
}
