package com.melladex.resourcemodule.data.usecases.avisalogin

import io.reactivex.Completable

interface AvisaLoginRepository {

    fun register(token: String, username: String, password: String): Completable
}
