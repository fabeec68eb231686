/*
 * Control page for the default camera, built from the scroll form layout. onCreateView fills the
 * version texts and checks the buttons that match the reported boot record, gimbal motion mode and
 * camera parameters 0 and 1, then registers the page as a mode and tripod-config listener.
 * onViewStateRestored attaches the radio-group listeners after those buttons are checked. Camera
 * reports come back through onToggled2 and onConfigChanged. onDestroyView unregisters both
 * listeners and drops the binding.
 */
package app.camera.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.callback.ConfigListener
import app.callback.ToggleListener
import app.ui.binding.ScrollFormBinding
import camera.control.TripodConfig
import com.selrevio.imagetransmission.R

/**
 * Control page of device type 114: firmware and gimbal/zoom versions, boot record, gimbal motion
 * (lock/follow/FPV), camera parameters 0 (1..4) and 1 (1..2), file browser and TF-card format.
 * Each group shows what camera 1 reports and sends the same setting it shows.
 */
class CameraSettingsFragment3 : CameraFragment(), ToggleListener, ConfigListener {
    /**
     * Non-null only between onCreateView and onDestroyView; the button-list helpers and
     * onViewStateRestored assert it with !!.
     */
    private var binding: ScrollFormBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val b = ScrollFormBinding.inflate(inflater, container, false)
        binding = b
        val i = getDefaultCameraIndex()
        mSwitchBootRecord = b.captionText
        mTvFirmware = b.titleText
        // With no camera, the name argument is null and is formatted as the text null.
        mTvFirmware.text = getString(R.string.text_firmware, camera?.getCameraName(i))
        // The gimbal and zoom texts stay as laid out when no info is reported.
        camera?.getGimbalZoomInfo(i)?.let {
            b.subtitleText.text = getString(R.string.text_gimbal, it.gimbalVersion)
            b.detailText.text = getString(R.string.text_zoom, it.zoomVersion)
        }
        b.optionD.visibility = View.GONE
        mSwitchBootRecord.isSelected = camera?.isCameraFlag(i) == true
        // A click asks for the opposite of the shown state but does not change the switch; only
        // onToggled2 moves it.
        mSwitchBootRecord.setOnClickListener { camera?.setBootRecord(i, !it.isSelected) }
        camera?.getLensConfig(i)?.let { onConfigChanged(it) }
        // getCameraParam gives a 1-based position or 0, so 0 - 1 = -1 makes getOrNull return null
        // and no button is checked; a value of 3 checks the third button, optionJ.
        paramZeroButtons().getOrNull((camera?.getCameraParam(i, 0) ?: 0) - 1)?.isChecked = true
        paramOneButtons().getOrNull((camera?.getCameraParam(i, 1) ?: 0) - 1)?.isChecked = true
        camera?.addModeListener(this)
        camera?.addTripodConfigListener(this)
        return b.root
    }

    /**
     * List order is value order: position n is motion mode n, or parameter value n + 1.
     */
    private fun motionButtons() = binding!!.run { listOf(optionA, optionB, optionC) }
    private fun paramZeroButtons() = binding!!.run { listOf(optionH, optionI, optionJ, optionK) }
    private fun paramOneButtons() = binding!!.run { listOf(optionL, optionM) }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Attached after the reported values are shown, so showing them sends nothing.
        val i = getDefaultCameraIndex()
        val b = binding!!
        b.groupA.setOnCheckedChangeListener { _, id ->
            val index = motionButtons().indexOfFirst { it.id == id }
            if (index >= 0) camera?.setGimbalMotionMode(i, 3 + index)
        }
        b.groupB.setOnCheckedChangeListener { _, id ->
            val index = paramZeroButtons().indexOfFirst { it.id == id }
            // Positions 0..3 send values 1..4 of parameter 0; for example, optionK sends 4.
            if (index >= 0) camera?.setCameraParam(i, 0, index + 1)
        }
        b.groupC.setOnCheckedChangeListener { _, id ->
            val index = paramOneButtons().indexOfFirst { it.id == id }
            if (index >= 0) camera?.setCameraParam(i, 1, index + 1)
        }
    }

    override fun onToggled2(enabled: Boolean) {
        mSwitchBootRecord.isSelected = enabled
    }

    /** Motion modes 0, 1, 2 (lock, follow, FPV) are the camera functions 3, 4, 5. */
    override fun onConfigChanged(config: TripodConfig) {
        // A mode outside 0..2 leaves the buttons as they are; for example, mode 1 checks optionB.
        val button = motionButtons().getOrNull(config.gimbalMotionMode.toInt()) ?: return
        // Skipping an already checked button keeps an unchanged report from firing groupA again; a
        // changed mode still fires it and sends that function to the camera.
        if (!button.isChecked) button.isChecked = true
    }

    override fun getFileView(): View? = binding?.imageView

    override fun getFormatView(): View? = binding?.button

    override fun getUpdateView(): View? = binding?.primaryButton

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering before the binding is cleared stops a late report from reaching binding!!
        // while it is null.
        camera?.removeModeListener(this)
        camera?.removeTripodConfigListener(this)
        binding = null
    }
}
