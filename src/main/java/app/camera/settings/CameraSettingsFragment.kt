/*
 * Settings screen for the default camera: boot recording, resolution, gimbal motion, tripod mode
 * and record setting, plus firmware and gimbal version text. onCreateView inflates the binding and
 * runs setupViews. setupViews registers this fragment for camera, mode and tripod-config events
 * and sets each control from the values the camera already holds. The radio-group listeners that
 * send commands are attached only in onViewStateRestored, so those first setChecked calls send
 * nothing. Changes on thirdRadioGroup go through a confirm dialog before setCameraParam.
 * onDestroyView removes every listener and clears the binding, after which getBinding throws.
 */
package app.camera.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.annotation.IdRes
import app.callback.ConfigListener
import app.callback.DeviceStateListener
import app.callback.ToggleListener
import app.ui.binding.OptionsBinding
import camera.control.ImageMode
import camera.control.TrackStatus
import camera.control.TripodConfig
import com.selrevio.imagetransmission.R
import com.selrevio.imagetransmission.log.Logcat
import dialog.ConfirmDialog as CommAlertDialog

class CameraSettingsFragment : CameraFragment(), ToggleListener, ConfigListener, DeviceStateListener {

    private var binding: OptionsBinding? = null

    /**
     * Radio id of the last resolution value, either read in setupViews or sent on confirm: optionB
     * stands for value 1 and optionA for value 2. It stays null until then, and
     * restoreCheckedButton does nothing while it is null.
     */
    private var checkedId: Int? = null
    /**
     * Built on first use and then reused; its title and listeners are set again on each change.
     */
    private var alertDialog2: CommAlertDialog? = null
    /**
     * True only while restoreCheckedButton re-checks a button. RadioGroup.check fires the
     * checked-change callback synchronously, so that callback can tell a restore from a user
     * choice.
     */
    private var restoring = false

    private var recordView: View? = null

    override fun getFileView(): View? {
        return recordView
    }

    private lateinit var formatTFCardView: View
    override fun getFormatView(): View {
        return formatTFCardView
    }

    override fun getUpdateView(): View? {
        return binding!!.materialButton
    }

    fun getBinding(): OptionsBinding {
        return binding!!
    }

    /**
     * Only this callback and setupViews change the boot-record switch's selection here. After a
     * click, the switch shows the new state once the camera reports it.
     */
    override fun onToggled2(c: Boolean) {
        mSwitchBootRecord.isSelected = c
    }

    fun setupViews(){
        mSwitchBootRecord = getBinding().seventhTextView

        mTvFirmware = getBinding().secondTextView

        recordView = getBinding().imageView

        formatTFCardView = getBinding().button

        camera?.addCameraListener(this)

        camera?.addModeListener(this)
        camera?.addTripodConfigListener(this)

        camera?.refreshCameraSettings(getDefaultCameraIndex())
        // Falls back to false when there is no camera.
        mSwitchBootRecord.isSelected = camera?.isCameraFlag(getDefaultCameraIndex()) ?: false

        mTvFirmware.setText(resources.getString(
            R.string.camera_verison, camera?.getCameraName(getDefaultCameraIndex())))

        val gimbalZoomInfo = camera?.getGimbalZoomInfo(getDefaultCameraIndex())
        if (gimbalZoomInfo != null) {
            getBinding().sixthTextView.setText(resources.getString(R.string.gimbal_verison, gimbalZoomInfo.gimbalVersion))
            getBinding().ninthTextView.setText(resources.getString(R.string.camera_verison_second, gimbalZoomInfo.zoomVersion))
        }


        mSwitchBootRecord.setOnClickListener(this)

        // Tripod Configuration
        val tripodConfig = camera?.getLensConfig(1)
        // The lens config is read at index 1, not the default index. Mode 1 checks the sixth
        // button and 0 the fifth. Motion 0 checks the fourth, 1 the second and 2 the third. Any
        // other value leaves the buttons as they are laid out.
        Logcat.d("Tripod config: $tripodConfig")
        if (tripodConfig != null) {
            if (tripodConfig.mode == 1.toByte()) getBinding().sixthRadioButton.setChecked(true)
            else if (tripodConfig.mode == 0.toByte()) getBinding().fifthRadioButton.setChecked(true)

            val m = tripodConfig.gimbalMotionMode
            if(m==0.toByte()) getBinding().fourthRadioButton.setChecked(true)
            else if(m == 1.toByte()) getBinding().secondRadioButton.setChecked(true)
            else if(m == 2.toByte()) getBinding().thirdRadioButton.setChecked(true)
        }

        // Resolution
        val resolutionType = camera?.getCameraParam(getDefaultCameraIndex(), 1)
        // Resolution is camera param 1. Value 1 checks the eighth button and records optionB;
        // value 2 checks the seventh and records optionA. Any other value, or no camera, records
        // nothing.
        Logcat.d("resolution type: $resolutionType")
        if (resolutionType == 1) {
            getBinding().eighthRadioButton.setChecked(true)
            checkedId = R.id.optionB
        } else if (resolutionType == 2) {
            getBinding().seventhRadioButton.setChecked(true)
            checkedId = R.id.optionA
        }

        // An optional key_title argument replaces the header text.
        if(arguments?.getString("key_title")!=null)
            getBinding().eighthTextView.text = arguments?.getString("key_title")
    }

    override fun onModelChanged(model: ImageMode){
        super.onModelChanged(model)
    }

    override fun onStatusChanged(i: Int){
        super.onStatusChanged(i)
    }

    fun onEnabledChanged2(z: Boolean) {
        super<DeviceStateListener>.onEnabledChanged(z)
    }

    /**
     * CameraFragment and DeviceStateListener both implement onEnabledChanged, so Kotlin requires
     * an explicit choice. This one uses CameraFragment's, and onEnabledChanged2 reaches the
     * interface default.
     */
    override fun onEnabledChanged(enabled: Boolean) = super<CameraFragment>.onEnabledChanged(enabled)

    /**
     * Passing true leaves only firstRadioButton showing and hides the second, third and fourth.
     * Passing false shows those three and hides the first.
     */
    fun setSecondaryRowsVisible(visible: Boolean) {
        if (visible) {
            getBinding().fourthRadioButton.visibility = View.GONE
            getBinding().thirdRadioButton.visibility = View.GONE
            getBinding().secondRadioButton.visibility = View.GONE
            getBinding().firstRadioButton.visibility = View.VISIBLE
        } else {
            getBinding().fourthRadioButton.visibility = View.VISIBLE
            getBinding().thirdRadioButton.visibility = View.VISIBLE
            getBinding().secondRadioButton.visibility = View.VISIBLE
            getBinding().firstRadioButton.visibility = View.GONE
        }
    }

    override fun onModeChanged(i: Int) {
    }

    override fun onActiveChanged(z: Boolean) {
        setSecondaryRowsVisible(z)
    }

    /**
     * Uses the same value-to-button mapping as setupViews. Each button is set only if it is not
     * already checked, and other values leave the groups as they are.
     */
    override fun onConfigChanged(config: TripodConfig) {
        val gimbalMotionMode = config.gimbalMotionMode
        if(gimbalMotionMode==1.toByte()) {
            if (!getBinding().secondRadioButton.isChecked) getBinding().secondRadioButton.isChecked = true
        } else if(gimbalMotionMode == 0.toByte()) {
            if (!getBinding().fourthRadioButton.isChecked) getBinding().fourthRadioButton.isChecked = true
        } else if(gimbalMotionMode == 2.toByte() && !getBinding().thirdRadioButton.isChecked) {
            getBinding().thirdRadioButton.isChecked = true
        }

        val mode = config.mode
        if(mode==1.toByte()) {
            if (!getBinding().sixthRadioButton.isChecked) getBinding().sixthRadioButton.isChecked = true
        } else if(mode == 0.toByte() && !getBinding().fifthRadioButton.isChecked) {
            getBinding().fifthRadioButton.isChecked = true
        }
    }

    /**
     * Sends the inverse of the switch's current selection; the switch itself is not changed here.
     */
    override fun onClick(view: View?) {
        super.onClick(view)
        if (view != null && view === mSwitchBootRecord) {
            camera?.setBootRecord(getDefaultCameraIndex(), !view.isSelected)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = OptionsBinding.inflate(inflater, container, false)

        val view = binding!!.root
        setupViews()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logcat.d(TAG, "onDestroy...")
        camera?.removeModeListener(this)
        camera?.removeTripodConfigListener(this)
        camera?.removeCameraListener(this)
        // The group listeners are detached before binding is set to null, because getBinding
        // throws after that.
        getBinding().secondRadioGroup.setOnCheckedChangeListener(null)
        getBinding().thirdRadioGroup.setOnCheckedChangeListener(null)
        getBinding().firstRadioGroup.setOnCheckedChangeListener(null)
        binding = null
    }

    /**
     * Only builds the dialog; showAlertFragment shows it. The width is 60% of the screen width,
     * and the height keeps the screen's aspect ratio. For example, 1080×2340 gives a width of 648
     * and a height of 648*2340/1080 = 1404, computed in Int.
     */
    private fun showAlertDialog2(text: Int){
        val mWidth = resources.displayMetrics.widthPixels
        val mHeight = resources.displayMetrics.heightPixels
        val width = (mWidth * 0.6).toInt()
        val height = width * mHeight / mWidth
        alertDialog2 =
                CommAlertDialog.Builder()
                .setTitle(getString(text))
                .setCancelable(false)
                .setWidth(width)
                .setHeight(height)
                .setCancelableOutside(false)
                .build() as CommAlertDialog
    }
    private fun showAlertFragment() {
        val fm = childFragmentManager
        val transaction = fm.beginTransaction()
        // Any fragment still tagged alert is removed in the same transaction, so a repeated show
        // does not stack a second dialog.
        val previousFragment = fm.findFragmentByTag("alert")
        if (previousFragment != null) {
            transaction.remove(previousFragment)
        }
        // Does nothing if the dialog has not been built.
        alertDialog2?.show(transaction, "alert")
    }

    fun onAlertActionClick(checkedId: Int, view: View?){
        // Recorded before sending, so a later cancel restores this confirmed choice.
        this.checkedId = checkedId
        when(checkedId){
            R.id.optionB -> {
                // camera!! throws when no camera is set; the record and resolution handlers do the
                // same.
                camera!!.setCameraParam(getDefaultCameraIndex(),1, 1)
            }
            R.id.optionA -> {
                camera!!.setCameraParam(getDefaultCameraIndex(),1, 2)
            }
        }
    }

    // Puts the radio group back on the last applied choice when the dialog is cancelled.
    fun restoreCheckedButton(view: View?){
        restoring = true
        checkedId?.let { binding!!.thirdRadioGroup.check(it) }
        restoring = false
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        Logcat.d(TAG, "onViewStateRestored...")
        getBinding().secondRadioGroup.setOnCheckedChangeListener { group, checkedId -> onResolutionChanged(group, checkedId) }

        getBinding().thirdRadioGroup.setOnCheckedChangeListener { group, checkedId -> onFirmwareUpdateChecked(group, checkedId) }

        getBinding().firstRadioGroup.setOnCheckedChangeListener { group, checkedId -> onRecordSettingChanged(group, checkedId) }

        // The motion buttons as setupViews reads them: fourth lock, second follow, third FPV
        // (camera functions 3, 4, 5); first (mode 3) has no function.
        (getBinding().firstRadioButton.parent as RadioGroup).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // The enclosing listener sits on firstRadioButton's parent, which must be a
                // RadioGroup or the cast throws ClassCastException.
                R.id.radioOptionD -> camera?.setGimbalMotionMode(getDefaultCameraIndex(), 3)
                R.id.radioOptionB -> camera?.setGimbalMotionMode(getDefaultCameraIndex(), 4)
                R.id.radioOptionC -> camera?.setGimbalMotionMode(getDefaultCameraIndex(), 5)
                R.id.radioOptionA -> camera?.setGimbalMotionMode(getDefaultCameraIndex(), 6)
            }
        }

    }

    fun onRecordSettingChanged(group: RadioGroup?, @IdRes checkedId: Int){
        when(checkedId){
            // The fifth button sends record setting 0 and the sixth sends 1; other ids send
            // nothing.
            R.id.fifth_radio_button -> {
                camera!!.setRecordSetting(getDefaultCameraIndex(),0x00.toByte())
            }
            R.id.sixth_radio_button -> {
                camera!!.setRecordSetting(getDefaultCameraIndex(),0x01.toByte())
            }
            else -> {}
        }
    }
    fun onFirmwareUpdateChecked(group: RadioGroup?, @IdRes checkedId: Int){
        // A choice put back by cancel is not a new choice to confirm.
        if (restoring) return
        // The dialog is built on the first change only; later changes just set its title again.
        if (alertDialog2 == null) {
            showAlertDialog2(R.string.content_message)
        } else {
            alertDialog2?.setTitle(R.string.content_message)
        }
        // Both listeners are replaced on every change, so confirm applies the id from the latest
        // change.
        alertDialog2?.setConfirmListener({view -> onAlertActionClick(checkedId, view) })
        alertDialog2?.setCancelListener({view -> restoreCheckedButton(view) })
        showAlertFragment()
    }
    fun onResolutionChanged(group: RadioGroup?, @IdRes checkedId: Int){
        when(checkedId){
            // Resolution levels by button: 1 for 720p, 2 for 1080p, 4 for 4K. Other ids send
            // nothing.
            R.id.rb_1080p_1 -> camera!!.setResolution(getDefaultCameraIndex(), 2)
            R.id.rb_4k_1 -> camera!!.setResolution(getDefaultCameraIndex(), 4)
            R.id.rb_720p_1 -> camera!!.setResolution(getDefaultCameraIndex(), 1)
        }
    }

    override fun onDeviceStateChanged(e: TrackStatus) {
        super.onDeviceStateChanged(e)
    }
    companion object{
        val TAG = "javaClass"
    }
}
