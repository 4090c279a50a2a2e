package com.quadavik.airotvtvboxapp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DatabaseReference
import com.quadavik.airotvtvboxapp.R
import com.quadavik.airotvtvboxapp.database.LiveStreamDBHandler
import com.quadavik.airotvtvboxapp.model.SeriesDBModel

/** A row of series posters, marked where liveStreamDBHandler keeps the series as a favourite. */
class SeriesPosterAdapter(
    private val context: Context,
    private val seriesList: ArrayList<SeriesDBModel>,
    private val posterBGColorPalleteView: View,
    private val currentIndexPosition: Int,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val liveStreamDBHandler: LiveStreamDBHandler?,
    private val firebaseDBReference: DatabaseReference?,
    private val rootNode: String,
    private val categoryTitle: String,
) : RecyclerView.Adapter<PosterViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PosterViewHolder =
        PosterViewHolder(LayoutInflater.from(context).inflate(R.layout.poster_item, parent, false))

    override fun onBindViewHolder(holder: PosterViewHolder, position: Int) {
        val series = seriesList[position]
        holder.bind(series.name, series.cover, liveStreamDBHandler?.isSeriesFavourite(series.seriesID) == true, null)
    }

    override fun getItemCount(): Int = seriesList.size

    // The row starts at currentIndexPosition each time this adapter is set on it.
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.scrollToPosition(currentIndexPosition)
    }
}
