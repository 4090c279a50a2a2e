package com.quadavik.airotvtvboxapp.activity

import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult

// Passes every callback on to the listener's default handling.
class MoviesInfoStreamListener : ImageRequest.Listener {
    /**
     * Each override passes the unchanged arguments to the listener's own default handling.
     */
    override fun onCancel(request: ImageRequest) {
        super.onCancel(request)
    }

    override fun onError(request: ImageRequest, result: ErrorResult) {
        super.onError(request, result)
    }

    override fun onStart(request: ImageRequest) {
        super.onStart(request)
    }

    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
        super.onSuccess(request, result)
    }
}
