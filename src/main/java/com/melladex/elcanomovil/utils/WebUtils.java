package com.melladex.elcanomovil.utils;

/**
 * Helper class for URL direction
 */
public class WebUtils {

    /**
     * Get a URL with its endpoint
     * @return the web URL for the given type
     */
    public static String getWebURL(WebviewURL type) {
        String value = Crypto.desencriptar("");
        switch (type) {
            case FAVOURITES:
                value += Crypto.desencriptar("");
                break;
            case NETWORK_STATUS:
                value += Crypto.desencriptar("");
                break;
            default:
                break;
        }
        return value;
    }

    public enum WebviewURL {
        FAVOURITES, NETWORK_STATUS
    }
}
