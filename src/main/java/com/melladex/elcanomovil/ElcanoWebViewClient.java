/*
 * Routes every link click inside a FragmentWebview's WebView. Non-web schemes are handed to other
 * apps, and web URLs are blocked with an error when the fragment's connectivity check fails.
 * Otherwise the URL is rewritten to carry isNative=true and reloaded with extra headers. The
 * headers map is static, so setHeaders changes it for every client, and it is filled from
 * Constants.HEADERS on first use if still unset. Load errors are reported back to the fragment,
 * which shows either a connection error or a page error.
 */
package com.melladex.elcanomovil;

import android.content.Intent;
import android.net.Uri;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melladex.elcanomovil.fragment.FragmentWebview;
import com.melladex.elcanomovil.utils.Constants;
import com.melladex.elcanomovil.utils.Crypto;
import com.melladex.elcanomovil.utils.Debugger;

import java.util.Map;

public class ElcanoWebViewClient extends WebViewClient {

    private FragmentWebview mFragment;

    public ElcanoWebViewClient(FragmentWebview fragment) {
        mFragment = fragment;
    }

    /**
     * Shared by all instances; null until setHeaders is called or the first intercepted URL fills
     * it from Constants.HEADERS.
     */
    private static Map<String, String> headers;

    /**
     * Always returns true, so the WebView never loads the URL itself; web URLs are loaded
     * explicitly below with the headers.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String urlWebview) {

        if (headers == null) {
            headers = Constants.HEADERS;
        }
        Debugger.logInfo("shouldOverrideUrlLoading URL to load before process: " + urlWebview);
        boolean isNativeParamSet = false;
        // A mail, phone or other non-web link opens in the app that handles it.
        if (!urlWebview.startsWith("http://") && !urlWebview.startsWith("https://")) {
            mFragment.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlWebview)));
            return true;
        } else if (!mFragment.checkAndshowInternetConnectionError(false)) {
            mFragment.showErrorConnectionUnavailable();
            return true;
        } else {
            int separatorIndex = urlWebview.indexOf("?");
            if (separatorIndex == -1) {
                urlWebview += "?isNative=true";
            } else {
                if (urlWebview.length() - 1 != separatorIndex) {
                    String[] parameters = urlWebview.substring(separatorIndex + 1).split("&");
                    for (int i = 0; i < parameters.length; i++) {
                        String[] parms = parameters[i].split("=");
                        // The key match ignores case and keeps the key's own spelling.
                        // isNative=false becomes isNative=true, and a bare isnative becomes
                        // isnative=true. Any other value, such as isNative=1, is left unchanged
                        // but still counts as set, so nothing is appended.
                        if (parms[0].equalsIgnoreCase("isnative")) {
                            if (parms.length > 1) {
                                if (parms[1].equalsIgnoreCase(Boolean.FALSE.toString())) {
                                    // String.replace swaps every occurrence of the parameter text
                                    // in the whole URL, not only the occurrence in the query.
                                    urlWebview = urlWebview.replace(parameters[i], parms[0] + "=true");
                                }
                            } else {
                                urlWebview = urlWebview.replace(parameters[i], parms[0] + "=" + Boolean.TRUE.toString());
                            }
                            isNativeParamSet = true;
                            break;
                        }
                    }
                    if (!isNativeParamSet) {
                        urlWebview += "&isNative=true";
                    }
                } else {
                    urlWebview += "isNative=true";
                }
            }
            Debugger.logInfo("shouldOverrideUrlLoading URL to load after process: " + urlWebview);
            view.loadUrl(urlWebview, headers);
            // After each intercepted web navigation, both new-alert buttons on the fragment are
            // hidden.
            mFragment.hideNewAlertButton();
            mFragment.hideNewAlertActionButton();
            return true;
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {

        if (host.contains(Crypto.desencriptar(""))) {
            handler.proceed(
                    Crypto.desencriptar(""),
                    Crypto.desencriptar(""));
        } else {
            handler.proceed(
                    Crypto.desencriptar(""),
                    Crypto.desencriptar(""));
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Debugger.logDebug("onPageFinished PAGINA CARGADA " + url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Debugger.logError("onReceivedError code: " + errorCode + " desc: " + description + " url: " + failingUrl);
        // The same connectivity check picks between the no-connection view and the failed-page
        // view.
        if (!mFragment.checkAndshowInternetConnectionError(false)) {
            mFragment.showErrorConnectionUnavailable();
        } else {
            mFragment.showErrorPageLoaded();
        }
    }

    /**
     * Because the field is static, the new map is used by every client from its next intercepted
     * URL on.
     */
    public static void setHeaders(Map<String, String> headersParam) {
        headers = headersParam;
    }
}
