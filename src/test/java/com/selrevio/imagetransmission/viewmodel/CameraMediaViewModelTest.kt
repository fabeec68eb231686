/*
 * Runs CameraMediaViewModel and CameraMediaApiManager against MediaHttpServer, which serves a
 * temporary folder over loopback, and checks folder listings, file lists, downloads and their
 * errors. Each test starts with two photos and one clip on disk. useCamera stores the server's
 * base URL in the "settings" preferences, where the camera's address is read from. Results arrive
 * through LiveData and through the Result callback. await drives the main looper until they
 * appear, so every assertion runs only after its asynchronous reply has landed.
 */
package com.selrevio.imagetransmission.viewmodel

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Looper
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import app.floatview.GlideHelper
import app.floatview.GlideRequests
import app.media.type.MediaType
import com.selrevio.imagetransmission.camerafilelib.CameraMediaApiManager
import com.selrevio.imagetransmission.camerafilelib.data.CameraMediaFile
import device.MediaHttpServer
import download.DownloadCallback
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import java.io.ByteArrayOutputStream
import java.io.File

/** The media browser's data side against the camera's media HTTP API stand-in on loopback. */
@RunWith(RobolectricTestRunner::class)
class CameraMediaViewModelTest {
    /**
     * Creates a fresh folder before each test and deletes it afterwards, so files written by one
     * test never reach another.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: MediaHttpServer
    private lateinit var photo: ByteArray
    /**
     * Each byte is its index times 7, truncated to a byte, so the clip has a known, non-uniform
     * pattern to compare after download.
     */
    private val clip = ByteArray(3000) { (it * 7).toByte() }

    @Before
    fun startCamera() {
        val bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)
        // A real 4×3 PNG, so the thumbnail test can decode it and check its size.
        photo = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        write("photo/100MEDIA/a.png", photo)
        // One extra byte makes b.png differ from a.png, so a swapped or misnamed download would
        // fail the byte comparison.
        write("photo/100MEDIA/b.png", photo + 1)
        write("video/200MEDIA/c.mp4", clip)
        // Port 0 lets the server pick a free port; baseUrl carries whichever one it got.
        server = MediaHttpServer(folder.root, 0)
        useCamera(server.baseUrl)
    }

    @After
    fun stopCamera() = server.stop()

    @Test
    fun foldersAndFileListsComeBackFromTheCamera() {
        val model = CameraMediaViewModel(app)
        model.loadDirectories(MediaType.PHOTO)
        model.loadDirectories(MediaType.VIDEO)
        val photoDirs = await(model.getPhotoDirectories())
        assertEquals(listOf("100MEDIA" to "/photo/100MEDIA"), photoDirs.map { it.name to it.path })
        // Each list goes by the type the reply names.
        assertEquals(listOf("200MEDIA"), await(model.getVideoDirectories()).map { it.name })

        model.loadMediaList(MediaType.PHOTO, photoDirs[0].path)
        model.loadMediaList(MediaType.VIDEO, "/video/200MEDIA")
        val photos = await(model.getPhotoMedia())
        assertEquals(listOf("a.png", "b.png"), photos.map { it.name })
        assertEquals("${server.baseUrl}/photo/100MEDIA/a.png", photos[0].url)
        // The file's type is compared as the MediaType ordinal, not the enum.
        assertEquals(listOf(MediaType.VIDEO.ordinal), await(model.getVideoMedia()).map { it.type })
    }

    @Test
    fun downloadWritesTheFilesToStorageWithTheirBytes() {
        val model = CameraMediaViewModel(app)
        model.loadMediaList(MediaType.PHOTO, "/photo/100MEDIA")
        val result = Result()
        model.downloadFiles(await(model.getPhotoMedia()), result)
        await { result.done != null }
        // The expected folder ends in photo/photo/100MEDIA: a folder for the type, followed by the
        // file's own path on the camera.
        val dir = File(Environment.getExternalStorageDirectory(), "DemoVendor/CameraFiles/photo/photo/100MEDIA")
        // Several files report the share of finished files and, at the end, their folder.
        assertEquals(listOf(50, 100), result.progress)
        assertEquals(dir.path, result.done)
        assertArrayEquals(photo, File(dir, "a.png").readBytes())
        assertArrayEquals(photo + 1, File(dir, "b.png").readBytes())

        val single = Result()
        model.downloadFile(MediaType.VIDEO, "${server.baseUrl}/video/200MEDIA/c.mp4", single)
        await { single.done != null }
        // One file reports its own progress, up to 100, and its path.
        assertEquals(100, single.progress.last())
        // done holds the saved file's full path, so it can be read back directly.
        assertArrayEquals(clip, File(single.done!!).readBytes())
    }

    @Test
    fun aFileRightUnderTheHostIsDownloaded() {
        // Written after the server started, which shows files are read from disk when requested.
        write("x.png", photo)
        val result = Result()
        CameraMediaViewModel(app).downloadFile(MediaType.PHOTO, "${server.baseUrl}/x.png", result)
        await { result.done != null }
        assertArrayEquals(photo, File(result.done!!).readBytes())
    }

    @Test
    fun entriesWithoutAUrlAreNotDownloaded() {
        val model = CameraMediaViewModel(app)
        val none = Result()
        model.downloadFiles(listOf(CameraMediaFile()), none)
        // Checked without await: with no usable URL, the error is reported before downloadFiles
        // returns.
        assertEquals("download file url is empty", none.error)

        // one of two has no url: the other still finishes the download
        val file = CameraMediaFile().apply { url = "${server.baseUrl}/photo/100MEDIA/a.png" }
        val half = Result()
        model.downloadFiles(listOf(file, CameraMediaFile()), half)
        await { half.done != null }
        // Only the entry with a URL counts, so the single finished file out of one gives 100, with
        // no 50 step.
        assertEquals(listOf(100), half.progress)
    }

    @Test
    fun absentOrRefusingCameraIsReportedAsTheCodeIntends() {
        // Nobody answers on the set address: empty lists, and the download reports an error.
        server.stop()
        // The server is stopped but its baseUrl is still stored, so requests go to a port nobody
        // listens on.
        val model = CameraMediaViewModel(app)
        model.loadDirectories(MediaType.VIDEO)
        model.loadMediaList(MediaType.PHOTO, "/photo/100MEDIA")
        // A failed listing still posts a value, an empty list, so await returns instead of timing
        // out.
        assertTrue(await(model.getVideoDirectories()).isEmpty())
        assertTrue(await(model.getPhotoMedia()).isEmpty())
        val absent = Result()
        model.downloadFile(MediaType.PHOTO, "${server.baseUrl}/photo/100MEDIA/a.png", absent)
        await { absent.error != null }
        assertEquals("Failed to download camera file", absent.error)

        // A url that leaves the media folder is refused before any request.
        val outside = Result()
        model.downloadFile(MediaType.PHOTO, "${server.baseUrl}/../../x.png", outside)
        await { outside.error != null }
        assertTrue(outside.error!!.startsWith("invalid file path"))

        // A camera that answers but has no such file: the HTTP error reaches the caller.
        server = MediaHttpServer(folder.root, 0)
        val manager = CameraMediaApiManager.instance(useCamera(server.baseUrl))
        // A folder that does not exist counts as 0 files rather than throwing.
        assertEquals(0, runBlocking { manager.getFileCount(MediaType.PHOTO, "/photo/none") })
        val refused = runCatching {
            // A null callback is passed, so the failure surfaces only as the exception from the
            // suspend call; runCatching catches it.
            runBlocking { manager.downloadFile("${server.baseUrl}/photo/none.png", folder.newFile().path, null) }
        }.exceptionOrNull()
        assertEquals(404, (refused as HttpException).code())
    }

    @Test
    fun thumbnailLoadsThroughTheAppGlideApi() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        // commitNow attaches the fragment synchronously; Glide refuses to start a load for a
        // fragment that is not attached.
        activity.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()
        val view = ImageView(activity)
        val requests = GlideHelper.withFragment(fragment)
        assertTrue(requests is GlideRequests)
        requests.load("${server.baseUrl}/photo/100MEDIA/a.png")
            .placeholder(android.R.color.darker_gray)
            .override(4, 3)
            .into(view)
        await { view.drawable is BitmapDrawable }
        assertEquals(4, (view.drawable as BitmapDrawable).bitmap.width)
    }

    /**
     * Records every progress value in arrival order, the saved path on completion, and the last
     * error message. Tests poll done or error to know the download has ended.
     */
    private class Result : DownloadCallback {
        val progress = ArrayList<Int>()
        var done: String? = null
        var error: String? = null
        override fun onProgress(progress: Int) {
            this.progress.add(progress)
        }

        override fun onComplete(url: String, savePath: String) {
            done = savePath
        }

        override fun onError(message: String) {
            error = message
        }
    }

    private fun useCamera(url: String): Context {
        // commit writes synchronously rather than queuing the write as apply does, so the new URL
        // is stored before the next line reads it.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
            .putString(CameraMediaApiManager.KEY_MEDIA_BASE_URL, url).commit()
        return app
    }

    private fun write(path: String, bytes: ByteArray) {
        File(folder.root, path).apply { parentFile!!.mkdirs() }.writeBytes(bytes)
    }

    /**
     * Waits for the first non-null value and returns it. A LiveData still holding null counts as
     * not ready.
     */
    private fun <T> await(data: LiveData<T>): T {
        await { data.value != null }
        return data.value!!
    }

    /** Runs the main looper until the condition holds (the replies come on OkHttp's threads). */
    private fun await(condition: () -> Boolean) {
        // The deadline is 10 s. After that, assertTrue fails with "timed out" instead of the loop
        // spinning forever.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // Runs tasks posted to the main thread, such as LiveData posts and callbacks, which
            // otherwise stay queued under Robolectric.
            shadowOf(Looper.getMainLooper()).idle()
            // Gives the network threads time to run between checks.
            Thread.sleep(5)
        }
    }
}
