/*
 * Base fragment for media screens: subclasses override the two hooks to claim back presses and
 * menu clicks, returning true when they handle them. The helpers drive the host activity's toolbar
 * title and selection menu items, casting the host and throwing ClassCastException if it is
 * another type.
 */
package com.selrevio.imagetransmission.ui.fragment.media

import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.selrevio.imagetransmission.CameraFileActivity

/**
 * 媒体基础类
 */
open class BaseMediaFragment : Fragment() {

    /**
     * 处理物理返回键，若返回true由该类处理返回键，否则由基类处理返回键
     */
    open fun onBackPressed(): Boolean {
        return false
    }

    /**
     * 处理Activity发过来的点击事件，若返回true由该类处理点击事件，否则由基类处理
     */
    open fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return false
    }

    fun setToolbarTitle(title: String) {
        val activity = activity as AppCompatActivity
        activity.supportActionBar?.setTitle(title)
    }

    fun setSelectionMode(isOn: Boolean) {
        val activity = activity as CameraFileActivity
        activity.setMenuItemsVisible(isOn)
    }
}
