package com.melladex.resourcemodule.data.remote

import retrofit2.Response

/**
 * Common class used by API responses.
 * @param T the type of the response object
 */
@Suppress("unused") // T is used in extending classes
sealed class ApiResponse<T> {
    companion object {
        fun <T> create(error: Throwable): ApiErrorResponse<T> {
            return ApiErrorResponse(error.message ?: "unknown error")
        }

        fun <T> create(response: Response<T>): ApiResponse<T> {
            return if (response.isSuccessful) {
                val body = response.body()
                when {
                    // A null body or a 204 maps to ApiEmptyResponse, so ApiSuccessResponse always
                    // holds a body.
                    body == null || response.code() == 204 -> ApiEmptyResponse()
                    else -> ApiSuccessResponse(body = body)
                }
            } else {
                // string() consumes the error body, so it can be read only once.
                val msg = response.errorBody()?.string()
                // A missing or empty error body falls back to the HTTP status message.
                val errorMsg = if (msg.isNullOrEmpty()) {
                    response.message()
                } else {
                    msg
                }
                ApiErrorResponse(errorMsg ?: "unknown error")
            }
        }
    }
}
