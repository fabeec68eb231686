/*
 * A settings screen that shows the camera name and gimbal version, toggles a stored rectify flag,
 * switches camera parameter 1 between two modes after a confirmation dialog, and offers two ways
 * to send a picked file to the camera. On the first path, startUpgrade reuses or creates one
 * FirmwareUpgrader, gives it a listener that posts progress and results to the main thread, shows
 * the progress dialog and submits the upgrader to the disk executor. The upgrader then sends a
 * header, waits for the camera's transfer status, streams the file in blocks and sends a byte sum
 * for checking. On the second path, the file goes to the view model's upgrade task with a listener
 * of the same shape. The binding exists only from onCreateView to onDestroyView, so every view
 * access must fall inside that window.
 */
package app.camera.settings

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import org.greenrobot.eventbus.EventBus
import com.selrevio.imagetransmission.MainActivity
import com.selrevio.imagetransmission.MainApplication
import com.selrevio.imagetransmission.R
import com.selrevio.imagetransmission.config.SettingsConfig
import com.selrevio.imagetransmission.connection.wireless.WirelessUtils
import com.selrevio.imagetransmission.log.Logcat
import com.selrevio.imagetransmission.viewmodel.UpgradeTask
import camera.control.ThermalCallback
import app.ui.binding.ConstraintDetailBinding
import dialog.ConfirmDialog as CommAlertDialog
import dialog.ProgressDialog
import event.RtspUrlChangeEvent
import app.filepicker.FilePickerDialog
import app.util.ByteUtils
import app.util.ExecutorManager
import java.io.File
import java.io.FileInputStream
import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class CameraSettingsFragment6 : CameraFragment() {
    private var _binding: ConstraintDetailBinding? = null
    /**
     * The getter throws a NullPointerException when it is read outside the view's lifetime, for
     * example from a callback that runs after onDestroyView.
     */
    val binding: ConstraintDetailBinding
        get() = _binding!!
    private var commAlertDialog: CommAlertDialog? = null
    private var upgrader: FirmwareUpgrader? = null
    private var progressDialog4: ProgressDialog? = null
    private var filePickerDialog2: FilePickerDialog? = null
    /**
     * This is true only while the cancel listener puts the earlier radio choice back, so the
     * group's checked-change listener ignores that change.
     */
    private var restoring = false

    /**
     * The upgrader calls these from the executor thread and from camera callbacks, so the
     * implementations in startUpgrade post all UI work to the main thread.
     */
    interface UpgradeListener {
        fun onFinished();
        fun onProgress(v: Int, info: String = "");
        fun onError(err: String);
    }

    /**
     * run leads to startTransfer, which leads to sendFileData and then verifyChecksum. The
     * fragment keeps one instance and reuses it, so offset, blockSize and finished carry over from
     * one upgrade to the next unless startUpgrade resets them.
     */
    inner class FirmwareUpgrader(filePath: String) : Runnable {
        // Switching to another file refreshes the size and the 4-byte header sent before the transfer
        var filePath: String = filePath
            set(value) {
                val file = File(value)
                // The setter reads only buffer.size (4) bytes into the header. If the file is
                // shorter, the header bytes beyond what was read keep their earlier values.
                this.fileSize = file.length()
                field = value
                val fis = FileInputStream(file)
                fis.read(buffer, 0, buffer.size)
                fis.close()
            }
        private var fileSize: Long
        /**
         * This holds the first 4 bytes of the file, which sendUpgradeHeader sends with the size
         * and offset.
         */
        private val buffer: ByteArray
        /**
         * startUpgrade sets this once per upgrade, and the same value goes with the header, with
         * every block and with the checksum.
         */
        private var offset = 0L
        /**
         * The block value from the camera's first status callback replaces this before
         * sendFileData allocates its read buffer.
         */
        var blockSize = 512
        /**
         * The read loop runs until this becomes true at end of file. startUpgrade clears it so a
         * reused upgrader streams again.
         */
        private var finished = false

        var listener: UpgradeListener? = null

        init {
            fileSize = File(filePath).length()
            // The buffer must exist before the next line, because that assignment runs the
            // filePath setter, which reads into the buffer.
            buffer = ByteArray(4)
            this.filePath = filePath
        }

        /**
         * Bytes are added as unsigned values, so a byte of -1 counts as 255. For example, bytes
         * 0xFF and 0x01 added to a currentSum of 10 give 266. The sum is never truncated to a
         * smaller width.
         */
        fun computeChecksum(data: ByteArray, currentSum: Long): Long {
            var sum = currentSum
            data.forEach {
                sum += it.toUByte().toLong()
            }
            return sum
        }

        fun setOffset(offset: Long) {
            this.offset = offset;
        }

        fun setFinished(finished: Boolean) {
            this.finished = finished
        }

        /**
         * Reads up to blockSize bytes per pass and sends each chunk at the stored offset. It folds
         * each chunk into the running sum and reports the percentage of fileSize sent. For
         * example, with fileSize 2048 and blockSize 512, the third chunk reports (1536 / 2048 ×
         * 100) = 75. At end of file it sends the sum through verifyChecksum.
         */
        fun sendFileData() {
            val buffer = ByteArray(blockSize)
            val fis = FileInputStream(filePath)
            Logcat.d(TAG, "start to upgrade, !finished? $finished")
            var sum = 0L
            var progress = 0f
            try {
                while (!finished) {
                    val readBytes = fis.read(buffer);
                    Logcat.d(TAG, "upgrade task, read len: $readBytes")
                    // Each read, including the final end-of-file read, waits 100 ms. Twenty blocks
                    // therefore take at least 2.1 seconds.
                    Thread.sleep(100)
                    if (readBytes < 0) {
                        finished = true
                        fis.close()
                        verifyChecksum(sum)
                        break
                    } else {
                        // Only the bytes just read are copied, so a short last block does not
                        // carry leftover bytes from the previous read.
                        val b2send = ByteUtils.subBytes(buffer, 0, readBytes)
                        camera?.sendUpgradeData(getDefaultCameraIndex(), offset, b2send)
                        sum = computeChecksum(b2send, sum)
                        progress += readBytes.toFloat()
                        listener?.onProgress((progress / fileSize * 100).toInt())
                    }
                }
            } finally {
                fis.close()
            }
        }

        /**
         * The camera answers through the callback. Mode 2 only logs. Mode 3 and rect state -1
         * report an error. Rect states 1 and 2 report progress with a text, and state 2 at exactly
         * 100 also finishes. Any other mode or state is ignored.
         */
        fun verifyChecksum(sum: Long) {
            camera?.sendChecksum(
                getDefaultCameraIndex(), offset, sum,
                object :
                    ThermalCallback {
                    override fun onModeChanged(mode: Int) {
                        when (mode) {
                            2 -> {
                                Logcat.d(TAG, "finish transfer and check sum is ok")
                            }

                            3 -> {
                                Logcat.e(TAG, "Failed fo incorrect checksum!")
                                listener?.onError("Failed fo incorrect checksum!")
                            }
                        }
                    }

                    override fun onFrameTimed(transferStatus: Int, block: Long, extra: Int) {

                    }

                    override fun onRectUpdated(state: Int, progress: Int) {
                        when (state) {
                            1 -> {
                                // When the fragment has no context, the safe call gives null and
                                // toString turns it into the text "null".
                                val info =
                                    context?.getString(R.string.upgrade_begin_upgrade)
                                        .toString()
                                listener?.onProgress(progress, info)
                            }

                            2 -> {
                                val info =
                                    context?.getString(R.string.upgrade_upgrading).toString()
                                listener?.onProgress(progress, info)
                                // The camera's own progress report of 100, not the local byte
                                // count, marks the upgrade as finished.
                                if (progress == 100) {
                                    listener?.onFinished()
                                }
                            }

                            -1 -> {
                                val info =
                                    context?.getString(R.string.upgrade_incorrect_checksum).toString()
                                listener?.onError(info)
                            }
                        }
                    }
                })

        }

        fun startTransfer() {
            // The latch opens on the first status the camera reports, or at once without a
            // camera. Only status 1 starts the data transfer.
            var status = -1
            val latch = CountDownLatch(1)
            if (camera == null) latch.countDown()
            // The header carries the total fileSize, the start offset and the 4 header bytes read
            // by the filePath setter.
            camera?.sendUpgradeHeader(
                getDefaultCameraIndex(), fileSize, offset, buffer,
                object :
                    ThermalCallback {
                    override fun onModeChanged(mode: Int) {

                    }

                    override fun onFrameTimed(transferStatus: Int, block: Long, extra: Int) {
                        Logcat.d(TAG, "onStartTransferStatus, status: $transferStatus, block: $block")
                        if (blockSize < Integer.MAX_VALUE) {
                            // The block value reported by the camera, cut to an Int, becomes the
                            // read size that sendFileData uses.
                            blockSize = block.toInt()
                        }
                        // This is written on the callback's thread and read after await returns.
                        // The latch's countDown comes after this write.
                        status = transferStatus
                        latch.countDown()
                    }

                    override fun onRectUpdated(state: Int, progress: Int) {

                    }
                })
            // Blocks the executor thread until the camera reports a transfer status or a minute
            // passes, so this must never run on the main thread.
            latch.await(1, TimeUnit.MINUTES)
            // When the wait times out or no camera exists, status stays at -1 and the error branch
            // runs. A detached fragment has no context, so no error is sent.
            if (status == 1) {
                sendFileData()
            } else {
                val content = context?.getString(R.string.upgrade_transfer_fail)
                if (content != null) {
                    listener?.onError(content)
                }
            }
        }

        override fun run() {
            startTransfer()
        }
    }

    companion object {
        val TAG = "javaClass"
    }

    /**
     * Builds the dialog without showing it; showAlertDialog shows it. The width is 60% of the
     * screen and the height keeps the screen's ratio. For example, on a 1080×1920 screen, w = 648
     * and h = 648 × 1920 / 1080 = 1152.
     */
    private fun showCommAlert(title: Int) {
        val dis = resources.displayMetrics
        val w = (dis.widthPixels * 0.6).toInt()
        val h = w * dis.heightPixels / dis.widthPixels
        commAlertDialog = CommAlertDialog.Builder()
            .setTitle(getString(title))
            .setCancelable(false)
            .setWidth(w)
            .setHeight(h)
            .setCancelableOutside(false).build() as CommAlertDialog
    }

    /**
     * Any dialog already under the "alert" tag is removed in the same transaction, so only one
     * stays on screen.
     */
    private fun showAlertDialog() {
        val ft = childFragmentManager
            .beginTransaction()
        val prev = childFragmentManager
            .findFragmentByTag("alert")
        if (prev != null) {
            ft.remove(prev)
        }
        commAlertDialog?.show(ft, "alert")
    }

    /**
     * The picker is built once. Its listener is replaced on each call, so the button pressed last
     * decides what happens to the picked file.
     */
    private fun showFilePicker2(listener: FilePickerDialog.FilePickedListener) {
        if (filePickerDialog2 == null) {
            val builder = FilePickerDialog.Builder(WeakReference(context))
            filePickerDialog2 = builder.build()
        }
        filePickerDialog2?.setFilePickedListener(listener)
        childFragmentManager.run {
            beginTransaction()
                .apply {
                    val tag = "file_picker_dialog"
                    val prev = childFragmentManager.findFragmentByTag(tag)
                    if (prev != null) {
                        remove(prev)
                    }
                    filePickerDialog2?.show(this, tag)
                }
        }
    }

    /**
     * When the dialog is reused, the bar goes back to 0 and the title is replaced. Passing an
     * empty title (as transferFile does) skips the default resource.
     */
    private fun showProgressDialog(title: String? = context?.getString(2131952063)) {
        if (progressDialog4 == null) {
            val builder =
                ProgressDialog.Builder(WeakReference(context))
            progressDialog4 = builder.setTitle(title).build()
        } else {
            progressDialog4?.setProgressAndMessage(0, title)
        }
        childFragmentManager.run {
            beginTransaction()
                .apply {
                    val tag = "progress_dialog"
                    val prev = childFragmentManager.findFragmentByTag(tag)
                    if (prev != null) {
                        remove(prev)
                    }
                    progressDialog4?.show(this, tag)
                }
        }
    }

    private fun updateProgress(progress: Int, text: String?) {
        // A null or empty text updates only the bar. For example, onProgress(40) with the default
        // empty info leaves the message as it was.
        if (TextUtils.isEmpty(text)) {
            progressDialog4?.setProgress(progress)
        } else {
            progressDialog4?.setProgressAndMessage(progress, text)
        }
    }

    /**
     * Runs from onCreateView right after the binding is inflated, so every binding access here is
     * valid.
     */
    fun initViews() {
        mTvFirmware = binding.titleText
        mTvFirmware.text = resources.getString(
            R.string.version_granularity,
            camera?.getCameraName(getDefaultCameraIndex())
        )
        camera?.getGimbalZoomInfo(getDefaultCameraIndex())?.apply {
            val version = resources.getString(
                R.string.version_3,
                gimbalVersion
            )
            binding.bodyText.text = version;
        }
        binding.detailText.isSelected = SettingsConfig.isRectify(context)
        // The click flips the stored flag first and then the view, and passes the negation of the
        // new value. Turning rectify on sends isForceUpdateSurface false, and turning it off sends
        // true.
        binding.detailText.setOnClickListener(fun(it: View) {
            SettingsConfig.setRectify(context, !it.isSelected)
            it.isSelected = !it.isSelected
            val finishRect = SettingsConfig.isRectify(context)
            sendRectifyEvent(!finishRect)
        })
        binding.primaryButton.setOnClickListener {
            // The cast requires the host activity to be MainActivity. The upgrade proceeds only
            // while the activity reports its status bar as showing.
            val status = (activity as MainActivity).isStatusBarShowing
            if (!status) {
                Toast.makeText(context, R.string.text_not_connected, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            showFilePicker2 {
                val absolutePath = it.absolutePath
                // An offset of 0 starts the upgrade at the beginning of the file.
                startUpgrade(absolutePath, 0)
            }
        }
        // Mode 1 selects optionB and enables rectify, mode 2 selects optionA and disables it, and
        // any other value leaves the views as they are.
        val resolutionType = camera?.getCameraParam(getDefaultCameraIndex(), 1)
        Logcat.d("resolution type: $resolutionType")
        when (resolutionType) {
            1 -> {
                binding.optionB.isChecked = true
                binding.detailText.isEnabled = true
            }

            2 -> {
                binding.optionA.isChecked = true
                binding.detailText.isEnabled = false
            }
        }
        binding.button.setOnClickListener {
            showFilePicker2 {
                // This button sends the file through the view model's upgrade task, not through
                // FirmwareUpgrader.
                transferFile(it)
            }
        }
    }

    /**
     * On reuse, setting filePath rereads the size and header bytes. Clearing finished lets the
     * read loop run again, and the old listener is dropped before the new one is attached. Both
     * finish and error toast on the main thread and close the progress dialog 3 seconds later.
     */
    fun startUpgrade(filePath: String, offset: Long) {
        if (upgrader == null) {
            upgrader = FirmwareUpgrader(filePath)
        } else {
            upgrader?.filePath = filePath
            upgrader?.setFinished(false)
            upgrader?.listener = null
        }
        upgrader?.setOffset(offset)
        upgrader?.listener = object : UpgradeListener {
            override fun onFinished() {
                Logcat.d(TAG, "upgrade finished")
                MainApplication.getInstance().post {
                    Toast.makeText(context, R.string.upgrade_finished, Toast.LENGTH_SHORT)
                        .show()
                }
                MainApplication.getInstance().postDelayed({
                    progressDialog4?.dismiss()
                }, 3000)
            }

            override fun onProgress(v: Int, info: String) {
                Logcat.d(TAG, "upgrade progress $v")
                MainApplication.getInstance().post { updateProgress(v, info) }
            }

            override fun onError(err: String) {
                MainApplication.getInstance().post {
                    Toast.makeText(context, err, Toast.LENGTH_SHORT).show()
                }
                MainApplication.getInstance().postDelayed({
                    progressDialog4?.dismiss()
                }, 3000)
            }
        }
        showProgressDialog()
        // Runs on the disk executor because startTransfer blocks on its latch for up to a minute.
        ExecutorManager.getInstance().diskExecutor.submit(upgrader)
    }

    /**
     * Does nothing when the first stored RTSP URL is empty or invalid. Otherwise it posts
     * RtspUrlChangeEvent(1) with that URL and the flag to EventBus subscribers.
     */
    fun sendRectifyEvent(finishRect: Boolean) {
        val rtspUrl = SettingsConfig.getRtspUrlOne(context)
        if (TextUtils.isEmpty(rtspUrl) || !WirelessUtils.isValidUrl(rtspUrl)) {
            return
        }
        val event = RtspUrlChangeEvent(1)
        event.setRtspUrl(rtspUrl)
        event.isForceUpdateSurface = finishRect
        EventBus.getDefault().post(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ConstraintDetailBinding.inflate(inflater, container, false)
        // initViews reads the binding, so it must come after the inflate.
        initViews()
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is removed while the binding still exists, because the binding getter
        // throws once _binding is null.
        binding.group.setOnCheckedChangeListener(null)
        _binding = null
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // The listener is attached after the superclass restores view state, so a restored checked
        // radio does not open the confirmation dialog.
        binding.group.setOnCheckedChangeListener { group, checkedId ->
            // A choice put back by cancel is not a new choice to confirm.
            if (restoring) return@setOnCheckedChangeListener
            // The dialog is built once and its title is reset on each reuse. The confirm and
            // cancel listeners are replaced on every change so they capture the current checkedId.
            if (commAlertDialog == null) {
                showCommAlert(R.string.video_camera_resolution_alert)
            } else {
                commAlertDialog?.setTitle(R.string.video_camera_resolution_alert)
            }
            commAlertDialog?.setConfirmListener { view ->
                when (checkedId) {
                    R.id.optionA -> {
                        binding.detailText.isSelected = false
                        // Rectify is turned off only if it was on, and then the event forces a
                        // surface update. Mode 2 is sent after one second, and camera!! throws if
                        // the camera is gone by then.
                        if (SettingsConfig.isRectify(context)) {
                            SettingsConfig.setRectify(context, false)
                            sendRectifyEvent(true)
                        }
                        binding.detailText.isEnabled = false
                        binding.detailText.postDelayed({
                            camera!!.setCameraParam(getDefaultCameraIndex(), 1, 2)
                        }, 1000)
                    }

                    R.id.optionB -> {
                        binding.detailText.isEnabled = true
                        // Mode 1 is sent at once, and detailText is enabled again so rectify can
                        // be toggled.
                        camera!!.setCameraParam(getDefaultCameraIndex(), 1, 1)
                    }
                }
            }
            commAlertDialog?.setCancelListener {
                restoring = true
                when (checkedId) {
                    R.id.optionA -> {
                        // check() calls the group listener again right away, and the restoring
                        // flag set above makes that call return early.
                        binding.group.check(R.id.optionB)
                        binding.detailText.isEnabled = true
                    }

                    R.id.optionB -> {
                        binding.group.check(R.id.optionA)
                        binding.detailText.isEnabled = false
                    }
                }
                restoring = false
            }
            showAlertDialog()
        }
    }

    /**
     * This listener closes the progress dialog only for errors marked fetal. Other errors only
     * show a toast and leave the dialog open. camera!! throws if no camera is present.
     */
    private fun transferFile(filePath: File) {
        var listener = object : UpgradeTask.UpgradeListener {
            override fun onFinished() {
                Logcat.d(TAG, "upgrade finished")
                MainApplication.getInstance().post {
                    Toast.makeText(context, R.string.upgrade_finished, Toast.LENGTH_SHORT)
                        .show()
                }
                MainApplication.getInstance().postDelayed({
                    progressDialog4?.dismiss()
                }, 3000)
            }

            override fun onProgress(v: Int, info: String) {
                Logcat.d(TAG, "upgrade progress $v")
                MainApplication.getInstance().post { updateProgress(v, info) }
            }

            override fun onError(err: String, fetal: Boolean) {
                Logcat.d(TAG, "onError: $err")
                MainApplication.getInstance().post {
                    Toast.makeText(context, err, Toast.LENGTH_SHORT).show()
                }
                if (fetal) {
                    MainApplication.getInstance().postDelayed({
                        progressDialog4?.dismiss()
                    }, 3000)
                }
            }
        }
        showProgressDialog("")
        viewModel?.startUpgrade(camera!!, filePath.absolutePath, listener)
    }
}
