/*
 * Builds the TV home screen from the local catalogue. onCreate sets six adapters over lists this
 * activity owns and shows the loader. One coroutine then reads each list from LiveStreamDBHandler
 * on the IO dispatcher and adds it on the main thread: poster rows first, category rows last. The
 * public notify methods let other code rebind posters after favourites change, either only the
 * items whose IDs match or everything when no IDs are given. The loader stays until hideLoader is
 * called.
 */
package com.quadavik.airotvtvboxapp.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.quadavik.airotvtvboxapp.R
import com.quadavik.airotvtvboxapp.adapter.MovieCategoriesAdapter
import com.quadavik.airotvtvboxapp.adapter.MoviePosterAdapter
import com.quadavik.airotvtvboxapp.adapter.SeriesCategoriesAdapter
import com.quadavik.airotvtvboxapp.adapter.SeriesPosterAdapter
import com.quadavik.airotvtvboxapp.database.LiveStreamDBHandler
import com.quadavik.airotvtvboxapp.model.MoviesDBModel
import com.quadavik.airotvtvboxapp.model.MoviesModelClass
import com.quadavik.airotvtvboxapp.model.SeriesDBModel
import com.quadavik.airotvtvboxapp.model.SeriesModelClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The launcher: a top picks row (movies, then series), then the movies continue-watching row and
 * movie category rows, then the series continue-watching row and series category rows, all read
 * from LiveStreamDBHandler while the loader shows.
 */
class DashboardTVActivity : ComponentActivity() {
    /**
     * Shared with every adapter, so favourite checks on rebind see writes made through it.
     */
    lateinit var liveStreamDBHandler: LiveStreamDBHandler
    private lateinit var loader: View
    private lateinit var dashboardScroll: ScrollView
    private lateinit var movieCategoriesView: RecyclerView
    private lateinit var seriesCategoriesView: RecyclerView
    /**
     * Passed to the category adapters at construction; notifyItems takes indices in these lists as
     * their adapter positions.
     */
    val movieCategories = ArrayList<MoviesModelClass>()
    val seriesCategories = ArrayList<SeriesModelClass>()
    /**
     * These start empty and are filled once each by fill.
     */
    private val topPickMovies = ArrayList<MoviesDBModel>()
    private val topPickSeries = ArrayList<SeriesDBModel>()
    private val continueWatchingMovies = ArrayList<MoviesDBModel>()
    private val continueWatchingSeries = ArrayList<SeriesDBModel>()
    lateinit var movieCategoriesAdapter: MovieCategoriesAdapter
    lateinit var seriesCategoriesAdapter: SeriesCategoriesAdapter
    private lateinit var topPickMoviesAdapter: MoviePosterAdapter
    private lateinit var topPickSeriesAdapter: SeriesPosterAdapter
    private lateinit var moviesContinueWatchingAdapter: MoviePosterAdapter
    private lateinit var seriesContinueWatchingAdapter: SeriesPosterAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        liveStreamDBHandler = LiveStreamDBHandler(this)
        loader = findViewById(R.id.loader)
        dashboardScroll = findViewById(R.id.dashboard_scroll)
        movieCategoriesView = findViewById(R.id.movie_categories)
        seriesCategoriesView = findViewById(R.id.series_categories)
        val palette: View = findViewById(R.id.poster_bg_color_pallete)
        movieCategoriesAdapter = MovieCategoriesAdapter(this, movieCategories, palette, lifecycleScope, liveStreamDBHandler, null, ROOT_NODE)
        seriesCategoriesAdapter = SeriesCategoriesAdapter(this, seriesCategories, palette, lifecycleScope, liveStreamDBHandler, null, ROOT_NODE)
        // Start index 0 makes the row scroll to its first poster when attached.
        topPickMoviesAdapter = MoviePosterAdapter(this, topPickMovies, palette, 0, liveStreamDBHandler, lifecycleScope, null, ROOT_NODE, "top_picks")
        topPickSeriesAdapter = SeriesPosterAdapter(this, topPickSeries, palette, 0, lifecycleScope, liveStreamDBHandler, null, ROOT_NODE, "top_picks")
        moviesContinueWatchingAdapter = MoviePosterAdapter(this, continueWatchingMovies, palette, 0, liveStreamDBHandler, lifecycleScope, null, ROOT_NODE, "continue_watching")
        seriesContinueWatchingAdapter = SeriesPosterAdapter(this, continueWatchingSeries, palette, 0, lifecycleScope, liveStreamDBHandler, null, ROOT_NODE, "continue_watching")
        // Movie top picks come first, then series, in one row; each sub-adapter's notifications
        // reach the row through the ConcatAdapter.
        findViewById<RecyclerView>(R.id.top_picks).adapter = ConcatAdapter(topPickMoviesAdapter, topPickSeriesAdapter)
        findViewById<RecyclerView>(R.id.movies_continue_watching).adapter = moviesContinueWatchingAdapter
        findViewById<RecyclerView>(R.id.series_continue_watching).adapter = seriesContinueWatchingAdapter
        movieCategoriesView.adapter = movieCategoriesAdapter
        seriesCategoriesView.adapter = seriesCategoriesAdapter
        loader.visibility = View.VISIBLE
        // Tied to lifecycleScope, so the load is cancelled with the activity. The reads run one
        // after another on Dispatchers.IO, and the lists and adapters are touched only on the main
        // thread between them.
        lifecycleScope.launch {
            val movies = withContext(Dispatchers.IO) { liveStreamDBHandler.getMovieCategories() }
            val series = withContext(Dispatchers.IO) { liveStreamDBHandler.getSeriesCategories() }
            // The poster rows appear before the category rows, even though the categories are read
            // first.
            fill(topPickMovies, topPickMoviesAdapter, withContext(Dispatchers.IO) { liveStreamDBHandler.getTopPickMovies() })
            fill(topPickSeries, topPickSeriesAdapter, withContext(Dispatchers.IO) { liveStreamDBHandler.getTopPickSeries() })
            fill(continueWatchingMovies, moviesContinueWatchingAdapter, withContext(Dispatchers.IO) { liveStreamDBHandler.getContinueWatchingMovies() })
            fill(continueWatchingSeries, seriesContinueWatchingAdapter, withContext(Dispatchers.IO) { liveStreamDBHandler.getContinueWatchingSeries() })
            movieCategoriesAdapter.addMoreData(movies)
            seriesCategoriesAdapter.addMoreData(series)
        }
    }

    /**
     * Reports the new items at positions 0 to items.size - 1, which lines up only when the list
     * was empty; each list is filled once, in onCreate. Example: three top-pick movies give
     * notifyItemRangeInserted(0, 3).
     */
    private fun <T> fill(list: ArrayList<T>, adapter: RecyclerView.Adapter<*>, items: List<T>) {
        list.addAll(items)
        adapter.notifyItemRangeInserted(0, items.size)
    }

    /**
     * Nothing in this class calls it.
     */
    fun hideLoader() {
        loader.visibility = View.GONE
    }

    /**
     * The tests expect only the row with this category ID to be rebound.
     */
    fun notifyMoviesRowWithCategoryID(categoryID: String) = movieCategoriesAdapter.notifyRowWithCategoryID(categoryID)

    fun notifySeriesRowWithCategoryID(categoryID: String) = seriesCategoriesAdapter.notifyRowWithCategoryID(categoryID)

    /** Rebinds the top picks with these comma-separated IDs, or all of them without one. */
    fun notifyTopPicksAdapter(streamIDs: String? = null) = notifyTopPicksAdapterAfterResume(idList(streamIDs))

    /**
     * One ID list is checked against both top-pick lists, so a movie and a series sharing a number
     * are both rebound; null fully rebinds both adapters.
     */
    fun notifyTopPicksAdapterAfterResume(streamIDs: List<String>?) {
        notifyItems(topPickMoviesAdapter, topPickMovies, streamIDs) { listOf(it.streamId) }
        notifyItems(topPickSeriesAdapter, topPickSeries, streamIDs) { listOf(it.seriesID) }
    }

    fun notifyMoviesContinueWatchingAdapter() = notifyMoviesContinueWatchingAdapterFavorites(null)

    /**
     * Example: "11, 13" rebinds the continue-watching movies with stream ID 11 or 13; null rebinds
     * them all.
     */
    fun notifyMoviesContinueWatchingAdapterFavorites(streamIDs: String?) =
        notifyItems(moviesContinueWatchingAdapter, continueWatchingMovies, idList(streamIDs)) { listOf(it.streamId) }

    fun notifySeriesContinueWatchingAdapter() = notifySeriesContinueWatchingAdapterFavorites(null)

    fun notifySeriesContinueWatchingAdapterFavorites(seriesIDs: String?) =
        notifyItems(seriesContinueWatchingAdapter, continueWatchingSeries, idList(seriesIDs)) { listOf(it.seriesID) }

    /** Rebinds the movie category rows that hold any of these stream IDs. */
    fun notifySubAdapterWithStreamIDAfterResumeMovies(streamIDs: ArrayList<String>) =
        notifyItems(movieCategoriesAdapter, movieCategories, streamIDs) { row -> row.moviesList.orEmpty().map { it.streamId } }

    fun notifySubAdapterWithStreamIDAfterResumeSeries(seriesIDs: ArrayList<String>) =
        notifyItems(seriesCategoriesAdapter, seriesCategories, seriesIDs) { row -> row.seriesList.map { it.seriesID } }

    /** Brings the movie category list to its first row, where the favourites row now is. */
    fun favoriteRowInsertedMoviesFirstTime(from: String?) = showFirstRow(movieCategoriesView)

    fun favoriteRowInsertedSeriesFirstTime(from: String?) = showFirstRow(seriesCategoriesView)

    /**
     * Rebinds every top pick and every movie continue-watching poster so their marks follow the
     * database; the series continue-watching row is left alone.
     */
    fun favoriteRowRemovedMovies(section: Int) {
        notifyTopPicksAdapter()
        notifyMoviesContinueWatchingAdapter()
    }

    /**
     * Series counterpart: the top picks and series continue watching are rebound, movie continue
     * watching is not.
     */
    fun favoriteRowRemovedSeries(section: Int) {
        notifyTopPicksAdapter()
        notifySeriesContinueWatchingAdapter()
    }

    /**
     * Resets the inner list to its first row, then scrolls the outer ScrollView to the list's top
     * edge, measured within its parent.
     */
    private fun showFirstRow(categoriesView: RecyclerView) {
        categoriesView.scrollToPosition(0)
        dashboardScroll.smoothScrollTo(0, categoriesView.top)
    }

    /**
     * "11, 13" gives ["11", "13"]; null stays null, which notifyItems reads as rebind everything.
     */
    private fun idList(streamIDs: String?): List<String>? = streamIDs?.split(",")?.map { it.trim() }

    /** Rebinds the items holding any of these IDs; every item when ids is null. */
    @SuppressLint("NotifyDataSetChanged")
    private fun <T> notifyItems(adapter: RecyclerView.Adapter<*>, items: List<T>, ids: List<String>?, idsOf: (T) -> List<Int?>) {
        // An empty ID list matches nothing and rebinds nothing.
        if (ids == null) return adapter.notifyDataSetChanged()
        // Each index is taken as the adapter position, which holds for the poster adapters since
        // they bind from the same list. IDs are compared as text, so 11 matches "11" and a null ID
        // becomes "null"; a category row is rebound when any of its posters matches.
        items.forEachIndexed { index, item ->
            if (idsOf(item).any { it.toString() in ids }) adapter.notifyItemChanged(index)
        }
    }

    companion object {
        const val ROOT_NODE = "dashboard"
    }
}
