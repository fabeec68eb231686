/*
 * Adapter for the directory list: setData replaces its list and the media type together, and each
 * row binds a directory name. A tap reports that type, the row position and the directory to the
 * registered listener.
 */
package com.selrevio.imagetransmission.ui.fragment.media

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.media.type.MediaType
import com.selrevio.imagetransmission.R
import com.selrevio.imagetransmission.camerafilelib.data.CameraDirectoryData.Directory

class MediaDirectoryAdapter : RecyclerView.Adapter<MediaDirectoryAdapter.DirectoryViewHolder>() {

    interface OnDirectoryClickListener {
        fun onDirectoryClick(mediaType: MediaType, position: Int, directory: Directory)
    }

    /**
     * Items are copied into this adapter-owned list, so later changes to the caller's list do not
     * affect the rows.
     */
    private var directories: MutableList<Directory> = mutableListOf()
    private var listener: OnDirectoryClickListener? = null
    /**
     * The type is not shown in the rows; it is only passed back in clicks so the listener knows
     * which media to load.
     */
    private var mediaType: MediaType = MediaType.PHOTO

    @SuppressLint("NotifyDataSetChanged")
    fun setData(mediaType: MediaType, directories: List<Directory>) {
        this.mediaType = mediaType
        this.directories.clear()
        this.directories.addAll(directories)
        notifyDataSetChanged()
    }

    fun setOnDirectoryClickListener(listener: OnDirectoryClickListener) {
        this.listener = listener
    }

    inner class DirectoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val fileNameView: TextView = itemView.findViewById(R.id.tv_file_name)
    }

    override fun getItemCount(): Int {
        return directories.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DirectoryViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.camera_media_item, parent, false)
        return DirectoryViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: DirectoryViewHolder, position: Int) {
        val directory = directories[position]
        holder.fileNameView.text = directory.name
        holder.fileNameView.setOnClickListener {
            // The position is the one captured at bind time, and the click does nothing if no
            // listener is set.
            listener?.onDirectoryClick(mediaType, position, directory)
        }
    }
}
