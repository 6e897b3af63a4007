package com.melladex.resourcemodule.data.usecases.avisalogin

import io.reactivex.Completable

class AvisaLoginRepositoryImpl(private val service: AvisaLoginService) : AvisaLoginRepository {

    override fun register(token: String, username: String, password: String): Completable =
        TODO("written with the issue on incident reports")
}
