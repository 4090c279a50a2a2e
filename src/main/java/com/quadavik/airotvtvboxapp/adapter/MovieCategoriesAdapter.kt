/*
 * Supplies the vertical list of movie category rows on the TV dashboard. Each row holds a
 * horizontal DpadRecyclerView whose posters come from a MoviePosterAdapter created at bind time.
 * The add, update and remove methods change the shared categoriesList in place. A row whose
 * category ID is "-1" is treated as the favorites row, and these methods only look for it at index
 * 0. After inserting, refreshing or dropping that row, they call back into the context when it is
 * a DashboardTVActivity. Which callbacks run depends on the mode number, the update source string
 * and the AppConst fields read at call time.
 */
package com.quadavik.airotvtvboxapp.adapter

import android.annotation.SuppressLint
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
import com.quadavik.airotvtvboxapp.model.MoviesModelClass
import com.quadavik.airotvtvboxapp.utils.AppConst
import com.quadavik.airotvtvboxapp.utils.Common
import com.google.firebase.database.DatabaseReference
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.ExtraLayoutSpaceStrategy
import com.rubensousa.dpadrecyclerview.ParentAlignment

/**
 * categoriesList is owned and mutated by this adapter, so callers see every insert and removal
 * made here. Several methods cast context straight to DashboardTVActivity, so a different context
 * makes those branches throw.
 */
class MovieCategoriesAdapter(
    private val context: Context,
    private val categoriesList: ArrayList<MoviesModelClass>,
    private val posterBGColorPalleteView: View,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val liveStreamDBHandler: LiveStreamDBHandler?,
    private val firebaseDBReference: DatabaseReference?,
    private val rootNode: String,
) : RecyclerView.Adapter<MovieCategoriesAdapter.ViewHolder>() {
    /**
     * The locale is checked on every call, so RTL and LTR rows can coexist if the locale changes.
     * Both layouts must provide the three view IDs that ViewHolder looks up.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MovieCategoriesAdapter.ViewHolder {
        if (Common.isSelectedLocaleRTL(context)) {
            return ViewHolder(LayoutInflater.from(context).inflate(R.layout.poster_layout_rtl, parent, false))
        }
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.poster, parent, false))
    }

    /**
     * A row with no movies is collapsed to GONE instead of being removed, so positions in
     * categoriesList stay aligned with adapter positions.
     */
    override fun onBindViewHolder(holder: MovieCategoriesAdapter.ViewHolder, position: Int) {
        try {
            // moviesList must be non-null. A null list throws here and is caught below, so the
            // recycled holder keeps whatever it last showed.
            if ((categoriesList[position].moviesList!!.size) > 0) {
                // A recycled holder may come from a collapsed row, so the row is shown again.
                holder.rootContainer.visibility = View.VISIBLE
                holder.categoryName.visibility = View.VISIBLE
                holder.mainRecyclerView.visibility = View.VISIBLE
                if (Common.isSelectedLocaleRTL(context)) {
                    // The favorites row ("-1") shows the real list size. Other rows show
                    // liveStreamCounter parsed from its text, so a counter of 12 shows 12, and a
                    // null counter becomes the text "null" and shows 0.
                    val movietitlecount: Int = if (categoriesList[position].liveStreamCategoryID == "-1") {
                        categoriesList[position].moviesList!!.size
                    } else {
                        categoriesList[position].liveStreamCounter.toString().toIntOrNull() ?: 0
                    }
                    // The RTL string takes the count first and the name second, while the LTR
                    // string below takes the name first. The argument order must match each
                    // resource.
                    holder.categoryName.setText(context.getString(R.string.vod_title_count_rtl, movietitlecount.toString(), categoriesList[position].liveStreamCategoryName))
                } else {
                    val movietitlecount: Int = if (categoriesList[position].liveStreamCategoryID == "-1") {
                        categoriesList[position].moviesList!!.size
                    } else {
                        categoriesList[position].liveStreamCounter.toString().toIntOrNull() ?: 0
                    }
                    holder.categoryName.setText(context.getString(R.string.vod_title_count, categoriesList[position].liveStreamCategoryName, movietitlecount.toString()))
                }



                // This lays out extra posters before the start edge, half the row's width (a
                // 1920-pixel row gives 960), and none past the end.
                holder.mainRecyclerView.setExtraLayoutSpaceStrategy(object : ExtraLayoutSpaceStrategy {
                    override fun calculateStartExtraLayoutSpace(state: RecyclerView.State): Int = holder.mainRecyclerView.width / 2

                    override fun calculateEndExtraLayoutSpace(state: RecyclerView.State): Int = 0
                })

                // A fresh poster adapter is built on every bind, so earlier inner state is
                // dropped. currentIndexPosition must be non-null. The label uses the raw counter,
                // even for favorites, where the header uses the list size instead.
                val adapter = MoviePosterAdapter(
                    context,
                    categoriesList[position].moviesList,
                    posterBGColorPalleteView,
                    categoriesList[position].currentIndexPosition!!,
                    liveStreamDBHandler,
                    lifecycleScope,
                    firebaseDBReference,
                    rootNode,
                    (categoriesList[position].liveStreamCategoryName + " (" + categoriesList[position].liveStreamCounter+")"),
                )

                // The focused poster is aligned against the start edge with an offset of 35 passed
                // through Common.convertPixeltoDp and a 0.45 fraction of the row.
                val scrollConfig =
                    ParentAlignment(
                        ParentAlignment.Edge.MIN,
                        Common.convertPixeltoDp(35, context),
                        0.45f,
                        true,
                        false,
                    )
                holder.mainRecyclerView.setParentAlignment(scrollConfig, true)

                val interpolator: LinearInterpolator = LinearInterpolator()

                // Every smooth scroll lasts 200 ms whatever its distance. One linear interpolator
                // instance is shared by all scrolls of this row.
                holder.mainRecyclerView.setSmoothScrollBehavior(
                    object : DpadRecyclerView.SmoothScrollByBehavior {
                        override fun configSmoothScrollByDuration(
                            dx: Int,
                            dy: Int,
                        ): Int = 200

                        override fun configSmoothScrollByInterpolator(
                            dx: Int,
                            dy: Int,
                        ): Interpolator? = interpolator
                    },
                )
                // Horizontal focus cannot leave the row past its first or last poster, so D-pad
                // left or right at an end stays inside the row.
                holder.mainRecyclerView.setFocusOutAllowed(false, false)
                // The adapter is attached after alignment and scroll behaviour are set, so the
                // first layout already uses them.
                holder.mainRecyclerView.adapter = adapter
            } else {
                // A collapsed row still counts in getItemCount and comes back to VISIBLE if its
                // list is filled and the row is rebound.
                holder.rootContainer.visibility = View.GONE
                holder.categoryName.visibility = View.GONE
                holder.mainRecyclerView.visibility = View.GONE
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Includes collapsed empty rows and the favorites row when present.
     */
    override fun getItemCount(): Int = categoriesList.size

    inner class ViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * All three lookups run once per holder and assume the inflated layout contains these IDs.
         */
        var mainRecyclerView: DpadRecyclerView = itemView.findViewById(R.id.mainRecyclerView)
        var categoryName: TextView = itemView.findViewById(R.id.category_name)
        var rootContainer:ConstraintLayout=itemView.findViewById(R.id.rootContainer)
    }

    /**
     * Only the first row with a matching ID is refreshed. If nothing matches, nothing is notified.
     */
    fun notifyRowWithCategoryID(categoryID: String) {
        for (i in categoriesList.indices) {
            if (categoriesList[i].liveStreamCategoryID == categoryID) {
                notifyItemChanged(i)
                break
            }
        }
    }

    /**
     * The new rows are announced starting at the old size. For example, 5 existing rows plus 3 new
     * ones notify positions 5 to 7. The loader is hidden only after a successful insert.
     */
    fun addMoreData(newMoviesList: ArrayList<MoviesModelClass>) {
        try {
            val categoryListCurrentSize = categoriesList.size
            categoriesList.addAll(newMoviesList)
            notifyItemRangeInserted(categoryListCurrentSize, newMoviesList.size)
            if (context is DashboardTVActivity)
                context.hideLoader()
        } catch (_: Exception) {
        }
    }

    /**
     * Does nothing on an empty list. Otherwise it either inserts the given row as a new favorites
     * row at index 0 or copies it into the favorites row already there, then picks the activity
     * callbacks.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun addFavoritesInAdapter(
        favoriteMovieModelClass: MoviesModelClass,
        mode: Int,
        updateChannelListID: String?,
        checkForFavAPICall: String?,
        moviesStreamIDs: String?,
    ) {
        if (this.categoriesList.size > 0) {
            // Row 0 must have a non-null category ID here. This check sits outside the try below.
            if (categoriesList[0].liveStreamCategoryID!! != "-1") {
                try {
                    //when favorite have no stream so addFavorites data in adapter
                    categoriesList.add(0, favoriteMovieModelClass)
                    notifyItemInserted(0)

                    // mode 1 is checked first, so it wins over every value of updateChannelListID.
                    if (mode == 1) {
                        when (context) {
                            is DashboardTVActivity -> {
                                context.favoriteRowInsertedMoviesFirstTime(updateChannelListID)
                                context.notifyTopPicksAdapter(moviesStreamIDs.toString())
                                context.notifyMoviesContinueWatchingAdapterFavorites(moviesStreamIDs)
                            }
                        }
                    } else if (updateChannelListID == "top_picks") {
                        // A full refresh follows the single-item insert, so every row rebinds and
                        // gets a new poster adapter.
                        notifyDataSetChanged()
                        when (context) {
                            is DashboardTVActivity -> context.notifyMoviesContinueWatchingAdapter()
                        }
                    } else if (updateChannelListID == "continue_watching") {
                        notifyDataSetChanged()
                        when (context) {
                            is DashboardTVActivity -> context.notifyTopPicksAdapter()
                        }
                    } else if (updateChannelListID == "updateFromfirebase") {
                        // For modes below 2, the stream IDs of the new favorites are gathered and
                        // null entries skipped. A null list throws inside the inner try, and an
                        // empty ID list is passed on.
                        if (mode < 2) {
                            val resumedStreamIds = ArrayList<String>()
                            try {
                                if (!favoriteMovieModelClass.moviesList!!.isEmpty()) {
                                    for (model in favoriteMovieModelClass.moviesList!!) {
                                        if (model != null && model.streamId != null) {
                                            resumedStreamIds.add(model.streamId.toString())
                                        }
                                    }
                                }
                            } catch (_: Exception) {
                            }
                            (context as DashboardTVActivity).notifyTopPicksAdapterAfterResume(resumedStreamIds)
                            (context as DashboardTVActivity).favoriteRowInsertedMoviesFirstTime(updateChannelListID)
                            (context as DashboardTVActivity).notifyMoviesContinueWatchingAdapterFavorites(moviesStreamIDs)
                            // The shared AppConst set is copied into a new ArrayList, so the
                            // receiver gets a snapshot of it at call time.
                            if (!AppConst.moviesStreamIDsToNotify.isEmpty()) {
                                (context as DashboardTVActivity).notifySubAdapterWithStreamIDAfterResumeMovies(
                                    ArrayList(AppConst.moviesStreamIDsToNotify),
                                )
                            }
                        } else {
                            (context as DashboardTVActivity).notifyTopPicksAdapter()
                            (context as DashboardTVActivity).notifyMoviesContinueWatchingAdapter()
                            if (!AppConst.moviesStreamIDsToNotify.isEmpty()) {
                                (context as DashboardTVActivity).notifySubAdapterWithStreamIDAfterResumeMovies(
                                    ArrayList(
                                        AppConst.moviesStreamIDsToNotify,
                                    ),
                                )
                            }
                        }
                    } else if (updateChannelListID == "resumed") {
                        (context as DashboardTVActivity).notifyTopPicksAdapter(moviesStreamIDs.toString())
                        (context as DashboardTVActivity).notifyMoviesContinueWatchingAdapterFavorites(moviesStreamIDs)
                        (context as DashboardTVActivity).favoriteRowInsertedMoviesFirstTime(
                            updateChannelListID,
                        )
                    } else {
                        (context as DashboardTVActivity).notifyTopPicksAdapter(moviesStreamIDs.toString())
                        (context as DashboardTVActivity).notifyMoviesContinueWatchingAdapterFavorites(
                            moviesStreamIDs,
                        )
                    }
                } catch (_: Exception) {
                }
            } else {
                //favorites row already exists, so update it in place
                val movies = categoriesList[0]
                // The existing row 0 object is reused and its name, ID and list overwritten. The
                // counter is reset to the list size, which requires a non-null list.
                movies.liveStreamCategoryName = favoriteMovieModelClass.liveStreamCategoryName
                movies.liveStreamCategoryID = favoriteMovieModelClass.liveStreamCategoryID
                movies.moviesList = favoriteMovieModelClass.moviesList
                movies.liveStreamCounter = favoriteMovieModelClass.moviesList!!.size
                categoriesList[0] = movies
                notifyItemChanged(0)

                // A null ID, or a value matching none of the cases, leaves only row 0 refreshed
                // and no activity callbacks run.
                if (updateChannelListID != null) {
                    when (updateChannelListID) {
                        "top_picks" -> {
                            notifyDataSetChanged()
                            when (context) {
                                is DashboardTVActivity -> {
                                    context.notifyMoviesContinueWatchingAdapter()
                                }
                            }
                        }
                        "continue_watching" -> {
                            notifyDataSetChanged()
                            when (context) {
                                is DashboardTVActivity -> {
                                    context.notifyTopPicksAdapter()
                                }
                            }
                        }
                        "updateFromfirebase" -> {
                            // Unlike the "" branch, moviesStreamIDs is passed unconverted here, so
                            // it may be null. A failing cast inside this try is caught.
                            try {
                                when (context) {
                                    is DashboardTVActivity -> {
                                        context.notifyTopPicksAdapter(
                                            moviesStreamIDs,
                                        )
                                        context.notifyMoviesContinueWatchingAdapterFavorites(
                                            moviesStreamIDs,
                                        )
                                    }
                                }
                                if (!AppConst.moviesStreamIDsToNotify.isEmpty()) {
                                    (context as DashboardTVActivity).notifySubAdapterWithStreamIDAfterResumeMovies(
                                        ArrayList(
                                            AppConst.moviesStreamIDsToNotify,
                                        ),
                                    )
                                }
                            } catch (e: Exception) {
                            }
                        }
                        "" -> {
                            (context as DashboardTVActivity).notifyTopPicksAdapter(moviesStreamIDs.toString())
                            (context as DashboardTVActivity).notifyMoviesContinueWatchingAdapterFavorites(
                                moviesStreamIDs,
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Inserts or refreshes the favorites row after the screen resumes.
     * AppConst.isMoviesFragmentResumedFrom is read as global state to choose between targeted
     * notifications and a full refresh.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateAdapterAfterResume(
        favoriteMovieModelClass: MoviesModelClass,
        mode: Int,
        notifyWithCatID: String?,
        streamIDList: ArrayList<String>,
    ) {
        if (this.categoriesList.size > 0) {
            // Row 0 must have a non-null category ID. Empty lists skip the whole method.
            if (categoriesList[0].liveStreamCategoryID!! != "-1") {
                //when favorite have no stream so addFavorites data in adapter
                categoriesList.add(0, favoriteMovieModelClass)
                // When resumed from search or Top_Picks_Adapter, the else branch runs and the
                // method ends in a full refresh. Other sources use item-level notifications.
                if (!(AppConst.isMoviesFragmentResumedFrom == "search" || AppConst.isMoviesFragmentResumedFrom == "Top_Picks_Adapter")) {
                    if (mode == 1) {
                        notifyItemInserted(0)
                        if (context is DashboardTVActivity) {
                            context.notifyTopPicksAdapter()
                            context.notifyMoviesContinueWatchingAdapter()
                            // notifyWithCatID must be non-null in mode 1, otherwise this line
                            // throws.
                            context.notifyMoviesRowWithCategoryID(notifyWithCatID!!)
                            context.favoriteRowInsertedMoviesFirstTime("")
                        }
                        return
                    } else {
                        // Row 0 was just set to favoriteMovieModelClass, so this copies the object
                        // onto itself. The real effect is that the counter becomes the list size.
                        val movies = categoriesList[0]
                        movies.liveStreamCategoryName = favoriteMovieModelClass.liveStreamCategoryName
                        movies.liveStreamCategoryID = favoriteMovieModelClass.liveStreamCategoryID
                        movies.moviesList = favoriteMovieModelClass.moviesList
                        movies.liveStreamCounter = favoriteMovieModelClass.moviesList!!.size
                        categoriesList[0] = movies
                        // For any mode other than 0 or 1, the insert is announced with callbacks
                        // and the method returns. Mode 0 falls through to a full refresh only when
                        // the context is DashboardTVActivity.
                        if (mode != 0) {
                            notifyItemInserted(0)
                            if (context is DashboardTVActivity) {
                                context.notifyTopPicksAdapter()
                                context.notifyMoviesContinueWatchingAdapter()
                                context.notifySubAdapterWithStreamIDAfterResumeMovies(
                                    streamIDList,
                                )
                            }
                            return
                        } else if (context is DashboardTVActivity) {
                            context.notifyTopPicksAdapter()
                        } else {
                            // For mode 0 with any other context, the method returns without
                            // announcing the row inserted above.
                            return
                        }
                    }
                    when (context) {
                        is DashboardTVActivity -> context.notifyMoviesContinueWatchingAdapter()
                    }
                } else {
                    // Any other context returns before the full refresh below.
                    if (context !is DashboardTVActivity) {
                        return
                    }
                    context.notifyTopPicksAdapterAfterResume(
                        streamIDList,
                    )
                    context.notifyMoviesContinueWatchingAdapter()
                }
                // Reached for mode 0 with the activity, or after a resume from search or
                // Top_Picks_Adapter.
                notifyDataSetChanged()
            } else {
                //this is used for case when favorites data have stream and want to add another stream
                val movies = categoriesList[0]
                // Favorites already exist, so their row object is updated in place with the new
                // list and its size.
                movies.liveStreamCategoryName = favoriteMovieModelClass.liveStreamCategoryName
                movies.liveStreamCategoryID = favoriteMovieModelClass.liveStreamCategoryID
                movies.moviesList = favoriteMovieModelClass.moviesList
                movies.liveStreamCounter = favoriteMovieModelClass.moviesList!!.size
                categoriesList[0] = movies

                if (!(AppConst.isMoviesFragmentResumedFrom == "search" || AppConst.isMoviesFragmentResumedFrom == "Top_Picks_Adapter")) {
                    if (mode != 0) {
                        // For nonzero modes, notifications only happen when the resume source is
                        // the empty string. With any other source, the updated data shows only on
                        // a later rebind.
                        if (AppConst.isMoviesFragmentResumedFrom == "" && context is DashboardTVActivity) {
                            notifyItemChanged(0)
                            context.notifyTopPicksAdapter()
                            context.notifyMoviesContinueWatchingAdapter()
                            context.notifySubAdapterWithStreamIDAfterResumeMovies(
                                streamIDList,
                            )
                        }
                    } else if (context is DashboardTVActivity) {
                        notifyItemChanged(0)
                        // In mode 0, notifyWithCatID must be non-null. The activity refreshes the
                        // category row that the changed movie belongs to.
                        context.notifyMoviesRowWithCategoryID(notifyWithCatID!!)
                    }
                    return
                } else {
                    (context as DashboardTVActivity).notifyTopPicksAdapterAfterResume(
                        streamIDList,
                    )
                }
                (context as DashboardTVActivity).notifyMoviesContinueWatchingAdapter()
                // Only the search and Top_Picks_Adapter resume path reaches this full refresh.
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Called from top picks. It always finishes with a full refresh and never calls back into the
     * activity.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateAdapterFromTopPicks(favoriteMovieModelClass: MoviesModelClass) {
        if (this.categoriesList.size > 0) {
            // Row 0 must have a non-null category ID. A failed insert is caught and leaves the
            // list unchanged.
            if (categoriesList[0].liveStreamCategoryID!! != "-1") {
                //when favorite have no stream so addFavorites data in adapter
                try {
                    categoriesList.add(0, favoriteMovieModelClass)
                    notifyDataSetChanged()
                } catch (e: Exception) {
                }
            } else {
                //this is used for case when favorite have stream and you want to add another stream in existing stream
                val movies = categoriesList[0]
                movies.liveStreamCategoryName = favoriteMovieModelClass.liveStreamCategoryName
                movies.liveStreamCategoryID = favoriteMovieModelClass.liveStreamCategoryID
                movies.moviesList = favoriteMovieModelClass.moviesList
                // The counter is reset to the new list size, which requires a non-null list.
                movies.liveStreamCounter = favoriteMovieModelClass.moviesList!!.size
                categoriesList[0] = movies
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Returns true only when row 0 was the favorites row and was removed, so callers can tell
     * whether the row shifted.
     */
    fun removeFavoriteRow(): Boolean {
        if (this.categoriesList.size > 0) {
            if (categoriesList[0].liveStreamCategoryID == "-1") {
                categoriesList.removeAt(0)
                notifyItemRemoved(0)
                return true
            }
        }
        return false
    }

    /**
     * Same removal as removeFavoriteRow, but rebinds every row and returns nothing.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun removeFavoritesRowFromTopPicks() {
        if (this.categoriesList.size > 0) {
            if (categoriesList[0].liveStreamCategoryID == "-1") {
                categoriesList.removeAt(0)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * The activity hears about the removal only when notifyTopPicks is 1, and it receives section
     * unchanged. The cast here is not inside a try.
     */
    fun removeFavoritesRowFromAdapter(notifyTopPicks: Int, section: Int) {
        if (this.categoriesList.size > 0) {
            if (categoriesList[0].liveStreamCategoryID == "-1") {
                categoriesList.removeAt(0)
                notifyItemRemoved(0)
                if (notifyTopPicks == 1) {
                    (context as DashboardTVActivity).favoriteRowRemovedMovies(section)
                }
            }
        }
    }
}
