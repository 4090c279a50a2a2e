/*
 * Shows the series screen as vertical rows, one per category, each holding its own horizontal
 * DpadRecyclerView of posters run by a SeriesPosterAdapter. A favourites row, marked by category
 * ID "-1", is inserted, refreshed or removed at index 0 of the shared categoriesList. After such a
 * change the adapter calls back into DashboardTVActivity so the top-picks, continue-watching and
 * sub-row adapters can refresh. The calling source, given as a string, and the resume flag, given
 * as an Int, choose which callbacks run and whether to send a single-row or a full-list
 * notification.
 */
package com.quadavik.airotvtvboxapp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.quadavik.airotvtvboxapp.R
import com.quadavik.airotvtvboxapp.activity.DashboardTVActivity
import com.quadavik.airotvtvboxapp.database.LiveStreamDBHandler
import com.quadavik.airotvtvboxapp.model.SeriesDBModel
import com.quadavik.airotvtvboxapp.model.SeriesModelClass
import com.quadavik.airotvtvboxapp.utils.AppConst
import com.quadavik.airotvtvboxapp.utils.Common
import com.google.firebase.database.DatabaseReference
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.ExtraLayoutSpaceStrategy
import com.rubensousa.dpadrecyclerview.ParentAlignment

/**
 * categoriesList is changed in place by the add, remove and update methods below, so callers
 * holding the same list see those changes; the other constructor values are handed unchanged to
 * each row's SeriesPosterAdapter.
 */
class SeriesCategoriesAdapter (
    private val context: Context,
    private val categoriesList: ArrayList<SeriesModelClass>,
    private val posterBGColorPalleteView: View,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val liveStreamDBHandler: LiveStreamDBHandler?,
    private val firebaseDBReference: DatabaseReference?,
    private val rootNode: String
) : RecyclerView.Adapter<SeriesCategoriesAdapter.ViewHolder>() {
    override fun onCreateViewHolder (
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        // Chooses the mirrored poster layout when the selected locale is right-to-left; both
        // layouts must contain the three view IDs that ViewHolder looks up.
        return if (Common.isSelectedLocaleRTL(context)) {
            val view: View =
                LayoutInflater.from(context).inflate(R.layout.poster_layout_rtl, parent, false)
            ViewHolder(view)
        } else {
            val view: View = LayoutInflater.from(context).inflate(R.layout.poster, parent, false)
            ViewHolder(view)
        }
    }

    override fun onBindViewHolder (
        holder: ViewHolder,
        position: Int
    ) {
        try {
            // A category with no series is collapsed with GONE rather than removed, so positions
            // in categoriesList still match adapter positions.
            if (categoriesList[position].seriesList.size > 0) {
                // A recycled holder may come from a collapsed row, so the row is shown again.
                holder.rootContainer.setVisibility(View.VISIBLE)
                holder.categoryName.setVisibility(View.VISIBLE)
                holder.mainRecyclerView.setVisibility(View.VISIBLE)
                // Both locale branches compute the same count and differ only in the string
                // resource and argument order: name then count for left-to-right, count then name
                // for right-to-left.
                if (Common.isSelectedLocaleRTL(context)) {
                    var liveStreamCounter = 0
                    // The favourites row counts its list directly, e.g. seven favourites give 7;
                    // other rows use the stored liveStreamCounter, with a null counter shown as 0.
                    if (categoriesList[position].liveStreamCategoryID.equals("-1")) {
                        liveStreamCounter = categoriesList[position].seriesList.size
                    } else {
                        liveStreamCounter = categoriesList[position].liveStreamCounter ?: 0
                    }
                    holder.categoryName.setText(
                        context.getString(
                            R.string.vod_title_count_rtl,
                            liveStreamCounter.toString(),
                            categoriesList[position].liveStreamCategoryName
                        )
                    )
                } else {
                    var liveStreamCounter = 0
                    if (categoriesList[position].liveStreamCategoryID.equals("-1")) {
                        liveStreamCounter = categoriesList[position].seriesList.size
                    } else {
                        liveStreamCounter = categoriesList[position].liveStreamCounter ?: 0
                    }
                    holder.categoryName.setText(
                        context.getString(
                            R.string.vod_title_count,
                            categoriesList[position].liveStreamCategoryName,
                            liveStreamCounter.toString()
                        )
                    )

                }
                // Lays out posters before the row's start edge, half the row width wide (a 1920 px
                // row gives 960 px), and none past the end, so posters are ready when focus moves
                // back.
                holder.mainRecyclerView.setExtraLayoutSpaceStrategy(object :
                    ExtraLayoutSpaceStrategy {
                    override fun calculateStartExtraLayoutSpace(state: RecyclerView.State): Int {
                        return (holder.mainRecyclerView.width) / 2
                    }

                    override fun calculateEndExtraLayoutSpace(state: RecyclerView.State): Int {
                        return 0
                    }
                })
                // A new poster adapter is built on every bind. Its title is the category name
                // followed by liveStreamCounter in parentheses, e.g. "Drama (12)".
                // currentIndexPosition must be non-null; otherwise the exception is absorbed by
                // the catch below and this holder keeps its previous poster adapter.
                val posterAdapter = SeriesPosterAdapter(
                    context,
                    categoriesList[position].seriesList,
                    posterBGColorPalleteView,
                    categoriesList[position].currentIndexPosition!!,
                    lifecycleScope,
                    liveStreamDBHandler,
                    firebaseDBReference,
                    rootNode,
                    categoriesList[position].liveStreamCategoryName + " (" + categoriesList[position].liveStreamCounter + ")"
                )
                // The alignment offset comes from Common.convertPixeltoDp(35, context) and is
                // applied from the row's MIN edge together with the 0.45 fraction.
                val space: Int = Common.convertPixeltoDp(35, context)
                val parentAlignment: ParentAlignment =
                    ParentAlignment(
                        ParentAlignment.Edge.MIN,
                        space,
                        0.45f,
                        true,
                        false
                    )
                holder.mainRecyclerView.setParentAlignment(parentAlignment, true)
                val interpolator = LinearInterpolator()
                // Every smooth scroll returns the same duration of 200 and one shared linear
                // interpolator, whatever dx and dy are, so scrolling speed does not ease in or
                // out.
                holder.mainRecyclerView.setSmoothScrollBehavior(object :
                    DpadRecyclerView.SmoothScrollByBehavior {
                    override fun configSmoothScrollByDuration(dx: Int, dy: Int): Int {
                        return 200
                    }

                    override fun configSmoothScrollByInterpolator(dx: Int, dy: Int): Interpolator {
                        return interpolator
                    }
                })
                // Stops focus from leaving the row's first or last poster, so D-pad left and right
                // stay inside the row.
                holder.mainRecyclerView.setFocusOutAllowed(false, false)
                holder.mainRecyclerView.setAdapter(posterAdapter)
            } else {
                holder.rootContainer.setVisibility(View.GONE)
                holder.categoryName.setVisibility(View.GONE)
                holder.mainRecyclerView.setVisibility(View.GONE)
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Looks up the three views once when the holder is created, so onBindViewHolder only sets
     * their visibility, text and adapters.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var mainRecyclerView: DpadRecyclerView
        var categoryName: TextView

        public var rootContainer: ConstraintLayout

        init {
            mainRecyclerView = view.findViewById(R.id.mainRecyclerView)
            categoryName = view.findViewById(R.id.category_name)
            rootContainer = view.findViewById(R.id.rootContainer)
        }
    }

    override fun getItemCount(): Int {
        return categoriesList.size
    }

    /**
     * Removes the favourites row only when it is at index 0, with an animated single-item removal.
     * The activity is told about the removed series only when isCatFragmentResumed is 1.
     */
    fun removeFavoritesRowFromAdapter (
        isCatFragmentResumed: Int,
        seriesID: Int
    ) {
        if (categoriesList.size > 0) {
            if (categoriesList[0].liveStreamCategoryID.equals("-1")) {
                categoriesList.removeAt(0)
                notifyItemRemoved(0)
                if (isCatFragmentResumed == 1) {
                    (context as DashboardTVActivity).favoriteRowRemovedSeries(seriesID)
                }
            }
        }
    }

    /**
     * Same check as removeFavoritesRowFromAdapter, but the whole list is redrawn and the activity
     * is not called back.
     */
    fun removeFavoritesRowFromTopPicks () {
        if (categoriesList.size > 0) {
            if (categoriesList[0].liveStreamCategoryID.equals("-1")) {
                categoriesList.removeAt(0)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * When favourites already lead the list, their fields are copied into the existing object, so
     * that row keeps its own currentIndexPosition; otherwise the new row is inserted at 0. An
     * empty list is left unchanged, so no favourites row is added to it.
     */
    fun updateAdapterFromTopPicks (favoriteSeriesModelClass: SeriesModelClass) {
        if (categoriesList.size > 0) {
            if (categoriesList[0].liveStreamCategoryID!!.equals("-1")) {
                categoriesList[0].liveStreamCategoryName =
                    favoriteSeriesModelClass.liveStreamCategoryName
                categoriesList[0].liveStreamCategoryID =
                    favoriteSeriesModelClass.liveStreamCategoryID
                categoriesList[0].seriesList = favoriteSeriesModelClass.seriesList
                categoriesList[0].liveStreamCounter = favoriteSeriesModelClass.seriesList.size
                notifyDataSetChanged()
            } else {
                try {
                    categoriesList.add(0, favoriteSeriesModelClass)
                    notifyDataSetChanged()
                } catch (e: Exception) {
                }
            }
        }
    }

    // The favourites row has category ID "-1" and is kept at index 0
    fun addFavoritesInAdapter (
        favoriteSeriesModelClass: SeriesModelClass,
        isCatFragmentResumed: Int,
        from: String?,
        notifyWithCatID: String?,
        seriesID: String?
    ) {
        // Receives a fresh copy of AppConst.seriesStreamIDsToNotify before each activity call, so
        // the activity gets its own list rather than the shared one.
        var streamIdsList: ArrayList<String> = ArrayList()
        if (categoriesList.size > 0) {
            // Existing favourites row: its fields are overwritten and only row 0 is redrawn. The
            // "from" value then picks which other adapters are told; a null "from" skips all
            // callbacks.
            if (categoriesList[0].liveStreamCategoryID!!.equals("-1")) {
                categoriesList[0].liveStreamCategoryName =
                    favoriteSeriesModelClass.liveStreamCategoryName
                categoriesList[0].liveStreamCategoryID =
                    favoriteSeriesModelClass.liveStreamCategoryID
                categoriesList[0].seriesList = favoriteSeriesModelClass.seriesList
                categoriesList[0].liveStreamCounter = favoriteSeriesModelClass.seriesList.size
                notifyItemChanged(0)
                if (from != null) {
                    when (from) {
                        "" -> {
                            (context as DashboardTVActivity).notifyTopPicksAdapter(seriesID.toString())
                            (context as DashboardTVActivity).notifySeriesContinueWatchingAdapterFavorites(
                                seriesID
                            )
                        }

                        "updateFromfirebase" -> {
                            try {
                                if (context is DashboardTVActivity) {
                                    context.notifyTopPicksAdapter(seriesID)
                                    context.notifySeriesContinueWatchingAdapterFavorites(
                                        seriesID
                                    )
                                }

                                // Sub-rows named in AppConst.seriesStreamIDsToNotify are refreshed
                                // only when that set has entries.
                                if (AppConst.seriesStreamIDsToNotify.isNotEmpty()) {
                                    streamIdsList = ArrayList()
                                    streamIdsList.addAll(AppConst.seriesStreamIDsToNotify)
                                    (context as DashboardTVActivity).notifySubAdapterWithStreamIDAfterResumeSeries(
                                        streamIdsList
                                    )
                                }
                            } catch (e: Exception) {
                            }
                        }

                        "top_picks" -> {
                            // Comes from top picks, so only the list and continue watching are
                            // refreshed and top picks is not called back.
                            notifyDataSetChanged()
                            if (context is DashboardTVActivity) {
                                context.notifySeriesContinueWatchingAdapter()
                            }
                        }

                        "continue_watching" -> {
                            // The mirror of the "top_picks" case: continue watching triggered the
                            // change, so top picks is the adapter notified.
                            notifyDataSetChanged()
                            if (context is DashboardTVActivity) {
                                context.notifyTopPicksAdapter()
                            }
                        }
                    }
                }
            } else {
                // No favourites row yet: the given model is inserted at 0. A resume flag of 1 wins
                // over every "from" value; otherwise "from" chooses the callbacks, and any
                // exception, including a failed activity cast, is absorbed by the catch.
                try {
                    categoriesList.add(0, favoriteSeriesModelClass)
                    notifyItemInserted(0)
                    if (isCatFragmentResumed == 1) {
                        if (context is DashboardTVActivity) {
                            context.favoriteRowInsertedSeriesFirstTime(
                                from
                            )
                            context.notifyTopPicksAdapter(seriesID.toString())
                            context.notifySeriesContinueWatchingAdapterFavorites(
                                seriesID
                            )
                        }
                    } else if (from == "top_picks") {
                        notifyDataSetChanged()
                        if (context is DashboardTVActivity) {
                            context.notifySeriesContinueWatchingAdapter()
                        }
                    } else if (from == "continue_watching") {
                        notifyDataSetChanged()
                        if (context is DashboardTVActivity) {
                            context.notifyTopPicksAdapter()
                        }
                    } else if (from == "updateFromfirebase") {
                        // Flags below 2 use the resume path, which passes the favourites' series
                        // IDs to top picks; 2 or more only triggers plain refreshes of top picks
                        // and continue watching.
                        if (isCatFragmentResumed < 2) {
                            if (context is DashboardTVActivity) {
                                val resumedStreamIds = ArrayList<String>()
                                try {
                                    // Collects the seriesID of each favourite and skips null items
                                    // and null IDs, e.g. three items with one null ID give two
                                    // IDs.
                                    if (favoriteSeriesModelClass.seriesList.isNotEmpty()) {
                                        var modelList = favoriteSeriesModelClass.seriesList

                                        var item: SeriesDBModel?
                                        for (i in modelList.indices) {
                                            item = modelList[i]
                                            if (item != null && item.seriesID != null) {
                                                resumedStreamIds.add(item.seriesID.toString())
                                            }
                                        }
                                    }
                                }catch (e: Exception) {
                                }

                                // Top picks is refreshed with the collected IDs before the
                                // activity records that the favourites row was first inserted.
                                context.notifyTopPicksAdapterAfterResume(resumedStreamIds)
                                context.favoriteRowInsertedSeriesFirstTime(
                                    from
                                )
                                context.notifySeriesContinueWatchingAdapterFavorites(
                                    seriesID
                                )
                            }

                            if (AppConst.seriesStreamIDsToNotify.isNotEmpty()) {
                                streamIdsList = ArrayList()
                                streamIdsList.addAll(AppConst.seriesStreamIDsToNotify)
                                (context as DashboardTVActivity).notifySubAdapterWithStreamIDAfterResumeSeries(
                                    streamIdsList
                                )
                            }
                        } else {
                            if (context is DashboardTVActivity) {
                                context.notifyTopPicksAdapter()
                                context.notifySeriesContinueWatchingAdapter()
                            }

                            if (AppConst.seriesStreamIDsToNotify.isNotEmpty()) {
                                streamIdsList = ArrayList()
                                streamIdsList.addAll(AppConst.seriesStreamIDsToNotify)
                                (context as DashboardTVActivity).notifySubAdapterWithStreamIDAfterResumeSeries(
                                    streamIdsList
                                )
                            }
                        }
                    } else if (from == "resumed") {
                        (context as DashboardTVActivity).notifyTopPicksAdapter(seriesID.toString())
                        (context as DashboardTVActivity).notifySeriesContinueWatchingAdapterFavorites(
                            seriesID
                        )
                        (context as DashboardTVActivity).favoriteRowInsertedSeriesFirstTime(from)
                    } else {
                        (context as DashboardTVActivity).notifyTopPicksAdapter(seriesID.toString())
                        (context as DashboardTVActivity).notifySeriesContinueWatchingAdapterFavorites(
                            seriesID
                        )
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Appends a page of categories and animates only the new range: 10 existing rows plus 5 new
     * ones notify positions 10 to 14. The activity's loader is hidden after the rows are added.
     */
    fun addMoreData (newSeriesList: ArrayList<SeriesModelClass>) {
        try {
            val previousSize: Int = categoriesList.size
            categoriesList.addAll(newSeriesList)
            notifyItemRangeInserted(previousSize, newSeriesList.size)
            if (context is DashboardTVActivity) {
                context.hideLoader()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Redraws only the first row whose category ID matches; no match, or an empty list (the range
     * 0..-1 has no values), notifies nothing.
     */
    fun notifyRowWithCategoryID (categoryID: String) {
        for (i in 0..categoriesList.size - 1) {
            if (categoriesList.get(i).liveStreamCategoryID == categoryID) {
                notifyItemChanged(i)
                break
            }
        }
    }

    /**
     * Returns true only if a favourites row was at index 0 and was removed, so the caller can tell
     * whether the list changed.
     */
    fun removeFavoriteRow(): Boolean {
        if (categoriesList.size > 0) {
            if (categoriesList[0].liveStreamCategoryID.equals("-1")) {
                categoriesList.removeAt(0)
                notifyItemRemoved(0)
                return true
            }
        }
        return false
    }

    /**
     * Reconciles the favourites row when the series screen is resumed.
     * AppConst.isSeriesFragmentResumedFrom decides first: "search" and "Top_Picks_Adapter" always
     * end in a full refresh with top picks given streamIDList. Otherwise isCatFragmentResumed
     * picks between single-row and full notifications. An empty categoriesList is left untouched.
     */
    fun updateAdapterAfterResume (
        favoriteSeriesModelClass: SeriesModelClass,
        isCatFragmentResumed: Int,
        notifyWithCatID: String?,
        streamIDList: ArrayList<String>
    ) {
        if (categoriesList.size > 0) {
            // No favourites row yet, so the given model is inserted at index 0 before any
            // notification below.
            if (!categoriesList[0].liveStreamCategoryID!!.equals("-1")) {
                categoriesList.add(0, favoriteSeriesModelClass)
                // Inside this branch the full refresh runs only when the context is a
                // DashboardTVActivity; otherwise the inserted row is not announced to the
                // RecyclerView.
                if (AppConst.isSeriesFragmentResumedFrom == "search" || AppConst.isSeriesFragmentResumedFrom == "Top_Picks_Adapter") {
                    if (context is DashboardTVActivity) {
                        context.notifyTopPicksAdapterAfterResume(streamIDList)
                        context.notifySeriesContinueWatchingAdapter()
                        notifyDataSetChanged()
                    }
                } else {
                    // A flag of 1 announces the insertion as a single item and also asks the
                    // activity to redraw the row with notifyWithCatID, which must then be
                    // non-null.
                    if (isCatFragmentResumed == 1) {
                        notifyItemInserted(0)
                        if (context is DashboardTVActivity) {
                            context.notifyTopPicksAdapter()
                            context.notifySeriesContinueWatchingAdapter()
                            context.notifySeriesRowWithCategoryID(
                                notifyWithCatID!!
                            )
                            context.favoriteRowInsertedSeriesFirstTime("")
                        }
                    } else {
                        categoriesList[0].liveStreamCategoryName =
                            favoriteSeriesModelClass.liveStreamCategoryName
                        categoriesList[0].liveStreamCategoryID =
                            favoriteSeriesModelClass.liveStreamCategoryID
                        categoriesList[0].seriesList = favoriteSeriesModelClass.seriesList
                        categoriesList[0].liveStreamCounter = favoriteSeriesModelClass.seriesList.size
                        // Any flag other than 0 or 1 announces a single insertion and refreshes
                        // the sub-rows in streamIDList; 0 redraws the whole list instead.
                        if (isCatFragmentResumed != 0) {
                            notifyItemInserted(0)
                            if (context is DashboardTVActivity) {
                                context.notifyTopPicksAdapter()
                                context.notifySeriesContinueWatchingAdapter()
                                context.notifySubAdapterWithStreamIDAfterResumeSeries(
                                    streamIDList
                                )
                            }
                        } else {
                            if (context is DashboardTVActivity) {
                                context.notifyTopPicksAdapter()
                                context.notifySeriesContinueWatchingAdapter()
                                notifyDataSetChanged()
                            }
                        }
                    }
                }
            } else {
                // Favourites already present: the existing row's fields are overwritten in place,
                // so its currentIndexPosition is kept, and the source then picks how the change is
                // announced.
                categoriesList[0].liveStreamCategoryName =
                    favoriteSeriesModelClass.liveStreamCategoryName
                categoriesList[0].liveStreamCategoryID =
                    favoriteSeriesModelClass.liveStreamCategoryID
                categoriesList[0].seriesList = favoriteSeriesModelClass.seriesList
                categoriesList[0].liveStreamCounter = favoriteSeriesModelClass.seriesList.size
                if (AppConst.isSeriesFragmentResumedFrom == "search" || AppConst.isSeriesFragmentResumedFrom == "Top_Picks_Adapter") {
                    (context as DashboardTVActivity).notifyTopPicksAdapterAfterResume(streamIDList)
                    (context as DashboardTVActivity).notifySeriesContinueWatchingAdapter()
                    notifyDataSetChanged()
                } else {
                    // A flag of 0 redraws row 0 and the row named by notifyWithCatID, which must
                    // be non-null here.
                    if (isCatFragmentResumed == 0) {
                        if (context is DashboardTVActivity) {
                            notifyItemChanged(0)
                            context.notifySeriesRowWithCategoryID(
                                notifyWithCatID!!
                            )
                        }
                    } else {
                        // For non-zero flags, row 0 and the other adapters are refreshed only when
                        // isSeriesFragmentResumedFrom equals the empty string; any other source
                        // leaves them as they are.
                        if (AppConst.isSeriesFragmentResumedFrom == "") {
                            if (context is DashboardTVActivity) {
                                notifyItemChanged(0)
                                context.notifyTopPicksAdapter()
                                context.notifySeriesContinueWatchingAdapter()
                                context.notifySubAdapterWithStreamIDAfterResumeSeries(
                                    streamIDList
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
