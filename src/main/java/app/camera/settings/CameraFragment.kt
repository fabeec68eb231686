/*
 * Base settings screen for a camera, shared by subclasses that supply the file, format and update
 * views through the open getters. onCreate takes the activity-scoped SettingViewModel and, from
 * MainActivity, the CameraSessionManager, and registers for its boolean callback. onStart tags
 * those views and routes their clicks to onClick. A click starts one of three flows: opening the
 * camera file screen, formatting the SD card behind a confirm dialog and a spinner that
 * onEnabledChanged closes, or picking a firmware file and running the upgrade through the view
 * model while UpgradeTask callbacks drive the progress dialog. Each dialog is built once, kept in
 * a field and shown under its own fragment tag.
 */
package app.camera.settings

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.callback.CameraSessionManager
import app.callback.EnabledListener
import app.filepicker.FilePickerDialog
import app.floatview.GlideHelper
import app.util.ExecutorManager
import com.selrevio.imagetransmission.CameraFileActivity
import com.selrevio.imagetransmission.MainActivity
import com.selrevio.imagetransmission.MainApplication
import com.selrevio.imagetransmission.R
import com.selrevio.imagetransmission.log.Logcat
import com.selrevio.imagetransmission.viewmodel.SettingViewModel
import com.selrevio.imagetransmission.viewmodel.UpgradeTask
import dialog.ConfirmDialog as CommAlertDialog
import dialog.ProgressDialog
import java.io.File
import java.lang.ref.WeakReference

open class CameraFragment : Fragment(), View.OnClickListener, EnabledListener {
    /**
     * Both lateinit fields are never assigned in this class; a subclass such as TripodFragment
     * must set them before they are read, or access throws.
     */
    lateinit var mSwitchBootRecord: TextView
    lateinit var mTvFirmware: TextView
    /**
     * Set in onCreate only when the host is MainActivity. Otherwise it stays null and the camera
     * calls below are skipped, except startUpgrade, whose camera!! throws.
     */
    var camera: CameraSessionManager? = null
        private set
    var viewModel: SettingViewModel? = null
        private set
    private var alertDialog: CommAlertDialog? = null
    private var filePickerDialog: FilePickerDialog? = null
    private var formatDialog: ProgressDialog? = null
    private var progressDialog: ProgressDialog? = null

    /**
     * Every camera call here and in TripodFragment passes this index; it is not open, so
     * subclasses cannot change it.
     */
    fun getDefaultCameraIndex(): Int {
        return 1
    }

    open fun getFileView(): View? {
        return null
    }

    open fun getFormatView(): View? {
        return null
    }

    open fun getUpdateView(): View? {
        return null
    }

    /**
     * Builds the dialog but does not show it. The width is 60% of the screen width, and the height
     * keeps the screen's aspect ratio: a 1080x1920 screen gives 648 by 1920*648/1080 = 1152
     * pixels.
     */
    fun showAlertDialog(messageRes: Int) {
        val displayMetrics = resources.displayMetrics
        val widthPixels = displayMetrics.widthPixels
        val width = (widthPixels * 0.6).toInt()
        val height = displayMetrics.heightPixels * width / widthPixels
        alertDialog = CommAlertDialog.Builder()
            .setTitle(getString(messageRes))
            .setCancelable(false)
            .setWidth(width)
            .setHeight(height)
            .setCancelableOutside(false)
            .build() as CommAlertDialog
    }

    fun showFormatConfirm() {
        // The dialog is built once with the format message; later calls reuse it and only replace
        // the confirm listener.
        if (alertDialog == null) showAlertDialog(R.string.alert_sd_format)
        alertDialog?.setConfirmListener {
            // Confirming sends the format command and opens the spinner; the result arrives later
            // through onEnabledChanged.
            camera?.formatSdCard(getDefaultCameraIndex())
            showFormatDialog()
        }
        showAlert()
    }

    fun pickUpgradeFile() {
        showFilePicker { file -> startUpgrade(file) }
    }

    fun showAlert() {
        // Any fragment already under the "alert" tag is removed in the same transaction that is
        // passed to show, so repeated taps leave a single copy.
        val ft: FragmentTransaction = childFragmentManager.beginTransaction()
        val prev: Fragment? = childFragmentManager.findFragmentByTag("alert")
        if (prev != null) {
            ft.remove(prev)
        }
        alertDialog?.show(ft, "alert")
    }

    fun showFilePicker(l: FilePickerDialog.FilePickedListener) {
        // Created lazily with a weak reference to the context. The picked-file listener is
        // replaced on every call, so only the latest caller is notified.
        if (filePickerDialog == null) {
            filePickerDialog = FilePickerDialog.Builder(WeakReference(context)).build()
        }
        filePickerDialog?.setFilePickedListener(l)
        val ft = childFragmentManager.beginTransaction()
        val prev = childFragmentManager.findFragmentByTag("file_picker_dialog")
        if (prev != null) {
            ft.remove(prev)
        }
        filePickerDialog?.show(ft, "file_picker_dialog")
    }

    fun showFormatDialog() {
        val ft = childFragmentManager.beginTransaction()
        val prev = childFragmentManager.findFragmentByTag("format")
        if (prev != null) {
            ft.remove(prev)
        }
        // The indeterminate spinner is built once; onEnabledChanged later replaces its message
        // with the format result.
        if (formatDialog == null) {
            formatDialog = ProgressDialog.Builder(WeakReference(context))
                .setIndeterminate(true)
                .setTitle(getString(R.string.camera_formatting))
                .build()
        }
        formatDialog?.show(ft, "format")
    }

    fun showProgress(s: String) {
        // The first call builds the dialog with s as its title. Later calls reuse it and reset
        // progress to 0 with s as the message, so a repeated upgrade starts from zero.
        if (progressDialog == null) {
            progressDialog =
                ProgressDialog.Builder(WeakReference(context)).setTitle(s).build()
        } else {
            progressDialog?.setProgressAndMessage(0, s)
        }
        val ft = childFragmentManager.beginTransaction()
        val prev = childFragmentManager.findFragmentByTag("progress_dialog")
        if (prev != null) {
            ft.remove(prev)
        }
        progressDialog?.show(ft, "progress_dialog")
    }

    private fun startUpgrade(upgradeFile: File) {
        // Every callback hands its UI work to MainApplication.post instead of touching views
        // directly.
        val upgradeListener: UpgradeTask.UpgradeListener = object : UpgradeTask.UpgradeListener {
            override fun onProgress(progress: Int, s: String) {
                Logcat.d("CameraFragment", "upgrade progress $progress")
                MainApplication.getInstance().post {
                    setProgress(progress, s)
                }
            }

            override fun onError(error: String, needRetry: Boolean) {
                Logcat.d("CameraFragment", "onError: $error")
                MainApplication.getInstance().post {
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
                }
                // close dialog
                if (needRetry) {
                    // Dismissal happens 3000 ms later and only when needRetry is true; an error
                    // without retry leaves the progress dialog open.
                    MainApplication.getInstance().postDelayed({
                        progressDialog?.dismiss()
                    }, 3000)
                }
            }

            override fun onFinished() {
                Logcat.d("CameraFragment", "upgrade finished")
                MainApplication.getInstance().post {
                    Toast.makeText(context, R.string.camera_update_finished, Toast.LENGTH_SHORT).show()
                }
                // The finished toast is posted at once, and the dialog is dismissed 3000 ms later.
                MainApplication.getInstance().postDelayed({
                    progressDialog?.dismiss()
                }, 3000)
            }
        }
        // Opens the dialog with an empty message before starting, so the first onProgress has a
        // dialog to update; camera!! throws if onCreate obtained no session.
        showProgress("")
        viewModel?.startUpgrade(camera!!, upgradeFile.absolutePath, upgradeListener)
    }

    private fun setProgress(progress: Int, s: String) {
        // An empty s keeps the current message and updates only the bar; for example, (40, "")
        // sets 40 and leaves the previous text.
        if (TextUtils.isEmpty(s)) {
            progressDialog?.setProgress(progress)
            return
        }
        progressDialog?.setProgressAndMessage(progress, s)
    }

    /**
     * Treated as the result of a format: true shows the success text and false shows the failure
     * text.
     */
    override fun onEnabledChanged(enabled: Boolean) {
        val messageId = if (enabled) {
            R.string.camera_format_success
        } else {
            R.string.camera_format_failed
        }

        // Glide's clearDiskCache must run off the main thread, so it is sent to the disk executor.
        val executor = ExecutorManager.getInstance().diskExecutor
        executor.execute {
            context?.let { GlideHelper.with(it).clearDiskCache() }
        }

        formatDialog?.setProgressAndMessageIndeterminate(100, getString(messageId), false)
        // The dismissal is posted on the format view. A subclass whose getFormatView returns null
        // never has the dialog closed here.
        getFormatView()?.postDelayed({ formatDialog?.dismiss() }, 2000)
    }

    override fun onClick(v: View?) {
        val tag = v?.tag
        if ("tag_camera_update" == tag) {
            pickUpgradeFile()
        } else if ("tag_camera_file" == tag) {
            // Opening files is refused while the default camera is recording.
            val busy = camera?.isRecording(getDefaultCameraIndex()) == true
            if (busy) {
                Toast.makeText(context, R.string.camera_is_recording, Toast.LENGTH_SHORT).show()
                return
            }
            val act = activity
            // Only a MainActivity host is handled. It switches video mode, starts
            // CameraFileActivity and finishes itself, which also ends this fragment.
            if (act is MainActivity) {
                act.setVideoMode(2, false)
                val intent = Intent()
                val comp = ComponentName(act, CameraFileActivity::class.java)
                intent.component = comp
                act.startActivity(intent)
                act.finish()
            }
        } else if ("tag_format_tf_card" == tag) {
            // 格式化存储卡
            showFormatConfirm()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so sibling fragments share one SettingViewModel.
        viewModel = activity?.run {
            val provider = ViewModelProviders.of(this)
            provider.get(SettingViewModel::class.java)
        }
        activity?.apply {
            if (this is MainActivity) {
                camera = this.getCameraParams()
            }
        }
        // Paired with removeBoolListener in onDestroy; while registered, this listener receives
        // format results in onEnabledChanged.
        camera?.addBoolListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        camera?.removeBoolListener(this)
    }

    override fun onStart() {
        super.onStart()

        // The file entry is wired only for these subclasses and hidden for all others; the update
        // entry is wired only for CameraSettingsFragment5.
        if (this is CameraSettingsFragment || this is GimbalSettingsFragment2
            || this is CameraSettingsFragment7 || this is CameraSettingsFragment3
            || this is CameraSettingsFragment4
        ) {
            val fileView = getFileView()
            fileView?.tag = "tag_camera_file"
            fileView?.setOnClickListener(this)
        } else {
            getFileView()?.visibility = View.GONE
        }
        if (this is CameraSettingsFragment5) {
            val updateView = getUpdateView()
            updateView?.tag = "tag_camera_update"
            updateView?.visibility = View.VISIBLE
            updateView?.setOnClickListener(this)
        } else {
            getUpdateView()?.visibility = View.GONE
        }
        val formatView = getFormatView()
        formatView?.tag = "tag_format_tf_card"
        formatView?.setOnClickListener(this)
        // The format entry starts enabled only if the TF card is ready. After that it follows the
        // view model's availability LiveData, which is observed with the view lifecycle so updates
        // stop when the view is destroyed.
        formatView?.isEnabled = camera?.isTfCardReady() == true

        viewModel?.getRtspOneAvailable()?.observe(viewLifecycleOwner, Observer { available ->
            getFormatView()?.isEnabled = available
        })
    }

    companion object
}
