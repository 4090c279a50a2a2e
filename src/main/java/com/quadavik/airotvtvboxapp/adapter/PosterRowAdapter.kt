/*
 * PosterRowAdapter inflates poster_item holders and scrolls its list to a start index on attach.
 * Subclasses supply the count and bind through PosterViewHolder.bind, which sets the name, loads
 * the image with Coil and shows or hides the favourite mark.
 */
package com.quadavik.airotvtvboxapp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.request.ImageRequest
import com.quadavik.airotvtvboxapp.R

/** One poster of a row (layout poster_item): image through Coil, name and favourite mark. */
class PosterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val posterImage: ImageView = itemView.findViewById(R.id.poster_image)
    val posterName: TextView = itemView.findViewById(R.id.poster_name)
    val favouriteMark: ImageView = itemView.findViewById(R.id.favourite_mark)

    fun bind(name: String?, image: String?, favourite: Boolean, imageListener: ImageRequest.Listener?) {
        posterName.text = name
        // Coil cancels any earlier request on this ImageView, so a recycled holder does not end up
        // with a stale poster; the same placeholder shows while loading and after a failure.
        posterImage.load(image) {
            placeholder(R.drawable.poster_placeholder)
            error(R.drawable.poster_placeholder)
            listener(imageListener)
        }
        // Set both ways on every bind, because holders are recycled.
        favouriteMark.visibility = if (favourite) View.VISIBLE else View.GONE
    }
}

/** A row of posters that starts at currentIndexPosition each time it is set on a list. */
abstract class PosterRowAdapter(private val context: Context, private val currentIndexPosition: Int) : RecyclerView.Adapter<PosterViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PosterViewHolder =
        PosterViewHolder(LayoutInflater.from(context).inflate(R.layout.poster_item, parent, false))

    /**
     * Runs each time the adapter is set on a list, sending the row back to currentIndexPosition.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.scrollToPosition(currentIndexPosition)
    }
}
