/*
 * Backs a list of FileItem rows, each showing a folder or file icon, the name, and a check mark on
 * at most one selected row. setItems replaces the contents and clears the selection, and
 * setSelectedPosition moves the check. Both call notifyDataSetChanged, so visible rows are rebound
 * through getView. getView reuses convertView when given and keeps a FileViewHolder in the view's
 * tag.
 */
package app.filepicker
import com.selrevio.imagetransmission.R

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

class FileAdapter : BaseAdapter() {

    private val items = mutableListOf<FileItem>()
    /**
     * A value of -1 matches no row position, so every indicator stays invisible until a row is
     * selected.
     */
    private var selectedPosition = -1 // Selected position

    /**
     * Null or empty input leaves the list empty.
     */
    fun setItems(newItems: List<FileItem>?) {
        items.clear()
        if (!newItems.isNullOrEmpty()) {
            items.addAll(newItems)
        }
        // A kept index would otherwise mark whichever new item lands at that position.
        selectedPosition = -1 // Reset selection
        notifyDataSetChanged()
    }

    /**
     * There is no bounds check, so a position outside 0 until count simply matches no row.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged() // Let all visible items refresh to show/hide ImageView
    }

    override fun getCount(): Int = items.size

    /**
     * Indexes items directly, so an out-of-range position throws.
     */
    override fun getItem(position: Int): Any = items[position]

    /**
     * Every row reports id 0.
     */
    override fun getItemId(position: Int): Long = 0

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: FileViewHolder

        if (convertView == null) {
            view = LayoutInflater.from(parent?.context).inflate(R.layout.layout_file_item, null)
            holder = FileViewHolder()
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as FileViewHolder
        }

        // The lookups run on every call, for new and reused views alike, and fill the holder's
        // lateinit fields before they are read below.
        holder.fileName = view.findViewById<TextView>(R.id.tv_file_name)!!
        holder.fileIcon = view.findViewById<ImageView>(R.id.imv_file_icon)!!
        holder.selectedIndicator = view.findViewById<ImageView>(R.id.imv_selected)!!

        val item = items[position]
        
        // Icon
        if (item.file.isDirectory) {
            holder.fileIcon.setImageResource(R.drawable.ic_folder)
        } else {
            holder.fileIcon.setImageResource(R.drawable.ic_file)
        }

        // Show the checked ImageView only for the selected position
        holder.selectedIndicator.visibility = if (position == selectedPosition) View.VISIBLE else View.INVISIBLE

        holder.fileName.text = item.name

        return view
    }

    /**
     * Stored in view.tag and cast back on reuse; getView assigns its lateinit fields before any
     * read.
     */
    class FileViewHolder {
        lateinit var fileName: TextView
        lateinit var fileIcon: ImageView
        lateinit var selectedIndicator: ImageView
    }
}
