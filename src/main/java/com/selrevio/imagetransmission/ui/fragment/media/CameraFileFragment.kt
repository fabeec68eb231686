/*
 * Shows camera media in one RecyclerView that switches between a directory list and a file list
 * for the media type stored in the fragment arguments. Observers on CameraMediaViewModel LiveData
 * push directory and file lists into two adapters. Clicking a directory asks the view model for
 * that directory's files and swaps in the file adapter half a second later. In the file list,
 * photo clicks open a preview fragment through the host activity, and menu items select all,
 * cancel the selection or download the selected files behind a progress bar. The back key returns
 * from files to directories.
 */
package com.selrevio.imagetransmission.ui.fragment.media

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.type.MediaType
import app.ui.binding.ProgressListBinding
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.android.material.snackbar.Snackbar
import com.selrevio.imagetransmission.CameraFileActivity
import com.selrevio.imagetransmission.R
import com.selrevio.imagetransmission.camerafilelib.data.CameraDirectoryData.Directory
import com.selrevio.imagetransmission.camerafilelib.data.CameraMediaFile
import com.selrevio.imagetransmission.log.Logcat
import com.selrevio.imagetransmission.viewmodel.CameraMediaViewModel
import download.DownloadCallback
import com.selrevio.imagetransmission.ui.fragment.media.MediaFileAdapter as CameraFilePreviewAdapter

class CameraFileFragment : BaseMediaFragment() {

    /**
     * Set in onCreateView; getBinding throws a NullPointerException if it is called before then.
     */
    private var binding: ProgressListBinding? = null
    private lateinit var cameraViewModel: CameraMediaViewModel
    private lateinit var cameraListView: RecyclerView
    private lateinit var fileListLayoutManager: RecyclerView.LayoutManager
    private lateinit var downloadProgressIndicator: LinearProgressIndicator
    private lateinit var snackContainer: View

    private var snackbar: Snackbar? = null
    private var directoryAdapter: MediaDirectoryAdapter? = null
    private var mediaAdapter: CameraFilePreviewAdapter? = null

    /**
     * These hold the latest lists delivered by the observers; mediaFiles is handed to the file
     * adapter and to the photo preview.
     */
    private var directories: List<Directory> = ArrayList()
    private var mediaFiles: List<CameraMediaFile> = ArrayList()

    /**
     * The preview fragment is kept and reused across photo clicks instead of being rebuilt each
     * time.
     */
    private var previewController: BaseMediaFragment2? = null

    companion object {
        private const val TAG = "CameraFileFragment"

        /**
         * The type is stored under "media_type", which setupObservers reads:
         * MediaType.VIDEO.ordinal selects videos, and any other value selects photos.
         */
        fun newInstance(type: Int): CameraFileFragment =
            CameraFileFragment().apply {
                arguments = Bundle().apply {
                    putInt("media_type", type)
                }
            }
    }

    fun getBinding() = binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the view model and its LiveData outlive view recreation but
        // are not shared with other fragments.
        cameraViewModel = ViewModelProviders.of(this)[CameraMediaViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ProgressListBinding.inflate(inflater, container, false)
        // Must run after binding is assigned, because initViews reads every view through
        // getBinding.
        initViews()
        return binding?.root
    }

    override fun onStart() {
        super.onStart()
        Logcat.d(TAG, "onStart...")
        // Each start hides the selection menu items, even if the file list was showing when the
        // fragment stopped.
        setSelectionMode(false)
    }

    private fun initViews() {
        Logcat.d(TAG, "initView...")
        cameraListView = getBinding().recyclerView
        downloadProgressIndicator = getBinding().progressIndicator
        snackContainer = getBinding().coordinatorLayout

        // This must come first: it creates fileListLayoutManager, which is lateinit, so reading it
        // on the next line before this call would throw.
        setupDirectoryAdapter()
        cameraListView.layoutManager = fileListLayoutManager
        cameraListView.adapter = directoryAdapter

        setupObservers()
    }

    /**
     * If arguments are missing, mediaType is null and falls into the photo branch.
     */
    private fun setupObservers() {
        val mediaType = arguments?.getInt("media_type")
        when (mediaType) {
            MediaType.VIDEO.ordinal -> {
                // Observing with viewLifecycleOwner drops these observers when the view is
                // destroyed; a new view registers fresh ones through initViews.
                cameraViewModel.getVideoDirectories().observe(viewLifecycleOwner) { directories ->
                    this.directories = directories
                    directoryAdapter?.setData(MediaType.VIDEO, directories)
                }
                // The load is requested after the observer is attached, so its result reaches the
                // adapter.
                cameraViewModel.loadDirectories(MediaType.VIDEO)

                cameraViewModel.getVideoMedia().observe(viewLifecycleOwner) { list ->
                    mediaFiles = list
                    // mediaAdapter stays null until the first directory click, so before then the
                    // list is only stored, and showFileList applies it later.
                    mediaAdapter?.setFiles(list)
                }
                setToolbarTitle(resources.getString(R.string.folder_video))
            }
            else -> {
                cameraViewModel.getPhotoDirectories().observe(this.viewLifecycleOwner) { directories ->
                    this.directories = directories
                    directoryAdapter?.setData(MediaType.PHOTO, directories)
                }
                cameraViewModel.loadDirectories(MediaType.PHOTO)

                cameraViewModel.getPhotoMedia().observe(this.viewLifecycleOwner) { list ->
                    mediaFiles = list
                    mediaAdapter?.setFiles(list)
                }
                setToolbarTitle(resources.getString(R.string.folder_photo))
            }
        }
    }

    private fun setupDirectoryAdapter() {
        directoryAdapter = MediaDirectoryAdapter()
        directoryAdapter?.setOnDirectoryClickListener(object : MediaDirectoryAdapter.OnDirectoryClickListener {
            override fun onDirectoryClick(mediaType: MediaType, position: Int, directory: Directory) {
                // The load is started and the file list is shown 500 ms later with whatever
                // mediaFiles holds then; a list that arrives after that still reaches the adapter
                // through the observer.
                cameraViewModel.loadMediaList(mediaType, directory.path)
                getBinding().root.postDelayed({
                    showFileList(mediaType, directory.path)
                }, 500)
            }
        })

        fileListLayoutManager = LinearLayoutManager(context)
        // The divider is added once here, and it serves both adapters because they share the same
        // RecyclerView.
        cameraListView.addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))
    }

    /**
     * Returns to the directory list: it swaps the directory adapter back in, hides the selection
     * menu items and dismisses any selection snackbar.
     */
    fun showDirectoryList() {
        fileListLayoutManager = LinearLayoutManager(context)
        cameraListView.adapter = directoryAdapter
        setSelectionMode(false)
        snackbar?.dismiss()
    }

    fun showFileList(mediaType: MediaType, directory: String) {
        // The file adapter is created on the first directory click and reused afterwards.
        if (mediaAdapter == null) {
            setupFileAdapter()
        }
        cameraListView.adapter = mediaAdapter
        Logcat.d(TAG, "list count: ${mediaFiles.size}")
        mediaAdapter?.setFiles(mediaFiles)
        // Selection menu items appear only for non-video lists.
        if (mediaType != MediaType.VIDEO) {
            setSelectionMode(true)
        }
    }

    private fun setupFileAdapter() {
        mediaAdapter = CameraFilePreviewAdapter(this)
        mediaAdapter?.setOnItemClickListener(object : CameraFilePreviewAdapter.OnItemClickListener {
            override fun onItemClick(
                position: Int, mediaFile: CameraMediaFile
            ) {
                Logcat.d(TAG, "mediaFile: $mediaFile")
                // Only photos with a URL open a preview; video clicks currently do nothing.
                if (mediaFile.type == MediaType.PHOTO.ordinal && mediaFile.url != null) {
                    // An existing CameraPhotoFragment is pointed at the new URL; otherwise a new
                    // one is built from the URL.
                    if (previewController is CameraPhotoFragment) {
                        previewController?.onUrlSet(mediaFile.url!!)
                    }
                    else {
                        previewController = CameraPhotoFragment.Factory.newInstance(mediaFile.url!!)
                    }
                    // The preview receives the whole current file list along with the clicked URL.
                    previewController?.updateFiles(mediaFiles)
                    openMediaFile(previewController!!, MediaType.PHOTO)
                }
                else if (mediaFile.type == MediaType.VIDEO.ordinal) {
                }
            }
        })
    }

    fun openMediaFile(fragment: BaseMediaFragment, mediaType: MediaType) {
        (activity as CameraFileActivity).showFragment(fragment, true, mediaType.name)
    }

    fun setMediaType(mediaType: Int) {
        // If arguments is null nothing is stored; instances built by newInstance always have
        // arguments.
        arguments?.putInt("media_type", mediaType)
    }

    /**
     * Switches the fragment the activity keeps to another media type. Re-adding it does not
     * recreate a shown view, so a shown view gets that type's observers and directories here.
     */
    fun changeMediaType(mediaType: Int) {
        setMediaType(mediaType)
        // Without a view, nothing is refreshed here; onCreateView later calls setupObservers,
        // which reads the updated type.
        if (view != null) {
            showDirectoryList()
            setupObservers()
        }
    }

    override fun onBackPressed(): Boolean {
        return when {
            // The press is consumed only while the file adapter is attached, sending the user back
            // to directories; otherwise false lets the activity handle it.
            cameraListView.adapter is CameraFilePreviewAdapter -> {
                showDirectoryList()
                true
            }
            else -> {
                false
            }
        }
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // Each helper returns false when the file list is not showing, so the click falls through
        // to the activity.
        return when (menuItem.itemId) {
            R.id.menu_select_all -> {
                showSelectionSnackbar()
            }
            R.id.action_cancel -> {
                cancelSelection()
            }
            R.id.menu_download -> {
                downloadSelected()
            }
            else -> {
                false
            }
        }
    }

    private fun isDownloading(): Boolean {
        // No separate flag tracks downloads; the progress bar being visible is the
        // download-in-progress state.
        return downloadProgressIndicator.visibility == View.VISIBLE
    }

    private fun showSelectionSnackbar(): Boolean {
        val adapter = cameraListView.adapter
        if (adapter !is CameraFilePreviewAdapter) return false
        adapter.selectAll()
        // The count is the adapter's total item count after selectAll; for example, 12 listed
        // files give a message built with 12.
        val selectCount = adapter.getItemCount()
        val selectCountString = resources.getString(R.string.selected_x_files, selectCount)
        // The snackbar stays until its action is tapped, cancelSelection runs or showDirectoryList
        // dismisses it; the field keeps only the latest one.
        snackbar = Snackbar.make(
            snackContainer, selectCountString, Snackbar.LENGTH_INDEFINITE
        )
        snackbar?.setAction(R.string.dismiss_selection) {
            snackbar?.dismiss()
        }
        snackbar?.show()
        return true
    }

    private fun downloadSelected(): Boolean {
        val adapter = cameraListView.adapter
        if (adapter !is CameraFilePreviewAdapter) {
            return false
        }
        val selectedItems = adapter.getSelectedFiles()
        // An empty selection still consumes the click but starts nothing.
        if (selectedItems.isEmpty()) {
            return true
        }
        if (!canStartDownload()) {
            return true
        }
        // Showing the bar before the call also makes isDownloading true, so a second download
        // request is refused while this one runs.
        downloadProgressIndicator.visibility = View.VISIBLE
        cameraViewModel.downloadFiles(selectedItems, object : DownloadCallback {
            override fun onProgress(progress: Int) {
                Logcat.d(TAG, "progress: $progress")
                downloadProgressIndicator.setProgressCompat(progress, true)
            }

            // On completion the bar is hidden, the save path is shown in a toast and the selection
            // is cleared.
            override fun onComplete(url: String, savePath: String) {
                Logcat.d(TAG, "$savePath download finished")
                downloadProgressIndicator.visibility = View.GONE
                val tips = resources.getString(R.string.download_state_done, savePath)
                Toast.makeText(context, tips, Toast.LENGTH_LONG).show()
                cancelSelection()
            }

            // On error the bar is hidden but the selection is kept, so the same files can be
            // downloaded again.
            override fun onError(message: String) {
                Logcat.d(TAG, "download error: $message")
                downloadProgressIndicator.visibility = View.GONE
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            }

        })
        return true
    }

    private fun cancelSelection(): Boolean {
        val adapter = cameraListView.adapter
        if (adapter !is CameraFilePreviewAdapter) return false
        adapter.clearSelection()
        snackbar?.dismiss()
        return true
    }

    /**
     * When a download is already running, a short toast explains why nothing starts.
     */
    private fun canStartDownload(): Boolean {
        return when {
            isDownloading() -> {
                Toast.makeText(context, R.string.camera_is_downloading, Toast.LENGTH_SHORT).show()
                false
            }
            else -> {
                true
            }
        }
    }

}
