package com.melladex.resourcemodule.data.remote

/**
 * separate class for successful responses that carry a body.
 */
data class ApiSuccessResponse<T>(val body: T) : ApiResponse<T>()
