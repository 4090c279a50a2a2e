/*
 * Wraps a three-table SQLite database and turns query results into the model classes. Each
 * category of one type carries its movies or series, read with one extra query per category. The
 * flag columns favourite, top_pick and watching select the dashboard rows. Every read goes through
 * categories, getMovies or getSeries, which run one query, map rows in rowid order and close the
 * cursor. Nothing here writes rows, and every flag defaults to 0.
 */
package com.quadavik.airotvtvboxapp.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.quadavik.airotvtvboxapp.model.MoviesDBModel
import com.quadavik.airotvtvboxapp.model.MoviesModelClass
import com.quadavik.airotvtvboxapp.model.SeriesDBModel
import com.quadavik.airotvtvboxapp.model.SeriesModelClass

/**
 * The local catalogue: categories (type "movie" or "series"), movies and series, each movie and
 * series flagged as favourite, top pick or being watched (continue watching).
 */
class LiveStreamDBHandler(context: Context) : SQLiteOpenHelper(context, "live_streams.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        // category_id has no key, so duplicate IDs come back as separate categories; counter is
        // stored as text and parsed on read.
        db.execSQL("CREATE TABLE categories (category_id TEXT, category_name TEXT, counter TEXT, type TEXT)")
        db.execSQL("CREATE TABLE movies (stream_id INTEGER PRIMARY KEY, category_id TEXT, name TEXT, stream_icon TEXT, favourite INTEGER DEFAULT 0, top_pick INTEGER DEFAULT 0, watching INTEGER DEFAULT 0)")
        db.execSQL("CREATE TABLE series (series_id INTEGER PRIMARY KEY, category_id TEXT, name TEXT, cover TEXT, favourite INTEGER DEFAULT 0, top_pick INTEGER DEFAULT 0, watching INTEGER DEFAULT 0)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** Movie categories in the order they were stored, each with its movies. */
    fun getMovieCategories(): ArrayList<MoviesModelClass> =
        categories("movie") { id, name, counter -> MoviesModelClass(id, name, counter, getMovies("category_id = ?", id)) }

    fun getSeriesCategories(): ArrayList<SeriesModelClass> =
        categories("series") { id, name, counter -> SeriesModelClass(id, name, counter, getSeries("category_id = ?", id)) }

    fun getTopPickMovies(): ArrayList<MoviesDBModel> = getMovies("top_pick = 1")

    fun getTopPickSeries(): ArrayList<SeriesDBModel> = getSeries("top_pick = 1")

    fun getContinueWatchingMovies(): ArrayList<MoviesDBModel> = getMovies("watching = 1")

    fun getContinueWatchingSeries(): ArrayList<SeriesDBModel> = getSeries("watching = 1")

    /**
     * The ID is bound as text. Because stream_id is an INTEGER column, SQLite compares "11" as the
     * number 11, while a null ID is bound as "null" and matches no row.
     */
    fun isMovieFavourite(streamId: Int?): Boolean = getMovies("favourite = 1 AND stream_id = ?", streamId.toString()).isNotEmpty()

    fun isSeriesFavourite(seriesID: Int?): Boolean = getSeries("favourite = 1 AND series_id = ?", seriesID.toString()).isNotEmpty()

    private fun <T> categories(type: String, row: (String?, String?, Int?) -> T): ArrayList<T> {
        val list = ArrayList<T>()
        // ORDER BY rowid keeps insertion order. A counter that is not a whole number, such as
        // "many", becomes null.
        readableDatabase.rawQuery("SELECT category_id, category_name, counter FROM categories WHERE type = ? ORDER BY rowid", arrayOf(type)).use {
            while (it.moveToNext()) list.add(row(it.getString(0), it.getString(1), it.getString(2)?.toIntOrNull()))
        }
        return list
    }

    private fun getMovies(selection: String, vararg args: String?): ArrayList<MoviesDBModel> {
        val list = ArrayList<MoviesDBModel>()
        // Only the WHERE clause text is pasted into the SQL; the values travel as bound args. Each
        // call queries at once, so getMovieCategories with five categories runs six queries.
        readableDatabase.rawQuery("SELECT stream_id, name, stream_icon FROM movies WHERE $selection ORDER BY rowid", args).use {
            while (it.moveToNext()) list.add(MoviesDBModel(it.getInt(0), it.getString(1), it.getString(2)))
        }
        return list
    }

    private fun getSeries(selection: String, vararg args: String?): ArrayList<SeriesDBModel> {
        val list = ArrayList<SeriesDBModel>()
        readableDatabase.rawQuery("SELECT series_id, name, cover FROM series WHERE $selection ORDER BY rowid", args).use {
            while (it.moveToNext()) list.add(SeriesDBModel(it.getInt(0), it.getString(1), it.getString(2)))
        }
        return list
    }
}
