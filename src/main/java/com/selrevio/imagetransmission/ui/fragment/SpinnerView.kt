/*
 * Shows a labelled value field that opens a list dialog of NamedValue choices when tapped. Picking
 * a row writes its name into the field, tells the SpinnerListener and closes the dialog. The title
 * comes from the first SpinnerView styleable attribute. SpinnerAdapter holds the choices and is
 * shared with a single ListDialog, which is built on the first click and reused after that. The
 * adapter reaches back to this view through a WeakReference to update the shown value and dismiss
 * the dialog, and updateItems replaces its list.
 */
package com.selrevio.imagetransmission.ui.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.ui.binding.SpinnerViewBinding
import com.selrevio.imagetransmission.R
import com.selrevio.imagetransmission.log.Logcat
import dialog.ListDialog
import app.camera.mode.NamedValue
import java.lang.ref.WeakReference

class SpinnerView : ConstraintLayout, View.OnClickListener {
    private val binding: SpinnerViewBinding
    private val adapter: SpinnerAdapter

    private val titleView: TextView
    private val valueView: TextView

    private var dialog: ListDialog? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Inflated with attachToRoot true, so the layout's views become children of this
        // ConstraintLayout.
        binding = SpinnerViewBinding.inflate(LayoutInflater.from(context), this, true)
        titleView = binding.title
        valueView = binding.spinner

        adapter = SpinnerAdapter(context, WeakReference(this))

        // Index 0 is the first attribute of the SpinnerView styleable; a title that is not set
        // yields null, which leaves the label empty.
        val a = context.obtainStyledAttributes(attrs, R.styleable.SpinnerView)
        val title = a.getString(0)
        titleView.text = title
        // The typed array is recycled only after the title has been read from it.
        a.recycle()

        valueView.setOnClickListener(this)
    }

    private fun dismissDialog() {
        dialog?.dismiss()
    }

    fun setItems(items: List<NamedValue>) {
    }

    fun updateItems(items: List<NamedValue>) {
        adapter.updateList(items)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.spinner -> {
                // The dialog is built once, and later clicks show the same instance.
                if (dialog == null) {
                    createDialog()
                }
                showDialog()
            }
        }
    }

    /**
     * Shows the name at position without calling the listener; position must lie inside the
     * current list or items[position] throws, and a null item clears the text.
     */
    fun setSelection(position: Int) {
        val item = adapter.getItem(position)
        valueView.text = item?.name
    }

    private fun createDialog() {
        dialog = ListDialog.Builder()
            .setCancelable(true)
            .setCancelableOutside(true)
            .build() as ListDialog
        dialog?.setAdapter(adapter)
    }

    private fun showDialog() {
        // Only a FragmentActivity supplies the fragment manager needed to show the dialog; any
        // other context is only logged.
        if (context is FragmentActivity) {
            val transaction = (context as FragmentActivity).supportFragmentManager
            val dialogFrag = transaction.findFragmentByTag("SpinnerListDialog")
            val ft = transaction.beginTransaction()
            // A fragment still registered under the tag is removed in the same transaction the
            // dialog is shown with, so repeated taps do not stack two dialogs.
            if (dialogFrag != null) {
                ft.remove(dialogFrag)
            }
            if (dialog == null) {
                createDialog()
            }
            dialog?.show(ft, "SpinnerListDialog")
        } else {
            Logcat.w(TAG, "context is not instance of fragment activity")
        }
    }

    private class SpinnerAdapter(
        private val context: Context,
        private val spinnerReference: WeakReference<SpinnerView>
    ) :
        BaseAdapter() {
        private val items = mutableListOf<NamedValue?>()
        /**
         * While this list is empty every row is enabled; once it holds entries, only rows whose
         * item it contains are enabled.
         */
        private val enabledItems = mutableListOf<NamedValue?>()
        override fun getCount(): Int {
            Logcat.d("url list size: ${items.size}")
            return items.size
        }

        override fun getItem(position: Int): NamedValue? {
            Logcat.d("getItem: ${items[position]}")
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val holder: ViewHolder
            val view: View
            // A recycled row reuses its view and the holder stored in its tag; a new row inflates
            // item_value and stores a fresh holder.
            if (convertView == null) {
                holder = ViewHolder()
                view = LayoutInflater.from(context).inflate(R.layout.item_value, parent, false)
                holder.title = view.findViewById<TextView>(R.id.tv_title)!!

                view.tag = holder
            } else {
                view = convertView!!
                holder = convertView.tag as ViewHolder
            }
            val item = items[position]
            // A null item shows as empty text.
            val name = item?.name ?: ""
            holder.title.text = name
            // The listener is read at click time, so one set after the rows were built is still
            // used. The picked item is shown before the listener runs; the dialog is dismissed even
            // when the item is null.
            view.setOnClickListener { v ->
                items[position]?. let {
                    spinnerReference.get()?.valueView?.text = it.name
                    listener?.onItemSelected(it)
                }
                spinnerReference.get()?.dismissDialog()
            }
            // Example: with enabledItems empty, every row is enabled; with enabledItems holding
            // only A, a row for B is disabled.
            view.isEnabled = enabledItems.isEmpty() || enabledItems.contains(items[position])
            Logcat.d(TAG,"view is enable: ${view.isEnabled}")
            return view
        }

        /**
         * Replaces the whole list rather than appending, and notifyDataSetChanged makes the list
         * redraw with the new count and rows.
         */
        fun updateList(list: List<NamedValue>) {
            items.clear()
            items.addAll(list)
            Logcat.d(TAG, "updateList, size: ${list.size}")
            notifyDataSetChanged()
        }

        /**
         * Set through setSpinnerListener; while it is null, picking a row only updates the shown
         * value.
         */
        var listener: SpinnerListener? = null

        private class ViewHolder {
            lateinit var title: TextView
        }
    }

    interface SpinnerListener {
        fun onItemSelected(item: NamedValue)
    }

    fun setSpinnerListener(listener: SpinnerListener) {
        this.adapter.listener = listener
    }

    companion object {
        private const val TAG = "SpinnerView"
    }
}
