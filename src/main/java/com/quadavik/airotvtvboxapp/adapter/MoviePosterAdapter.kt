package com.quadavik.airotvtvboxapp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DatabaseReference
import com.quadavik.airotvtvboxapp.R
import com.quadavik.airotvtvboxapp.activity.MoviesInfoStreamListener
import com.quadavik.airotvtvboxapp.database.LiveStreamDBHandler
import com.quadavik.airotvtvboxapp.model.MoviesDBModel

/** A row of movie posters, marked where liveStreamDBHandler keeps the movie as a favourite. */
class MoviePosterAdapter(
    private val context: Context,
    private val moviesList: ArrayList<MoviesDBModel>?,
    private val posterBGColorPalleteView: View,
    private val currentIndexPosition: Int,
    private val liveStreamDBHandler: LiveStreamDBHandler?,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val firebaseDBReference: DatabaseReference?,
    private val rootNode: String,
    private val categoryTitle: String,
) : RecyclerView.Adapter<PosterViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PosterViewHolder =
        PosterViewHolder(LayoutInflater.from(context).inflate(R.layout.poster_item, parent, false))

    override fun onBindViewHolder(holder: PosterViewHolder, position: Int) {
        val movie = moviesList!![position]
        holder.bind(movie.name, movie.streamIcon, liveStreamDBHandler?.isMovieFavourite(movie.streamId) == true, MoviesInfoStreamListener())
    }

    override fun getItemCount(): Int = moviesList?.size ?: 0

    // The row starts at currentIndexPosition each time this adapter is set on it.
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.scrollToPosition(currentIndexPosition)
    }
}
