package com.melladex.resourcemodule.data.usecases.avisalogin

import android.preference.PreferenceManager
import com.melladex.avisa.AvisaTestServer
import com.melladex.avisa.AvisaTestServer.Companion.waitFor
import com.melladex.elcanomovil.MainActivity
import com.melladex.resourcemodule.data.usecases.notifications.PushIdTokenHandlerImpl
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AvisaLoginRepositoryImplTest {

    @Test
    fun theAppRegistersItsAccountWithThePushTokenAndStoresIt() {
        val server = AvisaTestServer()
        val app = RuntimeEnvironment.getApplication()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        com.melladex.elcanomovil.utils.PreferenceManager.setConditionsAccepted(true, app)
        PushIdTokenHandlerImpl.getInstance().saveToken(app, "push-token-1")

        // What the home screen calls when Play Services are available.
        Robolectric.buildActivity(MainActivity::class.java).setup().get().registerInBackground()
        waitFor { prefs.getBoolean("key_avisa_created", false).takeIf { it } }

        val sent = JSONObject(server.body("POST /v1/client"))
        assertEquals("push-token-1", sent.getString("deviceId"))
        assertEquals("android", sent.getString("osType"))
        assertEquals(sent.getString("userId"), prefs.getString("key_session_username", null))
        assertEquals(sent.getString("password"), prefs.getString("key_session_password", null))
    }
}
