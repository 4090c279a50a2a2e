/*
 * Series counterpart of MoviePosterAdapter: it binds from a non-null shared list, uses the cover
 * as the image and passes no Coil listener; the favourite mark comes from a database query on
 * every bind.
 */
package com.quadavik.airotvtvboxapp.adapter

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import com.google.firebase.database.DatabaseReference
import com.quadavik.airotvtvboxapp.database.LiveStreamDBHandler
import com.quadavik.airotvtvboxapp.model.SeriesDBModel

/** A row of series posters, marked where liveStreamDBHandler keeps the series as a favourite. */
class SeriesPosterAdapter(
    context: Context,
    private val seriesList: ArrayList<SeriesDBModel>,
    private val posterBGColorPalleteView: View,
    currentIndexPosition: Int,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val liveStreamDBHandler: LiveStreamDBHandler?,
    private val firebaseDBReference: DatabaseReference?,
    private val rootNode: String,
    private val categoryTitle: String,
) : PosterRowAdapter(context, currentIndexPosition) {
    override fun onBindViewHolder(holder: PosterViewHolder, position: Int) {
        val series = seriesList[position]
        // A null handler or a seriesID with no favourite row gives false, which hides the mark.
        holder.bind(series.name, series.cover, liveStreamDBHandler?.isSeriesFavourite(series.seriesID) == true, null)
    }

    override fun getItemCount(): Int = seriesList.size
}
