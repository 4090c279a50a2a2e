/*
 * Binds movie posters from a list the caller owns into a PosterRowAdapter row, asking
 * liveStreamDBHandler on each bind whether the movie is a favourite; after changing the list, its
 * owner must notify this adapter.
 */
package com.quadavik.airotvtvboxapp.adapter

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import com.google.firebase.database.DatabaseReference
import com.quadavik.airotvtvboxapp.activity.MoviesInfoStreamListener
import com.quadavik.airotvtvboxapp.database.LiveStreamDBHandler
import com.quadavik.airotvtvboxapp.model.MoviesDBModel

/** A row of movie posters, marked where liveStreamDBHandler keeps the movie as a favourite. */
class MoviePosterAdapter(
    context: Context,
    private val moviesList: ArrayList<MoviesDBModel>?,
    private val posterBGColorPalleteView: View,
    currentIndexPosition: Int,
    private val liveStreamDBHandler: LiveStreamDBHandler?,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val firebaseDBReference: DatabaseReference?,
    private val rootNode: String,
    private val categoryTitle: String,
) : PosterRowAdapter(context, currentIndexPosition) {
    override fun onBindViewHolder(holder: PosterViewHolder, position: Int) {
        // A null list gives a count of 0, so no position is ever bound for it.
        val movie = moviesList!![position]
        // Runs one database query per bind on the calling thread; a null handler or no matching
        // favourite row hides the mark.
        holder.bind(movie.name, movie.streamIcon, liveStreamDBHandler?.isMovieFavourite(movie.streamId) == true, MoviesInfoStreamListener())
    }

    override fun getItemCount(): Int = moviesList?.size ?: 0
}
