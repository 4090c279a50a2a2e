package com.quadavik.airotvtvboxapp.model

/** One movie category row; the favourites row has liveStreamCategoryID "-1". */
class MoviesModelClass(
    var liveStreamCategoryID: String?,
    var liveStreamCategoryName: String?,
    var liveStreamCounter: Int?,
    var moviesList: ArrayList<MoviesDBModel>?,
    var currentIndexPosition: Int? = 0,
)
