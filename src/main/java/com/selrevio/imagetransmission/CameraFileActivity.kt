/*
 * Hosts camera media fragments under a toolbar, switching between photo and video listings and
 * sending toolbar menu clicks and back presses to the topmost fragment. onCreate inflates the
 * binding, makes the toolbar the action bar, then wires listeners, so the two text views lead to
 * showFileType. That method reuses one CameraFileFragment and adds it to the container on the back
 * stack. Back presses go to the top fragment first, and with no fragment the activity opens
 * MainActivity instead.
 */
package com.selrevio.imagetransmission

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.MaterialToolbar
import com.selrevio.imagetransmission.log.Logcat
import com.selrevio.imagetransmission.ui.fragment.media.BaseMediaFragment as CameraBaseFragment
import com.selrevio.imagetransmission.ui.fragment.media.CameraFileFragment
import app.ui.binding.ToolbarLayoutBinding
import app.media.type.MediaType
import app.util.IntentUtils

class CameraFileActivity : AppCompatActivity(), View.OnClickListener {

    lateinit var toolBar: MaterialToolbar
    lateinit var btnPicture: TextView
    lateinit var btnVideo: TextView

    var mediaFragment: CameraFileFragment? = null

    companion object {
    }

    lateinit var binding: ToolbarLayoutBinding

    // The most recently added fragment, or null when none is attached
    val currentFragment: CameraBaseFragment?
        get() {
            val fragmentList = supportFragmentManager.fragments
            val size = fragmentList.size
            var fragment: CameraBaseFragment? = null
            if (size > 0) {
                // Takes the last entry of the manager's list; the cast assumes every attached
                // fragment is a BaseMediaFragment.
                fragment = fragmentList[size - 1] as CameraBaseFragment
            }
            return fragment
        }

    fun setupViews() {
        btnPicture = binding.titleText
        btnPicture.setOnClickListener(this)
        btnVideo = binding.subtitleText
        btnVideo.setOnClickListener(this)

        toolBar.setNavigationOnClickListener { onBackPressed() }
        toolBar.setOnMenuItemClickListener { item ->
            Logcat.d("CameraFileActivity", "menu " + item.title + " clicked")

            val fragment: CameraBaseFragment =
                currentFragment ?: return@setOnMenuItemClickListener false
            fragment.onMenuItemSelected(item)
        }
    }

    /**
     * Call only after onCreateOptionsMenu has inflated the menu, since findItem finds these items
     * only then.
     */
    fun setMenuItemsVisible(visible: Boolean) {
        toolBar.menu.findItem(R.id.menu_download).isVisible = visible
        toolBar.menu.findItem(R.id.menu_select_all).isVisible = visible
        toolBar.menu.findItem(R.id.menu_delete).isVisible = visible
    }

    fun showFragment(
        fragment: CameraBaseFragment,
        addToBackStack: Boolean,
        tag: String
    ) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()

        val myFragment = supportFragmentManager.findFragmentByTag(tag)
        // Removing a fragment that already holds the tag in the same transaction keeps one
        // fragment per tag in the container.
        if (myFragment != null) {
            fragmentTransaction.remove(myFragment)
        }

        fragmentTransaction.add(R.id.fl_container, fragment, tag)

        if (addToBackStack) {
            fragmentTransaction.addToBackStack(tag)
        }
        fragmentTransaction.commit()
    }

    fun showFileType(type: MediaType) {
        // The first call creates the fragment from the type's ordinal, and later calls retarget
        // the same instance, so a photo-then-video sequence keeps one fragment object.
        if (mediaFragment == null) {
            mediaFragment = CameraFileFragment.newInstance(type.ordinal)
        } else {
            mediaFragment?.changeMediaType(type.ordinal)
        }

        showFragment(mediaFragment!!, true, "camera_file")
    }

    override fun onBackPressed() {
        val fragment: CameraBaseFragment? = currentFragment
        if (fragment != null) {
            // The fragment gets first chance; false means it did not handle the press.
            if (!fragment.onBackPressed()) {
                // When this is the last fragment, the title goes back to the sdcard label before
                // the default handling pops it.
                if (supportFragmentManager.fragments.size == 1) {
                    toolBar.setTitle(resources.getString(R.string.menu_sdcard))
                }
                super.onBackPressed()
            }
        } else {
            val intent = Intent()
            // The application context starts MainActivity, and finish then closes this activity.
            intent.setClass(MainApplication.getInstance(), MainActivity::class.java)
            IntentUtils.startActivitySafely(MainApplication.getInstance(), intent)
            finish()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_camera_picture -> showFileType(MediaType.PHOTO)
            R.id.btn_camera_video -> showFileType(MediaType.VIDEO)

            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ToolbarLayoutBinding.inflate(layoutInflater)
        val root = binding.root
        setContentView(root)
        // toolBar must be set before setupViews, which reads this lateinit field.
        toolBar = binding.toolbar
        setSupportActionBar(toolBar)
        setupViews()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_camera_file, menu)
        // Download, select-all and delete stay hidden until setMenuItemsVisible(true) is called.
        setMenuItemsVisible(false)
        return true
    }
}
