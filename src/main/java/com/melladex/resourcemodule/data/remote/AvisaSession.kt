/*
 * Keeps one shared login session in memory, loaded from default shared preferences: a login
 * response stored as JSON, plus a username and password. Callers must run
 * initiateSession(Application) first; credentials and setLoginResponse then read or write that
 * state.
 */
package com.melladex.resourcemodule.data.remote

import android.app.Application
import android.preference.PreferenceManager

import com.melladex.resourcemodule.data.model.avisa.LoginResponse
import com.melladex.resourcemodule.utils.APP_SESSION_DATA
import com.melladex.resourcemodule.utils.APP_SESSION_PASSWORD
import com.melladex.resourcemodule.utils.APP_SESSION_USERNAME
import com.google.gson.Gson

class AvisaSession {
    companion object {
        @Volatile
        private var instance: AvisaSession? = null

        /**
         * Double-checked locking: the volatile field lets callers skip the lock once an instance
         * exists, and the inner check stops two threads from each creating one.
         */
        fun getSession(): AvisaSession =
            instance ?: synchronized(this) {
                instance ?: AvisaSession().also { instance = it }
            }
    }

    /**
     * Reading this before initiateSession(Application) throws
     * UninitializedPropertyAccessException, which credentials and setLoginResponse would both hit.
     */
    lateinit var application: Application
    private var userResponse: LoginResponse = LoginResponse("","","", -1, "")
    private var userName: String = ""
    private var password: String = ""

    fun initiateSession(application: Application) {
        this.application = application
        val userResponse = PreferenceManager.getDefaultSharedPreferences(application)
            .getString(APP_SESSION_DATA, "")
        val userName = PreferenceManager.getDefaultSharedPreferences(application)
            .getString(APP_SESSION_USERNAME, "")
        val password = PreferenceManager.getDefaultSharedPreferences(application)
            .getString(APP_SESSION_PASSWORD, "")
        initiateSession(userResponse ?: "", userName ?: "", password ?: "")
    }

    private fun initiateSession(userResponse: String, userName: String, password: String) {
        // An empty stored value skips parsing, so the previous response, at first the placeholder,
        // is kept.
        if (userResponse.isNotEmpty()) {
            this.userResponse = Gson().fromJson(userResponse, LoginResponse::class.java)
        }
        this.userName = userName
        this.password = password
    }

    fun credentials(): Triple<String, String, LoginResponse> {
        // Rereads preferences when either value is empty; if they are still empty, empty strings
        // are returned.
        if (userName.isEmpty() || password.isEmpty()) {
            initiateSession(application)
        }

        return Triple(userName, password, userResponse)
    }

    fun setLoginResponse(response: LoginResponse) {
        this.userResponse = response
        // Stored under APP_SESSION_DATA, so the next initiateSession(Application) parses it back.
        val sessionBackup = Gson().toJson(response)
        PreferenceManager.getDefaultSharedPreferences(application).edit().putString(
            APP_SESSION_DATA,sessionBackup).apply()
    }

    fun header() = userResponse.buildAuthHeader()
}
