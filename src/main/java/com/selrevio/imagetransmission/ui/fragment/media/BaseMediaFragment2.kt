/*
 * Base for media viewer fragments that allow one download at a time. A subclass supplies
 * currentUrl, and its download code (as in CameraPhotoFragment) writes downloading, downloadedUrl
 * and downloadSavedPath. canStartDownload reads those fields to refuse a repeat of the last
 * finished URL, or a start while a download is running.
 */
package com.selrevio.imagetransmission.ui.fragment.media

import android.widget.Toast
import com.selrevio.imagetransmission.CameraFileActivity
import com.selrevio.imagetransmission.R
import com.selrevio.imagetransmission.camerafilelib.data.CameraMediaFile

abstract class BaseMediaFragment2 : BaseMediaFragment() {
    var downloadedUrl: String? = null
    var downloading = false
    var downloadSavedPath: String? = null
    var files: List<CameraMediaFile>? = null
        private set

    open fun updateFiles(list: List<CameraMediaFile>) {
        files = list
    }

    /**
     * Hides the host's action bar while the fragment is started, and onStop shows it again; the
     * cast throws if the host is not a CameraFileActivity.
     */
    override fun onStart() {
        super.onStart()
        ((activity as CameraFileActivity).supportActionBar)?.hide()
    }

    override fun onStop() {
        super.onStop()
        ((activity as CameraFileActivity).supportActionBar)?.show()
    }

    abstract val currentUrl: String?

    open fun onUrlSet(url: String) {}

    open val isDownloading: Boolean
        /**
         * @return Returns true, if downloading is in progress.
         */
        get() = downloading

    /**
     * Judge whether can start a new file download operation.
     *
     * @return {true|false}
     */
    fun canStartDownload(): Boolean {
        // Both checks always run, so either one alone makes the result false, and when both hit,
        // two toasts are shown.
        var res = true
        if (currentUrl.equals(downloadedUrl)) {
            res = false
            Toast.makeText(
                context,
                resources.getString(2131951817, downloadSavedPath),
                Toast.LENGTH_SHORT
            ).show()
        }
        if (isDownloading) {
            res = false
            Toast.makeText(context, R.string.downloading, Toast.LENGTH_SHORT).show()
        }
        return res
    }
}
