package com.melladex.resourcemodule.data.remote

/**
 * A value with its loading status, as handed to the screens by the repositories.
 */
data class Resource<out T>(val status: Status, val data: T?) {

    enum class Status { SUCCESS, ERROR, LOADING }

    companion object {
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data)

        fun <T> error(data: T?): Resource<T> = Resource(Status.ERROR, data)

        fun <T> loading(data: T?): Resource<T> = Resource(Status.LOADING, data)
    }
}
