/*
 * Runs CameraFileActivity against a MediaHttpServer serving a temporary folder with one photo
 * folder of two files and one video folder. Setup stores the server's address in the settings
 * preferences, resets the view-model factory, opens the photo list and waits for its single folder
 * row. Tests then open folders, select and download files, preview one, and switch to videos.
 * Replies come on other threads, so each step idles the main looper, often through await, before
 * checking the adapter, toolbar or files.
 */
package com.selrevio.imagetransmission

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.selrevio.imagetransmission.camerafilelib.CameraMediaApiManager
import com.selrevio.imagetransmission.ui.fragment.media.CameraFileFragment
import com.selrevio.imagetransmission.ui.fragment.media.CameraPhotoFragment
import com.selrevio.imagetransmission.ui.fragment.media.MediaDirectoryAdapter
import com.selrevio.imagetransmission.ui.fragment.media.MediaFileAdapter
import com.selrevio.imagetransmission.viewmodel.CameraMediaViewModel
import device.MediaHttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration

/** The media browser as the camera settings page starts it, against the media HTTP stand-in. */
@RunWith(RobolectricTestRunner::class)
class CameraFileActivityTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: MediaHttpServer
    private lateinit var photo: ByteArray
    private lateinit var activity: CameraFileActivity
    private lateinit var fragment: CameraFileFragment
    private lateinit var list: RecyclerView

    @Before
    fun open() {
        val bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)
        // A valid 4x3 PNG encoded in memory; its bytes are the expected download content.
        photo = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        write("photo/100MEDIA/a.png", photo)
        // photo + 1 appends one byte, so a.png and b.png differ and a download written under the
        // wrong name fails the byte comparison.
        write("photo/100MEDIA/b.png", photo + 1)
        write("video/200MEDIA/c.mp4", ByteArray(10))
        server = MediaHttpServer(folder.root, 0)
        // commit writes synchronously, so the address is stored before any view model reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
            .putString(CameraMediaApiManager.KEY_MEDIA_BASE_URL, server.baseUrl).commit()
        // ViewModelProviders.of keeps the first application it is given in a static factory, and its
        // view models read the media address from that application's settings: one per test here
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        activity = Robolectric.buildActivity(CameraFileActivity::class.java).setup().get()
        // Opens the photo list; idle runs the posted fragment transaction so findFragmentByTag can
        // find it, and the await waits for the 100MEDIA folder row.
        activity.findViewById<View>(R.id.btn_camera_picture)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        fragment = activity.supportFragmentManager.findFragmentByTag("camera_file") as CameraFileFragment
        list = fragment.getBinding().recyclerView
        await { list.adapter!!.itemCount == 1 }
    }

    @After
    fun close() = server.stop()

    @Test
    fun browsesPreviewsAndDownloadsThePhotos() {
        assertEquals(activity.getString(R.string.folder_photo), activity.supportActionBar!!.title)
        openItem(0, R.id.tv_file_name)
        // the fragment shows the folder's files 500 ms after the click, once its list has come
        val model = ViewModelProvider(fragment)[CameraMediaViewModel::class.java]
        await { model.getPhotoMedia().value != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The two rows are a.png and b.png.
        assertEquals(2, (list.adapter as MediaFileAdapter).itemCount)
        assertTrue(activity.toolBar.menu.findItem(R.id.menu_download).isVisible)

        // the toolbar's menu reaches the fragment: select all, then download
        assertTrue(activity.toolBar.menu.performIdentifierAction(R.id.menu_select_all, 0))
        assertTrue(activity.toolBar.menu.performIdentifierAction(R.id.menu_download, 0))
        val dir = File(Environment.getExternalStorageDirectory(), "DemoVendor/CameraFiles/photo/photo/100MEDIA")
        // a finished download clears the selection
        await { (list.adapter as MediaFileAdapter).getSelectedFiles().isEmpty() }
        assertArrayEquals(photo, File(dir, "a.png").readBytes())
        assertArrayEquals(photo + 1, File(dir, "b.png").readBytes())

        // Row 1 is b.png, so the list keeps the files in a-then-b order; clicking the whole row
        // rather than its name opens the PHOTO preview with the action bar hidden.
        openItem(1)
        val preview = activity.supportFragmentManager.findFragmentByTag("PHOTO") as CameraPhotoFragment
        assertEquals("${server.baseUrl}/photo/100MEDIA/b.png", preview.currentUrl)
        assertFalse(activity.supportActionBar!!.isShowing)
    }

    @Test
    fun aFailedDownloadHidesTheProgressSoANewOneMayStart() {
        openItem(0, R.id.tv_file_name)
        val model = ViewModelProvider(fragment)[CameraMediaViewModel::class.java]
        await { model.getPhotoMedia().value != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Stopping the server once the list has loaded makes the download requests fail after
        // listing has already succeeded.
        server.stop()
        assertTrue(activity.toolBar.menu.performIdentifierAction(R.id.menu_select_all, 0))
        assertTrue(activity.toolBar.menu.performIdentifierAction(R.id.menu_download, 0))
        // the progress bar is the running flag: while it shows, every download is refused
        val progress = fragment.getBinding().progressIndicator
        assertEquals(View.VISIBLE, progress.visibility)
        // The bar must hide again once the failure is handled.
        await { progress.visibility != View.VISIBLE }
    }

    @Test
    fun showingTheListAgainKeepsOneFragment() {
        // Switching to videos must reuse the activity's fragment rather than add a second one.
        activity.findViewById<View>(R.id.btn_camera_video)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // the same fragment and view switch to the video folders
        await { list.adapter is MediaDirectoryAdapter && name(row(0)) == "200MEDIA" }
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(activity.getString(R.string.folder_video), activity.supportActionBar!!.title)
        assertEquals(1, activity.supportFragmentManager.fragments.size)
    }

    private fun row(position: Int): View {
        // A raw 1000 as a measure spec has its mode bits at zero, that is UNSPECIFIED with size
        // 1000; laying out at 1000x1000 lets the RecyclerView create its rows. getChildAt counts
        // laid-out children, which match adapter positions only while the list is unscrolled.
        list.measure(1000, 1000)
        list.layout(0, 0, 1000, 1000)
        return list.getChildAt(position)
    }

    private fun name(row: View) = row.findViewById<TextView>(R.id.tv_file_name)!!.text.toString()

    private fun openItem(position: Int, view: Int = View.NO_ID) {
        val row = row(position)
        (if (view == View.NO_ID) row else row.findViewById(view)!!).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun write(path: String, bytes: ByteArray) {
        // Creates the folders of the path before writing the file.
        File(folder.root, path).apply { parentFile!!.mkdirs() }.writeBytes(bytes)
    }

    /** Runs the main looper until the condition holds (the replies come on OkHttp's threads). */
    private fun await(condition: () -> Boolean) {
        // Gives up after 10 seconds through the failing assertion; between checks the main looper
        // runs pending posts, and the 5 ms sleep leaves time for background replies.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }
}
