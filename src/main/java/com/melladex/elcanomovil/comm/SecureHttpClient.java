package com.melladex.elcanomovil.comm;

import android.content.Context;
import android.content.res.Resources;

import com.melladex.elcanomovil.R;

import java.io.InputStream;
import java.security.KeyStore;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

/**
 * Custom implementation of {@link DefaultHttpClient} to add the certificate pinning.
 *
 */
public class SecureHttpClient extends DefaultHttpClient {

    /**
     * Default value of {@link SSLSocketFactory#STRICT_HOSTNAME_VERIFIER}
     */
    private static final X509HostnameVerifier HOSTNAME_VERIFIER = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
    /**
     * Resources.
     */
    Resources mResources;

    /**
     * Creates a {@link DefaultHttpClient}-like client that keeps the resources of the given context.
     *
     * @param context Context from the activity from where is called.
     */
    public SecureHttpClient(Context context) {
        super();
        mResources = context.getResources();
    }

    /**
     * Creates the {@link SSLSocketFactory} with the certificate in the resources.
     *
     * @return SSLSocketFactory created, if some error occurs, return null.
     */
    private SSLSocketFactory buildSSLSocketFactory() {
        SSLSocketFactory sslSocketFactory;
        try {

            KeyStore ks = KeyStore.getInstance("BKS");
            InputStream in = mResources.openRawResource(R.raw.sslpinning_raiz);

            try {
                ks.load(in, "KEYSTORE_PASSWORD".toCharArray());
            } finally {
                in.close();
            }

            sslSocketFactory = new SSLSocketFactory(ks);
            sslSocketFactory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        } catch (Exception e) {
            sslSocketFactory = null;
        }
        return sslSocketFactory;

    }

    /**
     * To create the factory with the properties desired.
     *
     * @return properly set {@link SSLSocketFactory}
     */
    private SSLSocketFactory buildGeneralSSLSocketFactory() {

        // Register for port 443 (HTTPS):
        SchemeRegistry schemeRegistry = new SchemeRegistry();

        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
        sf.setHostnameVerifier(HOSTNAME_VERIFIER);
        Scheme https = new Scheme("https", sf, 443);
        schemeRegistry.register(https);
        return sf;
    }

    @Override
    protected ClientConnectionManager createClientConnectionManager() {

        SchemeRegistry registry = new SchemeRegistry();

        registry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        SSLSocketFactory sslSocketFactory = buildSSLSocketFactory();
        sslSocketFactory = (sslSocketFactory != null) ? sslSocketFactory
                : buildGeneralSSLSocketFactory();
        registry.register(new Scheme("https", sslSocketFactory, 443));

        return new ThreadSafeClientConnManager(getParams(), registry);
    }

}
