/*
 * Single callback asking the implementer to cancel loading.
 */
package com.melladex.elcanomovil.interfaces;

public interface WebViewFragmentInterface {
    void cancelLoading();
}
