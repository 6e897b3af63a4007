/*
 * Robolectric tests of the Avisa home screen, reached through MainActivity's drawer, each run
 * against an AvisaTestServer that records every call it receives and counts them by method and
 * path. storeAccount writes the account into default shared preferences before the activity
 * starts, and openAvisa picks the Avisa drawer option and waits until the home list view exists.
 * The tests cover a refused session refresh that falls back to the stored password, stations and
 * categories fetched once across two visits, a failed station download that disables new issues
 * and is retried on the next visit, and a recreated activity whose back press still reaches the
 * main menu.
 */
package com.melladex.avisa.ui.home

import android.preference.PreferenceManager
import android.widget.ListView
import android.widget.TextView
import com.google.gson.Gson
import com.melladex.avisa.AvisaTestServer
import com.melladex.avisa.R
import com.melladex.elcanomovil.MainActivity
import com.melladex.elcanomovil.MainActivityTest
import com.melladex.elcanomovil.MainActivityTest.waitFor
import com.melladex.elcanomovil.fragment.FragmentMainMenu
import com.melladex.resourcemodule.data.model.avisa.LoginResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AvisaHomeFragmentTest {

    @Test
    fun signsInAgainDownloadsStationsOnceAndListsTheIssues() {
        // The time is set 49 hours back rather than 48, so the issue is past two whole days even
        // if the test runs slowly; the row below must show it as "2 d".
        val twoDaysAgo = Date(System.currentTimeMillis() - 49 * 3600 * 1000L)
        // The server starts with exactly one issue, numbered 7 and dated twoDaysAgo; the other
        // arguments are passed as they stand.
        val server = AvisaTestServer(mutableListOf(AvisaTestServer.issue(7, "60000", "5", "2", twoDaysAgo)))
        // An account registered earlier, with a session the server no longer knows.
        storeAccount(LoginResponse("old", "Bearer", "r0", 3600, "s"))
        val activity = MainActivityTest.start()

        openAvisa(activity)
        // takeIf turns a missing list or any count other than one into null, so waitFor keeps
        // looping until the issue download has filled the adapter.
        val list = waitFor { activity.findViewById<ListView>(R.id.avisa_home_list)?.takeIf { it.adapter.count == 1 } }
        // Passing no recycled view makes the adapter inflate the first row, so its texts can be
        // read without laying out the list.
        val row = list.adapter.getView(0, null, list)
        assertEquals("Madrid-Puerta de Atocha", row.findViewById<TextView>(R.id.avisa_issue_station).text)
        assertEquals("Información", row.findViewById<TextView>(R.id.avisa_issue_category).text)
        assertEquals("Resuelta", row.findViewById<TextView>(R.id.avisa_issue_status).text)
        assertEquals("2 d", row.findViewById<TextView>(R.id.avisa_issue_time).text)
        // The refused refresh gives way to the stored user and password.
        assertEquals(listOf("grant_type=refresh_token&refresh_token=r0", "grant_type=password&username=user1&password=pw1"),
            server.calls.filter { it.first == "POST /token" }.map { it.second })

        // Going to HOME and back to Avisa builds the screen again, so this second visit can be
        // compared with the first.
        MainActivityTest.drawer(activity, MainActivity.MainMenuOptions.HOME)
        openAvisa(activity)
        // The second visit must download the issues again (two GETs in all), while the station and
        // category counts below stay at one, so those lists are kept from the first visit.
        waitFor { server.count("GET /v1/incidence") == 2 && activity.findViewById<ListView>(R.id.avisa_home_list)?.adapter?.count == 1 }
        assertEquals(1, server.count("GET /v1/station"))
        assertEquals(1, server.count("GET /v1/category"))
    }

    @Test
    fun failedStationDownloadShowsTheErrorAndIsTriedAgainNextTime() {
        val server = AvisaTestServer()
        // Only the station download fails, with HTTP 500; the account has no stored session.
        server.stationsStatus = 500
        storeAccount(null)
        val activity = MainActivityTest.start()

        openAvisa(activity)
        waitFor { activity.findViewById<TextView>(R.id.avisa_home_message)?.takeIf { it.text.toString() == activity.getString(R.string.avisa_home_error) } }
        // After a failed station download the new-issue button stays disabled and no issue request
        // is sent.
        assertFalse(activity.findViewById<android.view.View>(R.id.avisa_home_new_issue).isEnabled)
        assertEquals(0, server.count("GET /v1/incidence"))

        // The station download succeeds now, so the next visit retries it (two calls in all) and
        // shows the empty message, because the server holds no issues.
        server.stationsStatus = 200
        MainActivityTest.drawer(activity, MainActivity.MainMenuOptions.HOME)
        openAvisa(activity)
        waitFor { activity.findViewById<TextView>(R.id.avisa_home_message)?.takeIf { it.text.toString() == activity.getString(R.string.avisa_home_empty) } }
        assertEquals(2, server.count("GET /v1/station"))
    }

    @Test
    fun aRestoredHomeIsNotAddedTwiceSoBackLeavesIt() {
        // The server is built but not kept; this test checks none of its calls.
        AvisaTestServer()
        storeAccount(null)
        com.melladex.elcanomovil.utils.PreferenceManager.setConditionsAccepted(true, RuntimeEnvironment.getApplication())
        // The activity is built through a controller rather than MainActivityTest.start, because
        // recreate is needed below.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        openAvisa(controller.get())
        // recreate destroys and rebuilds the activity, as on a configuration change; if the
        // restored Avisa home were added a second time, one back press would uncover a copy of it
        // instead of the main menu.
        val activity = controller.recreate().get()
        waitFor { activity.findViewById<ListView>(R.id.avisa_home_list) }
        activity.onBackPressed()
        MainActivityTest.idle()
        assertTrue(MainActivityTest.screen(activity) is FragmentMainMenu)
    }

    companion object {
        /** What MainActivity's registration stores, with the session a sign-in leaves. */
        fun storeAccount(session: LoginResponse?) {
            // Here apply is Kotlin's scope function, not SharedPreferences.apply: the session JSON
            // is added only when session is non-null, and commit writes synchronously before the
            // activity reads the preferences.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("key_session_username", "user1").putString("key_session_password", "pw1")
                .putBoolean("key_avisa_created", true)
                .apply { session?.let { putString("key_session_data", Gson().toJson(it)) } }
                .commit()
        }

        fun openAvisa(activity: MainActivity) {
            // Waits only for the list view to exist, not for any data to arrive.
            MainActivityTest.drawer(activity, MainActivity.MainMenuOptions.AVISA)
            waitFor { activity.findViewById<ListView>(R.id.avisa_home_list) }
        }
    }
}
