/*
 * Token response mapped by Gson from snake_case JSON fields.
 */
package com.melladex.resourcemodule.data.model.avisa

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("token_type")
    val tokenType: String,
    @SerializedName("refresh_token")
    val refreshToken: String,
    @SerializedName("expires_in")
    val expiresIn: Int,
    @SerializedName("scope")
    val scope: String
) {
    /**
     * Joins the token type and access token with one space, so tokenType "Bearer" and accessToken
     * "abc" give "Bearer abc".
     */
    fun buildAuthHeader(): String {
        return "$tokenType $accessToken"
    }
}
