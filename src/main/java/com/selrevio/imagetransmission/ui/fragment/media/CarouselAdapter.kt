/*
 * Adapter for the photo carousel. Each page is a layout_carousel_picture view whose ImageView gets
 * the file's URL loaded through GlideHelper, with R.drawable.err as the placeholder.
 */
package com.selrevio.imagetransmission.ui.fragment.media

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.selrevio.imagetransmission.R
import com.selrevio.imagetransmission.camerafilelib.data.CameraMediaFile
import app.floatview.GlideHelper

class CarouselAdapter(var fragment: Fragment) : RecyclerView.Adapter<CarouselAdapter.CarouselViewHolder>() {
    private val files: ArrayList<CameraMediaFile> = ArrayList()

    override fun getItemCount(): Int {
        return files.size
    }

    override fun onBindViewHolder(holder: CarouselViewHolder, position: Int) {
        // position comes from getItemCount, so it stays within files.
        val file = files[position]
        GlideHelper.withFragment(fragment)
            .load(file.url)
            .placeholder(R.drawable.err)
            .into(holder.imageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_carousel_picture, parent, false)
        return CarouselViewHolder(view)
    }

    fun setFiles(files: List<CameraMediaFile>) {
        // Copies the caller's entries into the adapter's own list, replacing all old ones, then
        // redraws every page because any position may have changed.
        this.files.clear()
        this.files.addAll(files)
        notifyDataSetChanged()
    }

    inner class CarouselViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.photo_view)
    }
}
