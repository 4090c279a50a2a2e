package com.quadavik.airotvtvboxapp.model

/** One series category row; the favourites row has liveStreamCategoryID "-1". */
class SeriesModelClass(
    var liveStreamCategoryID: String?,
    var liveStreamCategoryName: String?,
    var liveStreamCounter: Int?,
    var seriesList: ArrayList<SeriesDBModel>,
    var currentIndexPosition: Int? = 0,
)
