/*
 * Stands in for the incident-report server in Robolectric tests: a MockWebServer whose dispatcher
 * answers by method and path. Creating it starts the server, points AVISA_BASE_URL at it, and
 * clears the database, session and view-model-factory singletons along with AppExecutors. It must
 * therefore be built before the app touches any of them. Tests read calls, count and body to check
 * what the app sent. issues holds report JSON strings; a test can seed it through the constructor,
 * POST /v1/incidence appends to it, and GET /v1/incidence serves it back.
 */
package com.melladex.avisa

import androidx.lifecycle.ViewModelProvider
import com.melladex.resourcemodule.data.database.AvisaDatabase
import com.melladex.resourcemodule.data.remote.AvisaSession
import com.melladex.resourcemodule.utils.AVISA_BASE_URL
import com.melladex.resourcemodule.utils.AppExecutors
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale

/**
 * MockWebServer in the part of the incident-report server: it signs in user1/pw1 (refusing any
 * refresh), wants the token it gave on the v1 paths, and keeps the reports posted to it.
 */
class AvisaTestServer(private val issues: MutableList<String> = mutableListOf()) : Dispatcher() {

    /** "METHOD path" and body of every request it answered (not the refused ones), in order. */
    val calls: MutableList<Pair<String, String>> = Collections.synchronizedList(mutableListOf())
    /**
     * Status for the station list, which a test can change to make that call fail. The same body
     * is sent whatever the code.
     */
    var stationsStatus = 200
    private val server = MockWebServer()

    init {
        server.setDispatcher(this)
        server.start()
        AVISA_BASE_URL = server.url("/").toString()
        // The singletons outlive a Robolectric test (the view-model factory keeps the first test's
        // Application); each test starts from none.
        for (type in listOf(AvisaDatabase::class.java, AvisaSession::class.java, ViewModelProvider.AndroidViewModelFactory::class.java)) {
            // Each field typed as the class itself is set to null through reflection, so the next
            // access builds a fresh instance for this test's Application.
            type.declaredFields.filter { it.type == type }.forEach { it.isAccessible = true; it.set(null, null) }
        }
        AppExecutors.destroyInstance()
    }

    fun count(call: String) = calls.count { it.first == call }

    /**
     * Throws NoSuchElementException if that call was never answered.
     */
    fun body(call: String) = calls.last { it.first == call }.second

    override fun dispatch(request: RecordedRequest): MockResponse {
        val call = "${request.method} ${request.path}"
        val body = request.body.readUtf8()
        // Token requests and client registration pass without a token. Anything else needs exactly
        // Bearer t1; a 401 makes the app's authenticator sign in and retry.
        val refused = !call.startsWith("POST /token") && call != "POST /v1/client" && request.getHeader("Authorization") != "Bearer t1"
        if (refused) return json(401, "{}")
        calls.add(call to body)
        if (call == "POST /token") {
            // Only the exact password form for user1/pw1 succeeds. A refresh_token grant gets 400
            // invalid_grant, and the app then falls back to a password login.
            return if (body == "grant_type=password&username=user1&password=pw1") json(200,
                """{"access_token":"t1","token_type":"Bearer","refresh_token":"r1","expires_in":3600,"scope":"s"}""")
            else json(400, """{"error":"invalid_grant"}""")
        }
        if (call == "POST /v1/client") return json(201, "{}")
        return when (call) {
            "GET /v1/station" -> json(stationsStatus, """[{"id":"60000","name":"Madrid-Puerta de Atocha","code":"60000","latitude":40.40655,"longitude":-3.69076},
                {"id":"50500","name":"Córdoba","code":"50500","latitude":37.88856,"longitude":-4.7892}]""")
            "GET /v1/category" -> json(200, """[{"id":"4","description":"Aseos"},{"id":"5","description":"Información"}]""")
            "GET /v1/category?stationId=50500" -> json(200, """[{"id":"4","description":"Aseos"}]""")
            "GET /v1/incidence" -> json(200, issues.joinToString(",", "[", "]"))
            "POST /v1/incidence" -> JSONObject(body).let {
                // Ids follow the list size; for example, the first report on an empty list gets id
                // 1 and code AV-1. Status is always 1, and the creation time is now.
                issues.add(issue(issues.size + 1, it.getString("stationId"), it.getString("categoryId"), "1", Date()))
                json(201, issues.last())
            }
            else -> json(404, "{}")
        }
    }

    private fun json(code: Int, body: String) = MockResponse().setResponseCode(code).setBody(body)

    companion object {
        // Builds report JSON with createdTime in the same pattern that IssueService's Gson reads,
        // formatted in the US locale.
        fun issue(id: Int, stationId: String, categoryId: String, status: String, created: Date) =
            """{"id":$id,"incidenceCode":"AV-$id","stationId":"$stationId","statusTypeId":"$status","description":"",
            "notificationTypeId":"5","createdTime":"${SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(created)}",
            "categoryId":"$categoryId","photos":[],"comments":[]}"""
    }
}
