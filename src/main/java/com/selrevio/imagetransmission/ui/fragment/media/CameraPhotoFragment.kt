/*
 * Shows camera photos in a ViewPager2 and downloads the photo on screen. The file list from
 * updateFiles is handed to a CarouselAdapter when the view is built, and the start URL is read
 * from the fragment arguments and scrolled to in onStart. A page-change callback keeps
 * displayedUrl, exposed as currentUrl, in step with the visible page. The download button passes
 * that URL to CameraMediaViewModel.downloadFile, whose callback drives the progress bar, the
 * button icon and the shared download fields.
 */
package com.selrevio.imagetransmission.ui.fragment.media

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.selrevio.imagetransmission.R
import com.selrevio.imagetransmission.log.Logcat
import com.selrevio.imagetransmission.viewmodel.CameraMediaViewModel
import app.ui.binding.PagerProgressBinding
import download.DownloadCallback
import app.media.type.MediaType

class CameraPhotoFragment : BaseMediaFragment2(), View.OnClickListener {
    private var _binding: PagerProgressBinding? = null
    private var displayedUrl: String? = null
    private lateinit var cameraViewModel: CameraMediaViewModel

    private lateinit var carouselView: ViewPager2
    private lateinit var carouselAdapter: CarouselAdapter

    private lateinit var download: ImageButton
    private lateinit var downloadProgressIndicator: LinearProgressIndicator
    /**
     * Created once per fragment, so the same instance is registered on each new pager and removed
     * from the old one.
     */
    private val pageChangeListener: ViewPager2.OnPageChangeCallback by lazy { createPageListener() }

    companion object Factory {
        private const val TAG = "CameraPhotoFragment"
        private const val PARAM_URL = "key_url"
        fun newInstance(url: String): CameraPhotoFragment {
            val fragment = CameraPhotoFragment()
            // The URL goes into the arguments bundle, which onStart reads back, also after the
            // fragment is recreated from saved state.
            val bundle = Bundle().apply {
                putString(PARAM_URL, url)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun createPageListener(): ViewPager2.OnPageChangeCallback {
        return object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Resets the button from the completed icon set in onComplete, since that icon
                // belonged to the previous page.
                download.setImageResource(R.drawable.icon_download)
                displayedUrl = files?.get(position)?.url
            }
        }
    }

    private val binding get() = _binding!!
    private val pageListener get() = pageChangeListener

    override fun onUrlSet(url: String) {
        // Storing the URL in the arguments makes the next onStart scroll to it.
        arguments?.putString(PARAM_URL, url)
    }

    private fun startDownload() {
        // Nothing starts when canStartDownload refuses, or when no URL has been selected or
        // scrolled to yet.
        if (!canStartDownload()) {
            return
        }
        val url = currentUrl
        if (url != null) {
            downloadProgressIndicator.visibility = View.VISIBLE
            cameraViewModel.downloadFile(MediaType.PHOTO, url, object : DownloadCallback {
                override fun onProgress(progress: Int) {
                    Logcat.d(TAG, "downloading, progress: $progress")
                    downloadProgressIndicator.setProgressCompat(progress, true)
                    // downloading becomes true only at the first progress report, and goes back to
                    // false on completion or error.
                    downloading = true
                }

                override fun onComplete(url: String, savePath: String) {
                    Logcat.d(TAG, "$url download finished")
                    val vectorDrawable = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.icon_download_completed,
                        resources.newTheme()
                    )
                    vectorDrawable?.setTint(Color.WHITE);
                    download.setImageDrawable(vectorDrawable)
                    val text: String = resources.getString(
                        R.string.download_saved_to,
                        savePath
                    )
                    Toast.makeText(context, text, Toast.LENGTH_LONG).show()
                    // Recording the URL and path lets canStartDownload refuse a repeat download of
                    // this photo and show where it was saved.
                    downloadedUrl = url
                    downloading = false
                    downloadSavedPath = savePath
                    downloadProgressIndicator.visibility = View.GONE
                }

                override fun onError(message: String) {
                    // downloadedUrl is left unchanged, so the same URL can be tried again.
                    downloading = false
                    downloadProgressIndicator.visibility = View.GONE
                }
            })
        }
    }

    private fun bindViews() {
        carouselView = binding.pager
        // The adapter receives the files only here, so updateFiles must run before the view is
        // created for the pages to show them.
        files?.let {
            carouselAdapter.setFiles(it)
        }
        carouselView.registerOnPageChangeCallback(pageListener)
        carouselView.adapter = carouselAdapter
        download = binding.downloadButton
        download.setOnClickListener(this)
        downloadProgressIndicator = binding.progressIndicator
    }

    fun scrollToUrl(url: String) {
        // displayedUrl is set even when no file matches, so a later download still targets this
        // URL. On a match, setCurrentItem jumps without animation to the first matching page.
        // Whenever files is set, this needs the carouselView bound by onCreateView.
        displayedUrl = url
        files?.let {
            for (i in 0 until it.size) {
                if (it[i].url.equals(url)) {
                    carouselView.setCurrentItem(i, false)
                    return
                }
            }
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.btn_download) {
            startDownload()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel and the adapter are created here and not with the view, so they outlive
        // view recreation and the adapter keeps its files.
        cameraViewModel = ViewModelProviders.of(this).get(CameraMediaViewModel::class.java)
        carouselAdapter = CarouselAdapter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this._binding = PagerProgressBinding.inflate(inflater, container, false)
        bindViews()
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the callback from this view's pager, because bindViews registers the same
        // instance on the next one.
        carouselView.unregisterOnPageChangeCallback(pageListener)
    }

    override fun onStart() {
        super.onStart()
        val bundle = arguments
        if (bundle != null) {
            val url = bundle.getString(PARAM_URL)
            Logcat.d(TAG, "onStart, url: $url")
            if (url != null) {
                scrollToUrl(url)
            }
        }
    }

    override val currentUrl: String?
        get() = this.displayedUrl
}
