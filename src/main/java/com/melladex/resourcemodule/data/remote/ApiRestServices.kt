/*
 * Relative endpoint paths kept as compile-time constants; braced segments such as {origin},
 * {trainType} and {issueId} are placeholders to be filled with values for each request.
 */
package com.melladex.resourcemodule.data.remote

class ApiRestServices {
    companion object {
        const val SERVICE_ISSUES = "v1/incidence"
        const val SERVICE_POST_LOGIN = "token"
        const val SERVICE_GET_STATIONS = "v1/station"
        const val SERVICE_GET_MOVEMENTS = "departures/{origin}/to/{destination}/{trainType}"
        const val SERVICE_GET_ISSUE_DETAILS = "v1/incidence/{issueId}"
        const val SERVICE_POST_REGISTRATION = "v1/client"
        const val SERVICE_GET_CATEGORY = "v1/category"
    }
}
