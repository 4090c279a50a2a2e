package com.quadavik.airotvtvboxapp.model

/** A series poster: its series ID, name and cover address. */
class SeriesDBModel(var seriesID: Int?, var name: String?, var cover: String?)
