/*
 * Fills a catalogue through Dashboard, starts the activity that Dashboard.start returns, and
 * prints the poster titles of three rows, then each titled row of the movie and series category
 * lists. The catalogue is filled before the activity starts. The test has no assertions, so it
 * fails only if a call throws.
 */
package com.quadavik.airotvtvboxapp

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start (README): a small catalogue, the launcher activity started, and what each row shows. */
@RunWith(RobolectricTestRunner::class)
class StartDashboard {
    @Test
    fun start() {
        Dashboard.fillCatalogue()
        val activity = Dashboard.start()
        for ((name, id) in listOf("Top picks" to R.id.top_picks, "Movies continue watching" to R.id.movies_continue_watching,
                "Series continue watching" to R.id.series_continue_watching)) {
            println("$name: " + Dashboard.posters(activity.findViewById(id)).joinToString { it.first })
        }
        for ((name, id) in listOf("Movies" to R.id.movie_categories, "Series" to R.id.series_categories)) {
            println("$name:")
            // A row whose title is empty prints as "(collapsed)".
            Dashboard.rows(activity, id).forEach { (title, posters) -> println("  " + (title.ifEmpty { "(collapsed)" }) + ": " + posters.joinToString()) }
        }
    }
}
