package com.melladex.elcanomovil.comm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.melladex.elcanomovil.exceptions.ElCanoMovilException;
import com.melladex.elcanomovil.utils.Crypto;
import com.melladex.elcanomovil.utils.Debugger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;

/**
 * Helper class to make requests and responses to the servers.
 */
public class HttpRequest {

    /**
     * Key of the header for the device ID.
     */
    private static final String HEADER_DEVICE_ID = "X-CanalMovil-deviceID";
    /**
     * Key for {@link HttpRequest#HEADER_AUTH_CODE}
     */
    private static final String HEADER_AUTH = "X-CanalMovil-Authentication";
    /**
     * Encrypted value of the authentication header.
     */
    private static final String HEADER_AUTH_CODE = "";
    /**
     * Key of the header for the ContentType.
     */
    private static final String HEADER_CONTENT_TYPE_KEY = "Content-Type";
    /**
     * Value for the header for the ContentType.
     */
    private static final String HEADER_CONTENT_TYPE_JSON = "application/json";
    /**
     * Key of the header for the pushID.
     */
    private static final String HEADER_PUSH_ID = "X-CanalMovil-pushID";

    /**
     * The default connection timeout.
     */
    private static final int CONN_TIMEOUT = 10 * 60 * 1000; //10 minutes
    /**
     * The default socket timeout.
     */
    private static final int SO_TIMEOUT = 10 * 60 * 1000; //10 minutes
    /**
     * Strict HostnameVerifier set as default for HTTPS connections.
     */
    private static final HostnameVerifier mHostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
    /**
     * URI of request.
     */
    private String mUri;
    /**
     * List of headers for request and response.
     */
    private ArrayList<Header> headers;
    /**
     * The HTTP Client used to connect.
     */
    private DefaultHttpClient httpClient;
    /**
     * Response object.
     */
    private HttpResponse httpResponse;
    /**
     * Response object of the train POST request.
     */
    private HttpResponse trainHttpResponse;
    private HashMap<String, String> params;

    /**
     * Body of the last response read.
     */
    private String responseBody = "";

    /**
     * Default constructor. This class can make GET, POST or DELETE requests.
     * If withJsonContentType is true, the header "Content-Type" is set with {@link #HEADER_CONTENT_TYPE_JSON}.
     *
     * @param uri      The URI for the request.
     * @param withAuth If False, does not use the credentials to make the call.
     * @param withJsonContentType If True, adds the JSON content type header.
     * @param context
     */
    public HttpRequest(String uri, boolean withAuth, boolean withJsonContentType, Context context) {
        headers = new ArrayList<Header>();
        params = new HashMap<String, String>();
        httpClient = new SecureHttpClient(context);
        HttpsURLConnection.setDefaultHostnameVerifier(mHostnameVerifier);
        mUri = uri;


        if (withAuth) {
            addHeader(HEADER_AUTH, Crypto.desencriptar(HEADER_AUTH_CODE));
        }
        if (withJsonContentType) {
            addHeader(HEADER_CONTENT_TYPE_KEY, HEADER_CONTENT_TYPE_JSON);
        }
        addHeader("Authorization", Crypto.desencriptar(HEADER_AUTH_CODE));
    }

    public HttpRequest(String serverURL, String operationURL, boolean withAuth, boolean withJsonContentType, Context context) {
        this(serverURL + operationURL, withAuth, withJsonContentType, context);
    }


    public HttpRequest(String serverURL, String operationURL, String auxiliarPath, boolean withAuth, boolean withJsonContentType, Context context) {
        this(serverURL + operationURL + auxiliarPath, withAuth, withJsonContentType, context);
    }

    public HttpRequest(String serverURL, String operationURL, String auxiliarPath, boolean withAuth, Context context) {
        this(serverURL + operationURL + auxiliarPath, withAuth, false, context);
    }

    public HttpRequest(String serverURL, String operationURL, HashMap<String, String> params, boolean withAuth, boolean withJsonContentType, Context context) {
        this(serverURL + operationURL, withAuth, withJsonContentType, context);
        this.params = params;
    }

    /**
     * Method to make a GET request to the server.
     *
     * @return the response, or null if the request failed
     */
    public HttpResponse sendGetRequest() throws ElCanoMovilException {

        addParamsToUri();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                HttpGet httpGet = new HttpGet(mUri);
                if (headers.size() > 0) {
                    Header[] headerArray = new Header[headers.size()];
                    httpGet.setHeaders(headers.toArray(headerArray));
                }

                try {
                    Debugger.logInfo("HTTPREQUEST: HTTPGET, URI:" + mUri);
                    httpResponse = httpClient.execute(httpGet);

                    if (httpResponse.getEntity() != null) {
                        InputStream responseBodyStream = httpResponse.getEntity().getContent();
                        responseBody = IOUtils.toString(responseBodyStream);
                    }
                    Debugger.logInfo("HTTPREQUEST: Response CODE:" + httpResponse.getStatusLine().getStatusCode());
                    Debugger.logInfo("HTTPREQUEST: Response BODY:" + responseBody);

                } catch (ClientProtocolException e) {
                    Debugger.logError("Exception making the HTTP request. Ex: " + e.getMessage());
                } catch (IOException e) {
                    Debugger.logError("Exception making the HTTP request. Ex: " + e.getMessage());
                }

            }
        });

        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
        }

        return httpResponse;
    }

    /**
     * Method to make a POST request to the server with the given body.
     *
     * @param body The String body that will be posted, JSON for example. You can construct the string
     *             from a JSON Object with the method {@link Object#toString()}
     * @return the response, or null if the request failed
     */
    public HttpResponse sendPostRequest(final String body) throws ElCanoMovilException {

        addParamsToUri();

        final Thread t = new Thread(new Runnable() {

            @Override
            public void run() {

                HttpPost httpPost = new HttpPost(mUri);

                if (headers.size() > 0) {
                    Header[] headerArray = new Header[headers.size()];
                    httpPost.setHeaders(headers.toArray(headerArray));
                }
                try {
                    Debugger.logInfo("HTTPREQUEST: POST, BODY:" + body);
                    Debugger.logInfo("HTTPREQUEST: POST, URL:" + mUri);

                    StringEntity s = new StringEntity(body, "UTF-8");
                    httpPost.setEntity(s);

                    httpResponse = httpClient.execute(httpPost);

                    if (httpResponse.getEntity() != null) {
                        InputStream responseBodyStream = httpResponse.getEntity().getContent();
                        responseBody = IOUtils.toString(responseBodyStream);
                    }
                } catch (ClientProtocolException e) {
                    Debugger.logError("HTTPREQUEST POST ClientProtocolEx: " + e.getMessage());
                } catch (IOException e) {
                    Debugger.logError("HTTPREQUEST POST ClientProtocolEx: " + e.getMessage());
                }

            }
        });

        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
        }

        return httpResponse;

    }


    public HttpResponse sendTrainPostRequest(final String body) throws ElCanoMovilException {

        addParamsToUri();

        final Thread t = new Thread(new Runnable() {

            @Override
            public void run() {

                HttpPost httpPost = new HttpPost(mUri);

                if (headers.size() > 0) {
                    Header[] headerArray = new Header[headers.size()];
                    httpPost.setHeaders(headers.toArray(headerArray));
                }
                try {
                    Debugger.logInfo("HTTPREQUEST: POST, BODY:" + body);
                    Debugger.logInfo("HTTPREQUEST: POST, URL:" + mUri);

                    StringEntity s = new StringEntity(body, "UTF-8");
                    httpPost.setEntity(s);

                    trainHttpResponse = httpClient.execute(httpPost);
                } catch (ClientProtocolException e) {
                    Debugger.logError("HTTPREQUEST POST ClientProtocolEx: " + e.getMessage());
                } catch (IOException e) {
                    Debugger.logError("HTTPREQUEST POST ClientProtocolEx: " + e.getMessage());
                }

            }
        });

        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
        }

        return trainHttpResponse;

    }

    public HttpResponse sendDeleteRequest() throws ElCanoMovilException {

        addParamsToUri();

        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {

                HttpDelete httpDelete = new HttpDelete(mUri);
                if (headers.size() > 0) {
                    Header[] headerArray = new Header[headers.size()];
                    httpDelete.setHeaders(headers.toArray(headerArray));
                }
                try {
                    Debugger.logInfo("HTTPREQUEST: POST, URL:" + mUri);
                    httpResponse = httpClient.execute(httpDelete);

                    if (httpResponse.getEntity() != null) {
                        InputStream responseBodyStream = httpResponse.getEntity().getContent();
                        responseBody = IOUtils.toString(responseBodyStream);
                    }

                    Debugger.logInfo("HTTPREQUEST: Response CODE:" + httpResponse.getStatusLine().getStatusCode());
                    Debugger.logInfo("HTTPREQUEST: Response BODY:" + responseBody);

                } catch (ClientProtocolException e) {
                    Debugger.logError("HTTPREQUEST: POST, ClientProtocolEx:" + e.getMessage());
                } catch (IOException e) {
                    Debugger.logError("HTTPREQUEST: POST, ClientProtocolEx:" + e.getMessage());
                }

            }
        });

        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
        }

        return httpResponse;
    }


    public void addHeaderPushId(String pushId) {
        addHeader(HEADER_PUSH_ID, pushId);
    }

    public void addHeaderDeviceId(String deviceId) {
        addHeader(HEADER_DEVICE_ID, deviceId);
    }

    public void addHeader(Header header) {
        headers.add(header);
    }

    public void addHeader(String key, String value) {
        headers.add(new BasicHeader(key, value));
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public int getResponseCode() throws ElCanoMovilException {
        if (this.httpResponse == null) {
            throw new ElCanoMovilException(
                    "com.melladex.elcanomovil.comm.HttpRequest: Response Code Unavailable.");
        }
        return httpResponse.getStatusLine().getStatusCode();
    }

    public int getTrainResponseCode() throws ElCanoMovilException {
        if (this.trainHttpResponse == null) {
            throw new ElCanoMovilException(
                    "com.melladex.elcanomovil.comm.HttpRequest: Response Code Unavailable.");
        }
        return trainHttpResponse.getStatusLine().getStatusCode();
    }

    public String getLocale() throws ElCanoMovilException {
        if (this.httpResponse == null) {
            throw new ElCanoMovilException(
                    "com.melladex.elcanomovil.comm.HttpRequest: Location Unavailable.");
        }
        return httpResponse.getLocale().toString();
    }

    public String getContentType() throws ElCanoMovilException {
        if (this.httpResponse == null) {
            throw new ElCanoMovilException(
                    "com.melladex.elcanomovil.comm.HttpRequest: ContentType Unavailable.");
        }
        return httpResponse.getEntity().getContentType().getValue();
    }


    public String getResponseBody() throws ElCanoMovilException {
        if (this.httpResponse == null) {
            throw new ElCanoMovilException(
                    "com.melladex.elcanomovil.comm.HttpRequest: Content Unavailable.");
        }
        try {
            Log.d("HTTPREQUEST", "String of body:" + responseBody.length());
            return responseBody;
        } catch (IllegalStateException e) {
            throw new ElCanoMovilException(
                    "com.melladex.elcanomovil.comm.HttpRequest: "
                            + "IllegalStateException when try to read response content.");
        }
    }


    /**
     * @return {@link #mUri}
     */
    public String getUri() {
        return mUri;
    }

    /**
     * Sets the {@link #mUri} value.
     *
     * @param mUri Value to be set.
     */
    public void setUri(String mUri) {
        this.mUri = mUri;
    }

    /**
     * Add all the {@link #params} at the end of the uri.
     */
    private void addParamsToUri() {

        if (!params.isEmpty()) {
            /*
             * added symbol ? to start namespace adding values
             */
            mUri += "?";

            /* loop through params bundle and create uri */
            String key = null;
            Iterator<String> keys = params.keySet().iterator();
            while (keys.hasNext()) {
                key = keys.next();

                String value = params.get(key);
                mUri += Uri.encode(key) + "=" + Uri.encode(value) + "&";
            }

            /* remove last symbol & from uri */
            mUri = mUri.substring(0, mUri.length() - 1);
            /* the params are in the uri now: a second send does not add them again */
            params = new HashMap<String, String>();
        }
    }

    /**
     * Method to check that there are internet connection
     *
     * @param caller Context usually used from an activity
     * @return True if the application and the device has access to the
     * network.
     */
    public static boolean checkInternetConnection(Context caller) {
        ConnectivityManager cm = (ConnectivityManager) caller
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null
                && activeNetwork.isConnected() && activeNetwork.isAvailable();

        return isConnected;
    }


}
