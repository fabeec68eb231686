/*
 * Shows a titled URL field with an expandable list of CameraInfo2 entries beneath it. The hint
 * button toggles the list: expanding grows the view to a fixed dimension and turns the button 90
 * degrees, and collapsing returns it to wrap content. Picking a row reports that entry through
 * UrlListener and collapses the list; tapping the URL text reports the text as confirmed and
 * collapses it too. The url property reads and writes the URL text directly, and setUrls replaces
 * the list through UrlAdapter.
 */
package com.selrevio.imagetransmission.ui.fragment

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.UrlSettingViewBinding
import bean.CameraInfo2
import com.selrevio.imagetransmission.R
import com.selrevio.imagetransmission.log.Logcat

class UrlSettingView : ConstraintLayout, View.OnClickListener {
    private val binding: UrlSettingViewBinding
    private val adapter: UrlAdapter

    private val listView: ListView
    private val titleView: TextView
    private val urlView: TextView
    private val hintButton: ImageView

    private var listener: UrlListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = UrlSettingViewBinding.inflate(LayoutInflater.from(context), this, true)
        listView = binding.lvUrlList
        titleView = binding.title
        urlView = binding.tvUrl
        hintButton = binding.btnHint

        adapter = UrlAdapter(context)

        val a = context.obtainStyledAttributes(attrs, R.styleable.UrlSettingView)
        val title = a.getString(0)
        titleView.text = title
        a.recycle()

        hintButton.setOnClickListener(this)
        urlView.setOnClickListener(this)

        // Selection hands the whole CameraInfo2 to the listener without changing the URL text; the
        // cast holds because the adapter stores only CameraInfo2 items.
        listView.setOnItemClickListener { parent, view, position, id ->
            val item = adapter.getItem(position) as CameraInfo2
            listener?.onUrlSelected(item)
            toggleList(true)
        }
        listView.adapter = adapter
    }

    /**
     * isCollapsed true collapses and false expands. Example: a request to collapse while the list
     * is already GONE returns at once, so the animation does not play again.
     */
    private fun toggleList(isCollapsed: Boolean) {
        if (isCollapsed && listView.visibility == View.GONE
            || isCollapsed.not() && listView.visibility == View.VISIBLE) {
            return
        }

        // Needs layout params already set by the parent; assigning them back requests a new layout
        // at the changed height.
        val oldParams = layoutParams
        val animator: ObjectAnimator
        if (isCollapsed) {
            // Collapsing turns the button from 90 to 0 degrees and expanding from 0 to 90, so its
            // angle follows the list state.
            animator = ObjectAnimator.ofFloat(hintButton, View.ROTATION, 90f, 0f)
            listView.visibility = View.GONE
            oldParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            animator = ObjectAnimator.ofFloat(hintButton, View.ROTATION, 0f, 90f)
            listView.visibility = View.VISIBLE
            // The expanded height is a fixed dimension resource, which bounds the area the list
            // scrolls in.
            oldParams.height = resources.getDimensionPixelSize(R.dimen.url_setting_view_height)
        }
        layoutParams = oldParams
        animator.duration = 300
        animator.start()
    }

    var url: String
        get() {
            return urlView.text.toString()
        }
        set(value) {
            urlView.text = value
        }

    fun setUrls(urls: List<CameraInfo2>) {
        adapter.updateItems(urls)
    }

    override fun onClick(v: View?) {
        // The hint button switches to the opposite of the current visibility and then calls
        // onToggle, so the listener sees the new state.
        when (v!!.id) {
            R.id.btn_hint -> {
                if (listView.visibility == View.VISIBLE) {
                    toggleList(true)
                } else {
                    toggleList(false)
                }
                listener?.onToggle()
            }

            R.id.tv_url -> {
                // Whatever text is shown is confirmed, even an empty string.
                listener?.onUrlConfirm(urlView.text.toString())
                toggleList(true)
            }
        }
    }

    fun setUrlListener(listener: UrlListener) {
        this.listener = listener
    }

    private class UrlAdapter(private val context: Context) : BaseAdapter() {
        private val items = mutableListOf<CameraInfo2>()
        override fun getCount(): Int {
            Logcat.d("url list size: ${items.size}")
            return items.size
        }

        /**
         * BaseAdapter requires Any as the return type, so callers cast the result back to
         * CameraInfo2.
         */
        override fun getItem(position: Int): Any {
            Logcat.d("url list size: ${items[position]}")
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return 0L
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val holder: ViewHolder
            val view: View
            // A recycled row reuses its view and the holder stored in its tag; a new row inflates
            // item_url and stores a fresh holder.
            if (convertView == null) {
                holder = ViewHolder()
                view = LayoutInflater.from(context).inflate(R.layout.item_url, parent, false)
                holder.title = view.findViewById<TextView>(R.id.tv_title)!!

                view.tag = holder
            } else {
                view = convertView!!
                holder = convertView.tag as ViewHolder
            }

            holder.title.text = items[position].name
            return view
        }

        /**
         * Replaces the whole list, and notifyDataSetChanged makes the ListView redraw with the new
         * count and rows.
         */
        fun updateItems(list: List<CameraInfo2>) {
            items.clear()
            items.addAll(list)
            Logcat.d("UrlSettingView", "updateList, size: ${list.size}")
            notifyDataSetChanged()
        }

        private class ViewHolder {
            lateinit var title: TextView
        }
    }

    interface UrlListener {
        fun onToggle()
        fun onUrlConfirm(url: String)
        fun onUrlSelected(item: CameraInfo2)
    }
}
