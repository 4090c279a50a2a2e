/*
 * Checks the dashboard against the small catalogue from Dashboard.fillCatalogue: rows and titles
 * after start, RTL titles, rebinding of single rows, and MoviesInfoStreamListener attached to a
 * real Coil request.
 */
package com.quadavik.airotvtvboxapp

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import coil.ImageLoader
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.quadavik.airotvtvboxapp.activity.MoviesInfoStreamListener
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    @Test
    fun startShowsCategoryRowsAndHidesTheLoader() {
        Dashboard.fillCatalogue()
        val activity = Dashboard.start()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loader).visibility)
        // Drama's counter is no number and shows 0; Kids has no movies and is collapsed.
        assertEquals(listOf("Action (2)" to listOf("Heat", "Ronin"), "Drama (0)" to listOf("Amour"), "" to listOf()),
            Dashboard.rows(activity, R.id.movie_categories))
        assertEquals(listOf("Crime (1)" to listOf("Fargo"), "Sci-Fi (1)" to listOf("Dark"), "" to listOf()), Dashboard.rows(activity, R.id.series_categories))
        // Heat and Fargo are the only top picks; neither is a favourite yet, so no mark shows.
        assertEquals(listOf("Heat" to false, "Fargo" to false), Dashboard.posters(activity.findViewById(R.id.top_picks)))
    }

    @Test
    @Config(qualifiers = "ar")
    fun rightToLeftLocaleUsesTheRtlRowAndTitle() {
        Dashboard.fillCatalogue()
        val activity = Dashboard.start()
        // In an RTL locale the expected count comes before the name.
        assertEquals(listOf("(2) Action", "(0) Drama", ""), Dashboard.titles(activity, R.id.movie_categories))
        assertEquals(listOf("(1) Crime", "(1) Sci-Fi", ""), Dashboard.titles(activity, R.id.series_categories))
        val title = activity.findViewById<RecyclerView>(R.id.series_categories).getChildAt(0).findViewById<TextView>(R.id.category_name)
        // The title is expected to be constrained to the parent's end, which in RTL is the left
        // side.
        assertEquals(ConstraintLayout.LayoutParams.PARENT_ID, (title.layoutParams as ConstraintLayout.LayoutParams).endToEnd)
    }

    @Test
    fun notifyRowWithCategoryIDRebindsOnlyThatRow() {
        Dashboard.fillCatalogue()
        val activity = Dashboard.start()
        // The counters change only in memory, so only rows rebound afterwards show 9: Drama (ID 2)
        // and Crime (ID 4). Action and Sci-Fi keep their old titles.
        Dashboard.setCounters(activity, 9)
        activity.notifyMoviesRowWithCategoryID("2")
        activity.notifySeriesRowWithCategoryID("4")
        Dashboard.settle()
        assertEquals(listOf("Action (2)", "Drama (9)", ""), Dashboard.titles(activity, R.id.movie_categories))
        assertEquals(listOf("Crime (9)", "Sci-Fi (1)", ""), Dashboard.titles(activity, R.id.series_categories))
    }

    @Test
    fun moviesInfoStreamListenerServesARealImageRequest() {
        val context = RuntimeEnvironment.getApplication()
        val file = File(context.cacheDir, "poster.png")
        // A real 4 by 6 PNG on disk gives Coil something it can decode without a network.
        FileOutputStream(file).use { android.graphics.Bitmap.createBitmap(4, 6, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        val request = ImageRequest.Builder(context).data(file).listener(MoviesInfoStreamListener()).build()
        val disposable = ImageLoader(context).enqueue(request)
        val until = System.currentTimeMillis() + 10_000
        // Coil completes on other threads, so the main looper is drained in a loop until the job
        // ends or 10 seconds pass.
        while (!disposable.job.isCompleted && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // Passes only if the request ends in success with the listener attached.
        assertTrue(runBlocking { disposable.job.await() } is SuccessResult)
    }
}
