/*
 * Failure case of ApiResponse, carrying only a message string for callers.
 */
package com.melladex.resourcemodule.data.remote

data class ApiErrorResponse<T>(val errorMessage: String) : ApiResponse<T>()
