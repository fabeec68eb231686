/*
 * Shows a camera settings page and keeps it in step with the camera object inherited from
 * CameraFragment. onCreateView inflates the binding and calls refreshUi. refreshUi fills the
 * boot-record switch, the firmware and type labels and the record-mode radio group from the
 * camera, and registers this fragment as a mode listener. onViewStateRestored then attaches the
 * group's change listener, which asks for confirmation in a ConfirmDialog before writing the new
 * record mode. On cancel it checks the previous option again, and the restoring flag stops that
 * from opening a new dialog. onDestroyView removes the listener and drops the binding.
 */
package app.camera.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.callback.ToggleListener
import app.ui.binding.ScrollSimpleBinding
import com.selrevio.imagetransmission.R
import com.selrevio.imagetransmission.log.Logcat
import dialog.ConfirmDialog

class CameraSettingsFragment5 : CameraFragment(),
    ToggleListener{
    /**
     * Non-null only from onCreateView until onDestroyView; getBinding and refreshUi throw outside
     * that span.
     */
    private var binding: ScrollSimpleBinding? = null
    // Confirmation dialog shown when the radio group selection changes.
    private var alertDialog5: ConfirmDialog? = null

    /**
     * Returned by getFileView; assigned in refreshUi.
     */
    private var leftOptionView: View? = null

    /**
     * Returned by getFormatView; assigned in refreshUi.
     */
    private var rightOptionView: View? = null

    /**
     * True only while the cancel listener re-checks the old option.
     */
    private var restoring = false

    companion object Companion5 {
        private val TAG = "javaClass"
    }

    /**
     * Only builds the dialog; showAlertFragment displays it. The width is 60% of the screen width,
     * and the height keeps the screen's aspect ratio, e.g. 1080×1920 gives 648 wide and
     * 1920*648/1080 = 1152 high.
     */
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

    /**
     * Removing any fragment already tagged "alert" in the same transaction keeps at most one
     * dialog on screen; show then commits the transaction.
     */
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

    /**
     * Must run after binding is inflated. mSwitchBootRecord and mTvFirmware are inherited fields
     * that this method points at views of this layout.
     */
    fun refreshUi() {
        mSwitchBootRecord = binding!!.captionText
        leftOptionView = binding!!.imageView
        rightOptionView = binding!!.button
        mTvFirmware = binding!!.titleText

        //获得相机对象，然后设置监听
        camera?.apply {
            addModeListener(this@CameraSettingsFragment5)
        }

        // With no camera the switch shows unselected.
        mSwitchBootRecord.isSelected = camera?.isCameraFlag(getDefaultCameraIndex()) ?: false
        with(resources) {
            val version =
                getString(R.string.fmt_camera_firmware_version, camera?.getCameraName(getDefaultCameraIndex()))
            mTvFirmware.text = version

            // The type label defaults to the r1 string. Only when the type code is 110 does it
            // change, and only then are the gimbal and zoom lines filled, provided gimbal info
            // exists.
            var output = getString(R.string.camera_type_r1)
            val cameraCode = camera?.getCameraType(getDefaultCameraIndex())
            if (cameraCode == 110) {
                output = getString(R.string.camera_type_zr10)
                val gimbalInfo = camera?.getGimbalZoomInfo(getDefaultCameraIndex())
                if (gimbalInfo != null) {
                    val gimbalVersion = getString(R.string.fmt_gimbal_firmware_version, gimbalInfo.gimbalVersion)
                    binding!!.detailText.text = gimbalVersion
                    val zoomVersion = getString(R.string.fmt_zoom_firmware_version, gimbalInfo.zoomVersion)
                    binding!!.hintText.text = zoomVersion
                }
            }
            binding!!.footerText.text = output
        }

        // Sends the opposite of the current selection; the switch's look changes later through
        // onToggled2.
        mSwitchBootRecord.setOnClickListener {
            camera!!.setBootRecord(1, !it.isSelected)
        }

        // Parameter 1 value 1 checks optionB and value 2 checks optionA, the same pairing the
        // confirm listener writes; any other value leaves the group untouched.
        val recordMode = camera?.getCameraParam(getDefaultCameraIndex(), 1)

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
        mSwitchBootRecord.isSelected = checked
    }

    override fun getUpdateView(): View? {
        return binding?.primaryButton
    }

    // region Override lifetime callback
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container.
        binding = ScrollSimpleBinding.inflate(inflater, container, false)
        val root = binding!!.root
        refreshUi()
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logcat.d(TAG, "onDestroy...")
        camera?.removeModeListener(this)
        binding = null
    }
    // endregion

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        Logcat.d(TAG, "onViewStateRestored...")

        // Attached here, after refreshUi and state restore have set the checked option, so those
        // initial checks never open the dialog.
        binding!!.group.setOnCheckedChangeListener { _, checkedId ->
            // A choice put back by cancel is not a new choice to confirm.
            if (restoring) return@setOnCheckedChangeListener
            // One dialog is built once and reused; each change replaces its listeners so they
            // capture the latest checkedId.
            if (alertDialog5 == null) {
                showAlertDialog4(R.string.prompt_change_photo_format)
            } else {
                alertDialog5!!.setTitle(R.string.prompt_change_photo_format)
            }
            alertDialog5?.setConfirmListener { _ ->
                when(checkedId) {
                    R.id.optionA -> {
                        camera!!.setCameraParam(getDefaultCameraIndex(), 1, 2)
                    }
                    R.id.optionB -> {
                        camera!!.setCameraParam(getDefaultCameraIndex(), 1, 1)
                    }
                }
            }
            // With two options the other one is the previous choice, e.g. moving to optionA then
            // cancelling checks optionB again.
            alertDialog5?.setCancelListener { _ ->
                restoring = true
                when(checkedId) {
                    R.id.optionA -> {
                        binding!!.group.check(R.id.optionB)
                    }
                    R.id.optionB -> {
                        binding!!.group.check(R.id.optionA)
                    }
                }
                restoring = false
            }
            showAlertFragment()
        }
    }
}
