package com.melladex.resourcemodule.data.usecases.avisalogin

import com.melladex.resourcemodule.data.model.avisa.LoginResponse
import io.reactivex.Completable

interface AvisaLoginRepository {

    fun register(token: String, username: String, password: String): Completable

    /** Signs in again (refresh token first, then the stored user); the answer fills AvisaSession. */
    fun login(): LoginResponse?
}
