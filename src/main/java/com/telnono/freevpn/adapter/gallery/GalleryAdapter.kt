/*
 * Shows a list of picture URLs in a RecyclerView, each row a single ImageView filled by Glide.
 * setPictures replaces the whole list and redraws every row. onBindViewHolder loads the row's URL
 * and wires the tap to whatever listener was set from outside.
 */
package com.telnono.freevpn.adapter.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.telnono.freevpn.R

/**
 * The wallpaper pictures, one image per URL; a tap hands the picture's URL to onItemClickListener.
 */
class GalleryAdapter : RecyclerView.Adapter<GalleryAdapter.PictureHolder>() {

    interface OnItemClickListener {
        fun onItemClick(pictureUrl: String)
    }

    class PictureHolder(view: View) : RecyclerView.ViewHolder(view)

    var onItemClickListener: OnItemClickListener? = null

    private val pictures = ArrayList<String>()

    fun setPictures(list: List<String>) {
        pictures.clear()
        pictures.addAll(list)
        // The whole list is replaced, so every row is rebound rather than just the changed ones.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PictureHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_gallery, parent, false))

    override fun onBindViewHolder(holder: PictureHolder, position: Int) {
        val url = pictures[position]
        // The item layout's root must be an ImageView, since the holder keeps no other view.
        val imageView = holder.itemView as ImageView
        // Glide.with(view) ties the request to that view, so a new load into a recycled row
        // replaces the one started before.
        Glide.with(imageView).load(url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .transform(CenterCrop())
            .into(imageView)
        // The listener is read at tap time, so one set after binding still gets the click; with
        // none set the tap does nothing.
        imageView.setOnClickListener { onItemClickListener?.onItemClick(url) }
    }

    override fun getItemCount() = pictures.size
}
