package com.melladex.resourcemodule.data.remote

/**
 * separate class for responses without a body (HTTP 204 or a null body).
 */
class ApiEmptyResponse<T> : ApiResponse<T>()
