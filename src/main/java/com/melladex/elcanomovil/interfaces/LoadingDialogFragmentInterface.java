/*
 * Single callback run when a loading dialog is cancelled.
 */
package com.melladex.elcanomovil.interfaces;

public interface LoadingDialogFragmentInterface {
    void onLoadingDialogCancel();
}
