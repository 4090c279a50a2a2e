package com.quadavik.airotvtvboxapp.model

/** A movie poster: its stream ID, name and image address. */
class MoviesDBModel(var streamId: Int?, var name: String?, var streamIcon: String?)
