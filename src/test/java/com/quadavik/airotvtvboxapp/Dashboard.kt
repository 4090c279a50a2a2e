/*
 * Robolectric helpers shared by the tests. fillCatalogue writes rows straight into the database
 * file that DashboardTVActivity later opens. start runs the activity until its loader hides, and
 * rows, titles and posters read what the laid-out lists show, in adapter order. Call fillCatalogue
 * before start, since the activity reads the database only once, in onCreate.
 */
package com.quadavik.airotvtvboxapp

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quadavik.airotvtvboxapp.activity.DashboardTVActivity
import com.quadavik.airotvtvboxapp.database.LiveStreamDBHandler
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Test and start helpers: a small catalogue, a started dashboard, and what its rows show. */
object Dashboard {
    /**
     * Movie categories Action (Heat, Ronin), Drama (Amour; counter no number), Kids (no movies); series
     * categories Crime (Fargo), Sci-Fi (Dark), Anime (no series). Heat and Fargo are top picks and being watched.
     */
    fun fillCatalogue() {
        // use closes this helper after the inserts; the activity opens its own helper on the same
        // file.
        LiveStreamDBHandler(RuntimeEnvironment.getApplication()).use {
            val db = it.writableDatabase
            // Each array is category_id, name, counter, type; the counter "many" checks a
            // non-numeric counter.
            for (c in listOf(arrayOf("1", "Action", "2", "movie"), arrayOf("2", "Drama", "many", "movie"), arrayOf("3", "Kids", "0", "movie"),
                    arrayOf("4", "Crime", "1", "series"), arrayOf("5", "Sci-Fi", "1", "series"), arrayOf("6", "Anime", "0", "series"))) {
                db.execSQL("INSERT INTO categories (category_id, category_name, counter, type) VALUES (?, ?, ?, ?)", c)
            }
            // Values are stream_id, category_id, name, top_pick, watching; favourite keeps its
            // default 0.
            for (m in listOf(arrayOf<Any>(11, "1", "Heat", 1, 1), arrayOf<Any>(12, "1", "Ronin", 0, 0), arrayOf<Any>(13, "2", "Amour", 0, 0))) {
                db.execSQL("INSERT INTO movies (stream_id, category_id, name, top_pick, watching) VALUES (?, ?, ?, ?, ?)", m)
            }
            for (s in listOf(arrayOf<Any>(21, "4", "Fargo", 1, 1), arrayOf<Any>(22, "5", "Dark", 0, 0))) {
                db.execSQL("INSERT INTO series (series_id, category_id, name, top_pick, watching) VALUES (?, ?, ?, ?, ?)", s)
            }
        }
    }

    /** Starts the launcher activity as the system would and waits until its loader hides. */
    fun start(): DashboardTVActivity {
        val activity = Robolectric.buildActivity(DashboardTVActivity::class.java).setup().get()
        val until = System.currentTimeMillis() + 10_000
        // The reads run on real IO threads, so this drains the main looper and sleeps briefly in
        // turns until the loader is gone. It gives up after 10 seconds rather than hanging.
        while (activity.findViewById<View>(R.id.loader).visibility == View.VISIBLE && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        settle()
        return activity
    }

    /** Lets pending layouts and item animations finish. */
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Each shown row of a category list: its title ("" when collapsed) and poster names. */
    fun rows(activity: DashboardTVActivity, listId: Int): List<Pair<String, List<String>>> {
        val list = activity.findViewById<RecyclerView>(listId)
        return children(list).map { row ->
            val title = row.findViewById<TextView>(R.id.category_name)
            (if (title.visibility == View.VISIBLE) title.text.toString() else "") to posters(row.findViewById(R.id.mainRecyclerView)).map { it.first }
        }
    }

    /** The title of each shown row of a category list ("" when collapsed). */
    fun titles(activity: DashboardTVActivity, listId: Int) = rows(activity, listId).map { it.first }

    /** Sets every category row's stored counter, without telling any row. */
    fun setCounters(activity: DashboardTVActivity, counter: Int) {
        // These are plain field writes on the shared lists; titles change only after a rebind,
        // which is what the tests check.
        activity.movieCategories.forEach { it.liveStreamCounter = counter }
        activity.seriesCategories.forEach { it.liveStreamCounter = counter }
    }

    /** Each poster of a row: its name and whether it shows the favourite mark. */
    fun posters(row: RecyclerView): List<Pair<String, Boolean>> = children(row).map {
        it.findViewById<TextView>(R.id.poster_name).text.toString() to (it.findViewById<View>(R.id.favourite_mark).visibility == View.VISIBLE)
    }

    /**
     * Children with no adapter position, such as removed items still on screen, are skipped. The
     * rest are sorted by adapter position, because child order need not match it.
     */
    private fun children(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }
        .filter { list.getChildAdapterPosition(it) != RecyclerView.NO_POSITION }.sortedBy { list.getChildAdapterPosition(it) }
}
