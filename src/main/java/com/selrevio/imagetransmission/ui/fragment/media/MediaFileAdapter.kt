/*
 * Lists camera media files in a RecyclerView with their name and thumbnail, and keeps a
 * multi-selection. Only items whose type equals MediaType.PHOTO's ordinal get a thumbnail, a click
 * callback to the OnItemClickListener and a checkbox. Other rows have those removed, because
 * holders are recycled. Checkbox changes edit selectedFiles directly, while setFiles, selectAll
 * and clearSelection rewrite it and rebind every row so the checkboxes follow.
 */
package com.selrevio.imagetransmission.ui.fragment.media

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.selrevio.imagetransmission.R
import com.selrevio.imagetransmission.camerafilelib.data.CameraMediaFile
import app.floatview.GlideHelper
import app.media.type.MediaType

class MediaFileAdapter(private val fragment: Fragment) :
    RecyclerView.Adapter<MediaFileAdapter.MediaViewHolder>() {

    private val files: MutableList<CameraMediaFile> = mutableListOf()
    private val selectedFiles: MutableList<CameraMediaFile> = mutableListOf()
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        val mediaFile = files[position]
        holder.fileNameView.text = mediaFile.name

        if (mediaFile.type == MediaType.PHOTO.ordinal) {
            // override decodes the image at the square thumbnail size read from resources.
            GlideHelper.withFragment(fragment)
                .load(mediaFile.url)
                .placeholder(R.drawable.err)
                .override(holder.thumbnailSize, holder.thumbnailSize)
                .into(holder.previewImage)

            // The listener gets the bind-time position together with the file itself.
            holder.itemView.setOnClickListener {
                listener?.onItemClick(position, mediaFile)
            }
            holder.checkBox.visibility = View.VISIBLE
            // Detach the listener of a recycled holder so that restoring the state does not touch another file
            holder.checkBox.setOnCheckedChangeListener(null)
            // contains and remove match by CameraMediaFile equality, so a row's checked state is
            // restored from selectedFiles each time it is rebound.
            holder.checkBox.isChecked = selectedFiles.contains(mediaFile)
            holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    selectedFiles.add(mediaFile)
                } else {
                    selectedFiles.remove(mediaFile)
                }
            }

        } else {
            holder.checkBox.visibility = View.GONE
            holder.itemView.setOnClickListener(null)
            // Clearing drops any photo that a recycled holder was still showing or loading.
            GlideHelper.withFragment(fragment).clear(holder.previewImage)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_media_item, parent, false)
        return MediaViewHolder(itemView)
    }

    fun selectAll() {
        // Only the sizes are compared: when selectedFiles already has as many entries as files,
        // nothing changes and no rebind happens.
        if (selectedFiles.size != files.size) {
            selectedFiles.clear()
            selectedFiles.addAll(files)
            notifyDataSetChanged()
        }
    }

    fun setFiles(files: List<CameraMediaFile>) {
        this.files.clear()
        this.files.addAll(files)
        // The selection is emptied because its entries may not be in the new list.
        selectedFiles.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = files.size

    fun clearSelection() {
        // Skipping an empty selection avoids a needless full rebind.
        if (selectedFiles.isNotEmpty()) {
            selectedFiles.clear()
            notifyDataSetChanged()
        }
    }

    fun getSelectedFiles(): List<CameraMediaFile> {
        // Returns the adapter's own list and not a copy, so it keeps changing as rows are toggled.
        return selectedFiles
    }

    inner class MediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val fileNameView: TextView = itemView.findViewById(R.id.tv_file_name)
        val checkBox: CheckBox = itemView.findViewById(com.baidu.location.R.id.checkbox)
        val previewImage: ImageView = itemView.findViewById(R.id.imv_preview)
        /**
         * Read once per holder, in pixels, and reused on every bind.
         */
        val thumbnailSize: Int = itemView.resources.getDimensionPixelSize(R.dimen.thumbnail_size)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, file: CameraMediaFile)
    }
}
