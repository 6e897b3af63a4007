/*
 * Calls the sign-in service for registration and re-login. login runs its calls synchronously with
 * execute(), so it must run off the main thread, as it does inside an OkHttp authenticator. An
 * IOException from execute reaches the caller.
 */
package com.melladex.resourcemodule.data.usecases.avisalogin

import android.os.Build
import com.melladex.resourcemodule.data.model.avisa.LoginResponse
import com.melladex.resourcemodule.data.model.avisa.RegistrationRequest
import com.melladex.resourcemodule.data.remote.AvisaSession
import com.melladex.resourcemodule.utils.LOGIN_TOKEN
import com.melladex.resourcemodule.utils.REFRESH_SERVICE_GRANT_TYPE
import com.melladex.resourcemodule.utils.REFRESH_TOKEN
import com.melladex.resourcemodule.utils.SERVICE_DEVICE_TYPE
import com.melladex.resourcemodule.utils.SERVICE_GRANT_TYPE
import io.reactivex.Completable

class AvisaLoginRepositoryImpl(private val service: AvisaLoginService) : AvisaLoginRepository {

    /** token is the device's push token, so the server can notify it about its reports. */
    override fun register(token: String, username: String, password: String): Completable =
        service.register(LOGIN_TOKEN,
            RegistrationRequest(username, token, password, SERVICE_DEVICE_TYPE, Build.VERSION.RELEASE ?: ""))

    override fun login(): LoginResponse? {
        val session = AvisaSession.getSession()
        // credentials yields the username, the password and the current login answer, destructured
        // in that order.
        val (username, password, current) = session.credentials()
        // A stored refresh token is tried first. An empty token, or a refresh whose body is null
        // (any non-2xx reply), falls through to a password login.
        val response = (if (current.refreshToken.isNotEmpty())
            service.refresh(REFRESH_TOKEN, REFRESH_SERVICE_GRANT_TYPE, current.refreshToken).execute().body()
        else null)
            ?: service.login(LOGIN_TOKEN, SERVICE_GRANT_TYPE, username, password).execute().body()
        // Only a non-null answer replaces the session's tokens. On failure, null is returned and
        // the session is left as it was.
        response?.let { session.setLoginResponse(it) }
        return response
    }
}
