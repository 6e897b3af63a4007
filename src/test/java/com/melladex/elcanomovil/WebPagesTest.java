/*
 * Follows the main activity's web-backed screens. These include station departures sent with
 * position headers, offline and load-error views, links rewritten to native form or handed to
 * other apps, downloads from accessibility pages, commercial areas, and shared links with the
 * share text built from them. Helpers find the fragment's WebView, switch the shadow network
 * between connected Wi-Fi and none, and start the activity from a shared link. Assertions read
 * what the shadow WebView last loaded, which client it holds and which intents the activity
 * started.
 */
package com.melladex.elcanomovil;

import static com.melladex.elcanomovil.MainActivityTest.drawer;
import static com.melladex.elcanomovil.MainActivityTest.idle;
import static com.melladex.elcanomovil.MainActivityTest.screen;
import static com.melladex.elcanomovil.MainActivityTest.startAccepted;
import static com.melladex.elcanomovil.MainActivityTest.waitFor;
import static com.melladex.elcanomovil.StationsJourneyTest.names;
import static com.melladex.elcanomovil.StationsJourneyTest.startAtAtocha;
import static com.melladex.elcanomovil.StationsJourneyTest.stations;
import static com.melladex.elcanomovil.StationsJourneyTest.tapStation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melladex.elcanomovil.MainActivity.MainMenuOptions;
import com.melladex.elcanomovil.db.AppDataBaseSQLiteHelper;
import com.melladex.elcanomovil.eba.AdifWebViewClient;
import com.melladex.elcanomovil.fragment.FragmentWebview;
import com.melladex.elcanomovil.models.Favourite;
import com.melladex.elcanomovil.utils.PreferenceManager;
import com.melladex.resourcemodule.data.local.LocationHandlerImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Departures pages, accessibility and commercial-area pages, sharing and shared links. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Before
    public void noLocation() throws Exception {
        // Reuses the reflection reset of the location singleton, so position headers appear only
        // where startAtAtocha sets a location.
        new StationsJourneyTest().noLocation();
    }

    static WebView web(MainActivity activity) {
        return activity.findViewById(R.id.fragment_webview_webView);
    }

    static void online(boolean connected) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network means offline to the connectivity check; connected gives a Wi-Fi
        // network in state CONNECTED.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void departuresOfAStationLoadWithTheUsersPosition() {
        MainActivity activity = startAtAtocha();
        drawer(activity, MainMenuOptions.DEPARTURES);
        tapStation(activity, "BARCELONA-SANTS");
        idle();

        assertEquals(FragmentWebview.CONTENT_ID.ONE_STATION_RESULTS, ((FragmentWebview) screen(activity)).getContentId());
        // Barcelona-Sants' id 71801 is stored as the departures station.
        assertEquals("71801", PreferenceManager.getDepartureFavoritesStation(activity));
        // the address is hidden: the page asks for it as it is, with the position headers
        assertEquals("", shadowOf(web(activity)).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(web(activity)).getLastAdditionalHttpHeaders();
        // The headers carry the simulated coordinates as decimal strings.
        assertEquals("40.4066", headers.get("X-CanalMovil-PosLat"));
        assertEquals("-3.6908", headers.get("X-CanalMovil-PosLong"));

        // the check answers "not stored" here: the menu offers to add it, and that stores the row
        shadowOf(activity).clickMenuItem(R.id.action_favourites_disabled);
        List<Favourite> stored = new AppDataBaseSQLiteHelper(activity).fetchAllFavourites();
        assertEquals(1, stored.size());
        // The new favourite's first station is the page's station.
        assertEquals("71801", stored.get(0).getStationOne());
    }

    @Test
    public void offlineAResultsPageShowsNoConnectionAndAFailedLoadItsErrorView() {
        MainActivity activity = startAccepted();
        // Offline is set after start but before the station is chosen, so the results page sees no
        // network.
        online(false);
        drawer(activity, MainMenuOptions.DEPARTURES);
        tapStation(activity, "CORDOBA");
        idle();
        View error = activity.findViewById(R.id.fragment_webview_not_connection);
        TextView title = activity.findViewById(R.id.fragment_webview_not_connection_title);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.general_nointernet_message_title), title.getText().toString());
        // Nothing was loaded, so the last URL is null, unlike the empty string of the online case.
        assertEquals(null, shadowOf(web(activity)).getLastLoadedUrl());

        online(true);
        WebViewClient client = shadowOf(web(activity)).getWebViewClient();
        // A host-lookup error from the client changes the same error view's title to the loading
        // error.
        client.onReceivedError(web(activity), WebViewClient.ERROR_HOST_LOOKUP, "host", "https://results.example/");
        assertEquals(activity.getString(R.string.general_webview_error_loading_message_title), title.getText().toString());
    }

    @Test
    public void aPageAlwaysAsksForItsNativeFormAndSendsOtherLinksToTheirApps() {
        MainActivity activity = startAccepted();
        drawer(activity, MainMenuOptions.NET_STATUS);
        WebView web = web(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Each pair is a link and the URL loaded instead. isNative=true is added after ? or &, a
        // bare ? is reused, and an existing isNative value in any case is replaced where it
        // stands.
        String[][] cases = {
                {"https://results.example/a", "https://results.example/a?isNative=true"},
                {"https://results.example/a?", "https://results.example/a?isNative=true"},
                {"https://results.example/a?x=1", "https://results.example/a?x=1&isNative=true"},
                {"https://results.example/a?x=1&isnative=false", "https://results.example/a?x=1&isnative=true"},
                {"https://results.example/a?isNative=&x=1", "https://results.example/a?isNative=true&x=1"},
        };
        for (String[] c : cases) {
            // True means the client loaded the rewritten URL itself instead of letting the WebView
            // follow the link.
            assertTrue(client.shouldOverrideUrlLoading(web, c[0]));
            assertEquals(c[1], shadowOf(web).getLastLoadedUrl());
        }
        // a phone link opens in its app, and the page stays
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:900000000"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("tel:900000000", opened.getDataString());
        // The last loaded URL is still the final rewritten one, so the phone link was not loaded
        // into the page.
        assertEquals(cases[cases.length - 1][1], shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void accessibilityPagesSendLinksOutAndAskBeforeDownloading() throws Exception {
        MainActivity activity = startAccepted();
        drawer(activity, MainMenuOptions.ACCESIBILITY);
        activity.findViewById(R.id.ButtonGuides).performClick();
        idle();
        assertEquals(FragmentWebview.CONTENT_ID.AUDIOGUIDES, ((FragmentWebview) screen(activity)).getContentId());
        WebView web = web(activity);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Accessibility pages use their own client class, which the rest of this test drives.
        assertTrue(client instanceof AdifWebViewClient);

        // Phone, mail and another host each go out as ACTION_VIEW with the link unchanged.
        for (String link : new String[]{"tel:900000000", "mailto:info@example.org", "https://other.example/page"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, link));
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(link, opened.getDataString());
        }

        MockWebServer server = new MockWebServer();
        // The answer carries only this header. Its size, 2097152 bytes, is 2 × 1024 × 1024, so the
        // confirmation text contains " 2".
        server.enqueue(new MockResponse().addHeader("Content-disposition", "attachment; filename=\"guia.mp3\"; size=\"2097152\""));
        server.start();
        try {
            String file = server.url("/EstacionBolsillo/guia.mp3").toString();
            // The client first requests the file itself to learn its size, and the server records
            // that request.
            assertTrue(client.shouldOverrideUrlLoading(web, file));
            RecordedRequest asked = server.takeRequest();
            // the credentials are the eba domain's: none for a file on another host
            assertNull(asked.getHeader("Authorization"));
            // Polls until the showing dialog is a plain AlertDialog with a positive button.
            AlertDialog confirm = waitFor(() -> {
                // the size confirmation, once the measuring (a ProgressDialog) is over
                AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
                return latest != null && !(latest instanceof ProgressDialog) && latest.isShowing()
                        && latest.getButton(DialogInterface.BUTTON_POSITIVE) != null ? latest : null;
            });
            assertNotNull(confirm);
            assertTrue(shadowOf(confirm).getMessage().toString().contains(" 2"));
            // Confirming hands one request to the DownloadManager for the same address, with no
            // extra headers.
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            DownloadManager downloads = activity.getSystemService(DownloadManager.class);
            assertEquals(1, shadowOf(downloads).getRequestCount());
            assertEquals(Uri.parse(file), shadowOf(shadowOf(downloads).getRequest(0)).getUri());
            assertTrue(shadowOf(shadowOf(downloads).getRequest(0)).getRequestHeaders().isEmpty());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void commercialAreasListTheirStationsAndOpenTheStationsPage() {
        MainActivity activity = startAccepted();
        drawer(activity, MainMenuOptions.AREA);
        // Only these four stations appear, in alphabetical order.
        assertEquals(List.of("BARCELONA-SANTS", "MADRID-CHAMARTIN-CLARA CAMPOAMOR", "MADRID-PUERTA DE ATOCHA", "MALAGA-MARIA ZAMBRANO"),
                names(stations(activity)));
        tapStation(activity, "MALAGA-MARIA ZAMBRANO");
        idle();

        assertEquals(FragmentWebview.CONTENT_ID.GENERAL_COMMERCIAL_AREA, ((FragmentWebview) screen(activity)).getContentId());
        assertTrue(shadowOf(web(activity)).getWebViewClient() instanceof AdifWebViewClient);
        // hidden page address followed by the station
        assertEquals("54413", shadowOf(web(activity)).getLastLoadedUrl());
        // The station name is shown in the toolbar's title view.
        assertEquals("MALAGA-MARIA ZAMBRANO",
                ((TextView) activity.getToolbar().findViewById(R.id.textViewTitle)).getText().toString());
    }

    @Test
    public void aSharedLinkOpensItsPageAndThePageIsSharedBack() throws Exception {
        // Station 60000 with an empty dest and previous=1 opens as a departures page.
        String page = "https://results.example/departures/list?station=60000&dest=&previous=1&showCercanias=true&showOtros=false";
        MainActivity activity = openSharedLink(page);

        FragmentWebview results = (FragmentWebview) screen(activity);
        assertEquals(FragmentWebview.CONTENT_ID.ONE_STATION_RESULTS, results.getContentId());
        // The page inside the shared link is loaded unchanged.
        assertEquals(page, shadowOf(web(activity)).getLastLoadedUrl());

        // the share action of the results page
        results.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text wraps the page's URL, encoded, back into a share link. Station 60000 is
        // named Madrid-Atocha, and the local-train type is expected with showCercanias=true.
        assertEquals(activity.getString(R.string.share_message_departures, "Madrid-Atocha",
                        activity.getString(R.string.general_train_type_local_train),
                        "https://share.railapp.example/?link=" + URLEncoder.encode(page, "UTF-8")),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aPageKeepsItsLocalTrainFlagAndReleasesItsWebViewWhenLeft() throws Exception {
        // Here the local-train flag comes as esCercanias=true, and the favourite saved from the
        // page keeps it as its search type.
        MainActivity activity = openSharedLink("https://results.example/departures/list?esCercanias=true&station=60000&previous=1");
        WebView web = web(activity);
        shadowOf(activity).clickMenuItem(R.id.action_favourites_disabled);
        assertEquals(activity.getString(R.string.general_train_type_local_train),
                new AppDataBaseSQLiteHelper(activity).fetchAllFavourites().get(0).getSearchType());

        // Leaving for another drawer screen destroys the page's WebView.
        drawer(activity, MainMenuOptions.FAVOURITES);
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void aSharedTwoStationLinkWithoutDestinationIsSharedAsDepartures() throws Exception {
        // previous=2 but an empty dest: without a destination, the departures share message is
        // used.
        String page = "https://results.example/departures/list?station=60000&dest=&previous=2&showCercanias=true&showOtros=false";
        MainActivity activity = openSharedLink(page);

        ((FragmentWebview) screen(activity)).onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        idle();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.share_message_departures, "Madrid-Atocha",
                        activity.getString(R.string.general_train_type_local_train),
                        "https://share.railapp.example/?link=" + URLEncoder.encode(page, "UTF-8")),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Starts the app from a shared link to the page. */
    static MainActivity openSharedLink(String page) throws Exception {
        // The page URL is URL-encoded into the link parameter, in the same form the share text
        // builds.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.railapp.example/?link=" + URLEncoder.encode(page, "UTF-8")));
        // Accepted before building, as startAccepted does for the other tests.
        PreferenceManager.setConditionsAccepted(true, RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        idle();
        return activity;
    }

    @Test
    public void anotherHostAskingForALoginGetsNoCredentials() {
        // Index 0 records a proceed call and index 1 a cancel.
        boolean[] proceededCancelled = new boolean[2];
        // The client gets null, and the request passes a null WebView, so the answer can rest only
        // on the host and realm.
        new AdifWebViewClient(null).onReceivedHttpAuthRequest(null, new HttpAuthHandler() {
            @Override public void proceed(String user, String password) { proceededCancelled[0] = true; }
            @Override public void cancel() { proceededCancelled[1] = true; }
        }, "other.example", "Restricted");
        // A host other than the one with credentials is cancelled and never given a user and
        // password.
        assertFalse(proceededCancelled[0]);
        assertTrue(proceededCancelled[1]);
    }
}
