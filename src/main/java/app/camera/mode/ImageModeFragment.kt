/*
 * Shows an image-mode radio group and a footer toggle for camera index 1, and keeps them in step
 * with the camera through a CameraSessionManager. onCreate takes the manager from MainActivity.
 * onCreateView then registers this fragment as a listener and asks for the camera's state and
 * config, so with no manager nothing is registered, sent or requested. User choices go out through
 * setImageMode and setCarPlateRecognition, while onModelChanged and onEnabledChanged move the
 * buttons to what the camera reports. onDestroyView drops the listener again.
 */
package app.camera.mode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import app.callback.CameraSessionManager
import app.callback.DeviceStateListener
import app.camera.settings.setCarPlateRecognition
import app.ui.binding.RadioGroupBinding
import camera.control.ImageMode
import camera.control.TrackStatus
import com.selrevio.imagetransmission.MainActivity
import com.selrevio.imagetransmission.R

class ImageModeFragment : Fragment(), DeviceStateListener {
    /**
     * Null unless the host activity is MainActivity. Every command in this class is skipped while
     * it is null.
     */
    var cameraManager: CameraSessionManager? = null
    private var binding: RadioGroupBinding? = null

    /**
     * Set in setupListeners to the same footer view that onEnabledChanged selects, so its
     * isSelected holds the last state the camera reported.
     */
    lateinit var carPlateRec: View

    fun onCarPlateClick(view: View){
        if(cameraManager!=null) {
            // Sends the opposite of the button's current selected state. The button itself only
            // changes when onEnabledChanged (the 175 reply) reports the new state back.
            cameraManager!!.setCarPlateRecognition(getCameraIndex(), !carPlateRec.isSelected)
        }
    }

    /**
     * Overloads the listener's onModeChanged(Int). This one handles radio checks and sends the
     * matching mode; any other id sends nothing.
     */
    fun onModeChanged(group: RadioGroup, @IdRes checkedId: Int){
        when(checkedId){
            R.id.rb_insulator -> {
                if(cameraManager!=null) {
                    cameraManager!!.setImageMode(getCameraIndex(), ImageMode.INSULATOR)
                }
            }
            R.id.rb_normal -> {
                if(cameraManager!=null) {
                    cameraManager!!.setImageMode(getCameraIndex(), ImageMode.NORMAL)
                }
            }
            R.id.rb_thermal_imaging -> {
                if(cameraManager!=null) {
                    cameraManager!!.setImageMode(getCameraIndex(), ImageMode.THERMAL_IMAGING)
                }
            }
        }
    }

    /**
     * Checks the button for the reported mode. The isChecked guard leaves a button that already
     * matches untouched, and modes other than these three change nothing.
     */
    override fun onModelChanged(model: ImageMode){
        super.onModelChanged(model)

        when(model){
            ImageMode.NORMAL -> if(!getBinding().optionTwo.isChecked) getBinding().optionTwo.isChecked = true
            ImageMode.INSULATOR -> if(!getBinding().optionOne.isChecked) getBinding().optionOne.isChecked = true
            ImageMode.THERMAL_IMAGING -> if(!getBinding().optionThree.isChecked) getBinding().optionThree.isChecked = true
            else -> {}
        }
    }
    override fun onStatusChanged(i: Int){
        super.onStatusChanged(i)
    }

    /**
     * Mode numbers and active changes are ignored by this fragment.
     */
    override fun onModeChanged(i: Int) {
    }
    override fun onEnabledChanged(z: Boolean) {
        super.onEnabledChanged(z)

        getBinding().footerText.isSelected = z
    }
    override fun onActiveChanged(z: Boolean) {
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = activity
        if (activity is MainActivity) {
            cameraManager = activity.cameraParams
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = RadioGroupBinding.inflate(inflater, container, false)

        setupListeners()
        return binding?.getRoot()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the addCameraListener from setupListeners, so each created view holds one
        // registration.
        if (cameraManager != null) {
            cameraManager!!.removeCameraListener(this)
        }
    }
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Attached after super has restored view state, so a button that comes back checked from
        // saved state does not send setImageMode.
        getBinding().optionGroup.setOnCheckedChangeListener { group, checkedId ->
            onModeChanged(
                group,
                checkedId
            )
        }
    }

    override fun onDeviceStateChanged(e: TrackStatus) {
        super.onDeviceStateChanged(e)
    }

    /**
     * Throws if called before onCreateView has inflated the binding.
     */
    fun getBinding(): RadioGroupBinding {
        return binding!!
    }
    /**
     * Fixed index, so every request and command here addresses camera 1.
     */
    fun getCameraIndex(): Int {
        return 1
    }
    fun setupListeners(){
        if(cameraManager!=null) {
            cameraManager!!.addCameraListener(this)
        }

        // Requested after the listener is added, so this fragment is already registered when any
        // reply to these requests arrives.
        cameraManager?.requestCameraState(getCameraIndex())
        cameraManager?.requestCameraConfig(getCameraIndex())

        carPlateRec = getBinding().footerText
        carPlateRec.setOnClickListener(View.OnClickListener { view -> onCarPlateClick(view) })
    }
}
