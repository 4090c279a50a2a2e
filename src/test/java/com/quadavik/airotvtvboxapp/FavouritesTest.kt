/*
 * Drives both category adapters' favourites-row methods on a started dashboard and checks titles
 * and favourite marks after settling. favMovies and favSeries build favourites rows with counter
 * 0, yet the expected title counts follow the number of posters. Marks in poster rows change only
 * when a row is rebound, so each expected mark list shows which rows a call rebinds. AppConst is
 * global, so resetAppConst clears it after every test.
 */
package com.quadavik.airotvtvboxapp

import com.quadavik.airotvtvboxapp.Dashboard.setCounters
import com.quadavik.airotvtvboxapp.Dashboard.titles
import com.quadavik.airotvtvboxapp.activity.DashboardTVActivity
import com.quadavik.airotvtvboxapp.model.MoviesDBModel
import com.quadavik.airotvtvboxapp.model.MoviesModelClass
import com.quadavik.airotvtvboxapp.model.SeriesDBModel
import com.quadavik.airotvtvboxapp.model.SeriesModelClass
import com.quadavik.airotvtvboxapp.utils.AppConst
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The favourites row (category ID "-1") of both category lists, and the dashboard rows it tells. */
@RunWith(RobolectricTestRunner::class)
class FavouritesTest {
    /**
     * Names for the stream and series IDs written by fillCatalogue, used to build favourites rows.
     */
    private val names = mapOf(11 to "Heat", 12 to "Ronin", 13 to "Amour", 21 to "Fargo", 22 to "Dark")

    /**
     * Category ID "-1" marks the favourites row; its posters get no image.
     */
    private fun favMovies(vararg ids: Int) = MoviesModelClass("-1", "Favourites", 0, ArrayList(ids.map { MoviesDBModel(it, names[it], null) }))

    private fun favSeries(vararg ids: Int) = SeriesModelClass("-1", "Favourites", 0, ArrayList(ids.map { SeriesDBModel(it, names[it], null) }))

    private fun started(): DashboardTVActivity {
        Dashboard.fillCatalogue()
        return Dashboard.start()
    }

    // Marks Heat and Fargo as favourites in the database without telling any row.
    private fun markFavourites(activity: DashboardTVActivity) {
        // Written through the activity's own helper, so the next isMovieFavourite or
        // isSeriesFavourite on a rebind reads the new flag.
        activity.liveStreamDBHandler.writableDatabase.execSQL("UPDATE movies SET favourite = 1 WHERE stream_id = ?", arrayOf(11))
        activity.liveStreamDBHandler.writableDatabase.execSQL("UPDATE series SET favourite = 1 WHERE series_id = ?", arrayOf(21))
    }

    /**
     * Favourite-mark flags of a poster row, in adapter order.
     */
    private fun marks(activity: DashboardTVActivity, rowId: Int) = Dashboard.posters(activity.findViewById(rowId)).map { it.second }

    @After
    fun resetAppConst() {
        // Without this, one test's IDs or resume source would carry into the next test in the same
        // process.
        AppConst.moviesStreamIDsToNotify.clear()
        AppConst.seriesStreamIDsToNotify.clear()
        AppConst.isMoviesFragmentResumedFrom = ""
        AppConst.isSeriesFragmentResumedFrom = ""
    }

    @Test
    fun addFavoritesInsertsThenUpdatesTheRowAndTellsTheOtherRows() {
        val activity = started()
        markFavourites(activity)
        // Mode 1 and ID "11" with no row yet: the row is expected at the top, and only posters
        // with ID 11 are rebound. So Fargo in the top picks stays unmarked, though it is a
        // favourite in the database.
        activity.movieCategoriesAdapter.addFavoritesInAdapter(favMovies(11), 1, "", null, "11")
        Dashboard.settle()
        assertEquals(listOf("Favourites (1)", "Action (2)", "Drama (0)", ""), titles(activity, R.id.movie_categories))
        assertEquals(listOf(true, false), marks(activity, R.id.top_picks))
        assertEquals(listOf(true), marks(activity, R.id.movies_continue_watching))
        // Series continue watching was not rebound, so Fargo there is still unmarked.
        assertEquals(listOf(false), marks(activity, R.id.series_continue_watching))
        activity.seriesCategoriesAdapter.addFavoritesInAdapter(favSeries(21), 1, "", null, "21")
        Dashboard.settle()
        assertEquals(listOf("Favourites (1)", "Crime (1)", "Sci-Fi (1)", ""), titles(activity, R.id.series_categories))
        // Adding the series row with "21" rebinds Fargo in the top picks and in series continue
        // watching.
        assertEquals(listOf(true, true), marks(activity, R.id.top_picks))
        assertEquals(listOf(true), marks(activity, R.id.series_continue_watching))

        // With the row there, it is updated in place.
        activity.movieCategoriesAdapter.addFavoritesInAdapter(favMovies(11, 13), 0, null, null, null)
        activity.seriesCategoriesAdapter.addFavoritesInAdapter(favSeries(21, 22), 0, null, null, null)
        Dashboard.settle()
        // There is still one favourites row, now with two posters in the order given.
        assertEquals(listOf("Favourites (2)", "Action (2)", "Drama (0)", ""), titles(activity, R.id.movie_categories))
        assertEquals(listOf("Heat", "Amour"), Dashboard.rows(activity, R.id.movie_categories)[0].second)
        assertEquals(listOf("Favourites (2)", "Crime (1)", "Sci-Fi (1)", ""), titles(activity, R.id.series_categories))
    }

    @Test
    fun updateFromFirebaseRefreshesTheCategoryRowsHoldingTheIDsToNotify() {
        val activity = started()
        // IDs 13 (Amour, in Drama) and 22 (Dark, in Sci-Fi) are queued for refresh.
        AppConst.moviesStreamIDsToNotify.add("13")
        AppConst.seriesStreamIDsToNotify.add("22")
        setCounters(activity, 9)
        activity.movieCategoriesAdapter.addFavoritesInAdapter(favMovies(11), 0, "updateFromfirebase", null, "11")
        activity.seriesCategoriesAdapter.addFavoritesInAdapter(favSeries(21), 0, "updateFromfirebase", null, "21")
        Dashboard.settle()
        // With that source string the row is expected even in mode 0, and only rows holding queued
        // IDs show the new counter 9; Action, which holds favourite 11, keeps 2.
        assertEquals(listOf("Favourites (1)", "Action (2)", "Drama (9)", ""), titles(activity, R.id.movie_categories))
        assertEquals(listOf("Favourites (1)", "Crime (1)", "Sci-Fi (9)", ""), titles(activity, R.id.series_categories))
    }

    @Test
    fun updateAdapterFromTopPicksInsertsOrUpdatesTheRow() {
        val activity = started()
        // The first call inserts the row; the second replaces its contents in place.
        activity.movieCategoriesAdapter.updateAdapterFromTopPicks(favMovies(11))
        activity.seriesCategoriesAdapter.updateAdapterFromTopPicks(favSeries(21))
        Dashboard.settle()
        assertEquals(listOf("Favourites (1)", "Action (2)", "Drama (0)", ""), titles(activity, R.id.movie_categories))
        assertEquals(listOf("Favourites (1)", "Crime (1)", "Sci-Fi (1)", ""), titles(activity, R.id.series_categories))
        activity.movieCategoriesAdapter.updateAdapterFromTopPicks(favMovies(11, 12))
        activity.seriesCategoriesAdapter.updateAdapterFromTopPicks(favSeries(21, 22))
        Dashboard.settle()
        assertEquals(listOf("Favourites (2)", "Action (2)", "Drama (0)", ""), titles(activity, R.id.movie_categories))
        assertEquals(listOf("Favourites (2)", "Crime (1)", "Sci-Fi (1)", ""), titles(activity, R.id.series_categories))
    }

    @Test
    fun updateAdapterAfterResumeFollowsWhereTheScreenCameBackFrom() {
        val activity = started()
        markFavourites(activity)
        setCounters(activity, 9)
        // From "" in mode 1 with no favourites row: it is inserted and the named row is rebound.
        activity.movieCategoriesAdapter.updateAdapterAfterResume(favMovies(11), 1, "2", arrayListOf())
        activity.seriesCategoriesAdapter.updateAdapterAfterResume(favSeries(21), 1, "5", arrayListOf())
        Dashboard.settle()
        // Drama ("2") shows 9 because the named row was rebound; Action was not.
        assertEquals(listOf("Favourites (1)", "Action (2)", "Drama (9)", ""), titles(activity, R.id.movie_categories))
        assertEquals(listOf("Favourites (1)", "Crime (1)", "Sci-Fi (9)", ""), titles(activity, R.id.series_categories))
        // Both top picks are rebound and now marked.
        assertEquals(listOf(true, true), marks(activity, R.id.top_picks))

        // From "" in mode 0 with the row there: row 0 and the named row are rebound.
        activity.movieCategoriesAdapter.updateAdapterAfterResume(favMovies(11, 12), 0, "1", arrayListOf())
        activity.seriesCategoriesAdapter.updateAdapterAfterResume(favSeries(21, 22), 0, "4", arrayListOf())
        Dashboard.settle()
        // Mode 0 rebinds the named row "1", so Action shows 9 as well.
        assertEquals(listOf("Favourites (2)", "Action (9)", "Drama (9)", ""), titles(activity, R.id.movie_categories))
        assertEquals(listOf("Favourites (2)", "Crime (9)", "Sci-Fi (9)", ""), titles(activity, R.id.series_categories))

        // From search: every row is rebound.
        AppConst.isMoviesFragmentResumedFrom = "search"
        AppConst.isSeriesFragmentResumedFrom = "search"
        setCounters(activity, 5)
        activity.movieCategoriesAdapter.updateAdapterAfterResume(favMovies(11), 0, null, arrayListOf("11"))
        // Series in mode 1 with its row already present gets no second row.
        activity.seriesCategoriesAdapter.updateAdapterAfterResume(favSeries(21), 1, null, arrayListOf("21"))
        Dashboard.settle()
        assertEquals(listOf("Favourites (1)", "Action (5)", "Drama (5)", ""), titles(activity, R.id.movie_categories))
        assertEquals(listOf("Favourites (1)", "Crime (5)", "Sci-Fi (5)", ""), titles(activity, R.id.series_categories))
    }

    @Test
    fun removingTheRowTellsTheDashboardOnlyWhenAsked() {
        val activity = started()
        // With no favourites row there is nothing to remove, so the result is false.
        assertFalse(activity.movieCategoriesAdapter.removeFavoriteRow())
        assertFalse(activity.seriesCategoriesAdapter.removeFavoriteRow())
        activity.movieCategoriesAdapter.updateAdapterFromTopPicks(favMovies(11))
        activity.seriesCategoriesAdapter.updateAdapterFromTopPicks(favSeries(21))
        assertTrue(activity.movieCategoriesAdapter.removeFavoriteRow())
        assertTrue(activity.seriesCategoriesAdapter.removeFavoriteRow())

        activity.movieCategoriesAdapter.updateAdapterFromTopPicks(favMovies(11))
        activity.seriesCategoriesAdapter.updateAdapterFromTopPicks(favSeries(21))
        // Removing through the top-picks path drops the row from both lists.
        activity.movieCategoriesAdapter.removeFavoritesRowFromTopPicks()
        activity.seriesCategoriesAdapter.removeFavoritesRowFromTopPicks()
        Dashboard.settle()
        assertEquals(listOf("Action (2)", "Drama (0)", ""), titles(activity, R.id.movie_categories))
        assertEquals(listOf("Crime (1)", "Sci-Fi (1)", ""), titles(activity, R.id.series_categories))

        markFavourites(activity)
        activity.movieCategoriesAdapter.updateAdapterFromTopPicks(favMovies(11))
        activity.seriesCategoriesAdapter.updateAdapterFromTopPicks(favSeries(21))
        // First argument 0: the row goes, but the top picks are not rebound. Both stay unmarked,
        // though both are favourites in the database.
        activity.movieCategoriesAdapter.removeFavoritesRowFromAdapter(0, 0)
        activity.seriesCategoriesAdapter.removeFavoritesRowFromAdapter(0, 0)
        Dashboard.settle()
        assertEquals(listOf("Action (2)", "Drama (0)", ""), titles(activity, R.id.movie_categories))
        assertEquals(listOf(false, false), marks(activity, R.id.top_picks))

        activity.movieCategoriesAdapter.updateAdapterFromTopPicks(favMovies(11))
        activity.seriesCategoriesAdapter.updateAdapterFromTopPicks(favSeries(21))
        // First argument 1 on the movie list only: the expected marks match
        // favoriteRowRemovedMovies, which rebinds the top picks and movie continue watching but
        // not series continue watching.
        activity.movieCategoriesAdapter.removeFavoritesRowFromAdapter(1, 0)
        Dashboard.settle()
        assertEquals(listOf(true, true), marks(activity, R.id.top_picks))
        assertEquals(listOf(true), marks(activity, R.id.movies_continue_watching))
        assertEquals(listOf(false), marks(activity, R.id.series_continue_watching))
        // The series counterpart then rebinds series continue watching.
        activity.seriesCategoriesAdapter.removeFavoritesRowFromAdapter(1, 0)
        Dashboard.settle()
        assertEquals(listOf("Crime (1)", "Sci-Fi (1)", ""), titles(activity, R.id.series_categories))
        assertEquals(listOf(true), marks(activity, R.id.series_continue_watching))
    }

    @Test
    fun anEmptyCategoryListGetsNoFavouritesRow() {
        // No catalogue is filled, so both category lists start empty.
        val activity = Dashboard.start()
        activity.movieCategoriesAdapter.addFavoritesInAdapter(favMovies(11), 1, "", null, "11")
        activity.seriesCategoriesAdapter.updateAdapterFromTopPicks(favSeries(21))
        // Neither call adds a favourites row to an empty list.
        assertTrue(activity.movieCategories.isEmpty() && activity.seriesCategories.isEmpty())
        assertFalse(activity.movieCategoriesAdapter.removeFavoriteRow())
    }
}
