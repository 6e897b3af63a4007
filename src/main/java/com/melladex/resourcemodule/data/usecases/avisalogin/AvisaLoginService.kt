package com.melladex.resourcemodule.data.usecases.avisalogin

/**
 * The incident-report server's sign-in and client registration.
 */
interface AvisaLoginService {

    companion object Factory {
        fun create(): AvisaLoginService = TODO("written with the issue on incident reports")
    }
}
