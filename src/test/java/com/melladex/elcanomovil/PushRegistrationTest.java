/*
 * Checks that a new push token reaches the account registration. The messaging service stores the
 * token and marks it changed. The home screen's background registration then posts it to a local
 * MockWebServer, whose address is set as the base URL. The test reads the JSON body and the
 * default shared preferences to confirm three things: the sent account matches the stored session,
 * the changed mark is cleared, and no old alerts were stored. The base URL must be set before
 * anything sends, and the executor override must come before the activity starts.
 */
package com.melladex.elcanomovil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.melladex.elcanomovil.db.AppDataBaseSQLiteHelper;
import com.melladex.elcanomovil.utils.PreferenceManager;
import com.melladex.resourcemodule.data.usecases.notifications.AppFirebaseMessagingService;
import com.melladex.resourcemodule.data.usecases.notifications.PushIdTokenHandler;
import com.melladex.resourcemodule.data.usecases.notifications.PushIdTokenHandlerImpl;
import com.melladex.resourcemodule.utils.ConstantsKtKt;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The push token and the registrations it starts. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    /**
     * Robolectric's application, through which the token handler and the preference checks read
     * their state.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aNewTokenRegistersTheAccountAndTriesTheOldAlertsOnce() throws Exception {
        MockWebServer server = new MockWebServer();
        // Only one response, a 201, is queued, for the registration call.
        server.enqueue(new MockResponse().setResponseCode(201));
        server.start();
        // The mock server's root URL, ending in a slash, becomes the base the registration posts
        // to; it must be in place before the token arrives.
        ConstantsKtKt.setAVISA_BASE_URL(server.url("/").toString());

        // Builds the service as the system would and hands it a token; the token handler singleton
        // then reports that token as current and changed.
        Robolectric.buildService(AppFirebaseMessagingService.class).create().get().onNewToken("token-1");
        PushIdTokenHandler tokens = PushIdTokenHandlerImpl.getInstance();
        assertEquals("token-1", tokens.token(app));
        assertTrue(tokens.tokenHasChanged(app));

        // Makes AsyncTask work run inline on the calling thread rather than on a pool, so the
        // activity's background steps finish before the assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = MainActivityTest.startAccepted();
        // Play services are not on this host, so the home screen does not call it itself
        activity.registerInBackground();

        // Waits up to 10 seconds; takeRequest returns null on timeout, so a registration that
        // never came fails at getBody.
        RecordedRequest register = server.takeRequest(10, TimeUnit.SECONDS);
        JSONObject sent = new JSONObject(register.getBody().readUtf8());
        assertEquals("token-1", sent.getString("deviceId"));
        assertEquals("android", sent.getString("osType"));
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(app);
        // The created flag is written after the answer arrives, so the test polls for it through
        // the shared helper before asserting.
        MainActivityTest.waitFor(() -> prefs.getBoolean("key_avisa_created", false));
        assertTrue(prefs.getBoolean("key_avisa_created", false));
        // The user and password sent are the ones kept as the session.
        assertEquals(sent.getString("userId"), prefs.getString("key_session_username", null));
        assertEquals(sent.getString("password"), prefs.getString("key_session_password", null));
        // A successful registration clears the changed mark, so the same token is not registered
        // again.
        assertFalse(tokens.tokenHasChanged(app));
        // the old alerts' address is hidden: nothing is stored and the restore stays to do
        assertFalse(PreferenceManager.isAlertsSynchronized(app));
        assertEquals(0, new AppDataBaseSQLiteHelper(app).getReadableDatabase().rawQuery("SELECT * FROM Notifications", null).getCount());
        server.shutdown();
    }
}
