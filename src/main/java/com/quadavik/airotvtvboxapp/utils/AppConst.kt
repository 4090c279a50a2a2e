/*
 * Process-wide mutable state read and written across screens; it outlives any one activity, so the
 * tests reset it after each run.
 */
package com.quadavik.airotvtvboxapp.utils

object AppConst {
    /** Stream IDs whose category rows are refreshed when the favourites row is updated. */
    var moviesStreamIDsToNotify: ArrayList<String> = ArrayList()
    var seriesStreamIDsToNotify: ArrayList<String> = ArrayList()

    /** Where the movies and series screens came back from: "", "search" or "Top_Picks_Adapter". */
    var isMoviesFragmentResumedFrom: String = ""
    var isSeriesFragmentResumedFrom: String = ""
}
