/*
 * Checks the HttpRequest wrapper against a local MockWebServer under Robolectric. Each test queues
 * one canned response, points a request at the server's URL, sends it, and reads back the status
 * code or body. The DELETE test also records exceptions thrown on any thread through a temporary
 * default handler, and restores the previous handler before the server shuts down.
 */
package com.melladex.elcanomovil.comm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    @Test
    public void aDeleteAnsweredWithoutABodyGivesItsCodeAndNoCrash() throws Exception {
        MockWebServer server = new MockWebServer();
        // A 204 carries no body, which is the case under test: the code must come back without
        // reading a body failing.
        server.enqueue(new MockResponse().setResponseCode(204));
        server.start();
        List<Throwable> uncaught = new ArrayList<>();
        // The previous handler is kept so the finally block can restore it; otherwise the
        // recording handler would outlive this test.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A crash on a background thread does not fail a test by itself, so it is collected here
        // for the last assertion.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            HttpRequest request = new HttpRequest(server.url("/subscription/1").toString(), false, false, RuntimeEnvironment.getApplication());
            request.sendDeleteRequest();
            assertEquals(204, request.getResponseCode());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
            server.shutdown();
        }
        // This runs after the finally block, so the handler is already restored even if it fails;
        // an empty list means no thread threw.
        assertEquals(new ArrayList<Throwable>(), uncaught);
    }

    @Test
    public void aPostSendsEachParamByNameAndGivesItsBody() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"id\":\"17\"}"));
        server.start();
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("platform", "300");
            params.put("station", "MADRID-PUERTA DE ATOCHA");
            // The params map is expected to reach the server as query parameters, while "{}" is
            // sent separately as the body.
            HttpRequest request = new HttpRequest(server.url("/").toString(), "subscription", params, false, true, RuntimeEnvironment.getApplication());
            request.sendPostRequest("{}");
            assertEquals("{\"id\":\"17\"}", request.getResponseBody());
            // queryParameter returns decoded values, so the name with spaces and a hyphen must
            // survive URL encoding unchanged.
            HttpUrl url = server.takeRequest().getRequestUrl();
            assertEquals("300", url.queryParameter("platform"));
            assertEquals("MADRID-PUERTA DE ATOCHA", url.queryParameter("station"));
        } finally {
            server.shutdown();
        }
    }
}
