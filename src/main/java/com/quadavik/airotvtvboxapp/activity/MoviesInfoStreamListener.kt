package com.quadavik.airotvtvboxapp.activity

import S1.e_2
import S1.g_2
import S1.h_2
import S1.r_2

// Passes every callback on to the listener's default handling.
class MoviesInfoStreamListener : g_2.b_2 {
    /**
     * Each override passes this listener and the unchanged arguments to the matching h_2 function.
     */
    override fun onCancel(request: g_2) {
        h_2.a(this, request)
    }

    override fun onError(request: g_2, result: e_2) {
        h_2.b(this, request, result)
    }

    override fun onStart(request: g_2) {
        h_2.c(this, request)
    }

    override fun onSuccess(request: g_2, result: r_2) {
        h_2.d(this, request, result)
    }
}
