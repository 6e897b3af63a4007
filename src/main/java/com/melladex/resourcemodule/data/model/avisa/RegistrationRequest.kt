/*
 * Holds the user, device, password and OS details for a registration call.
 */
package com.melladex.resourcemodule.data.model.avisa

data class RegistrationRequest (
    val userId: String,
    val deviceId: String,
        val password: String,
        val osType: String,
        val osVersion: String)
