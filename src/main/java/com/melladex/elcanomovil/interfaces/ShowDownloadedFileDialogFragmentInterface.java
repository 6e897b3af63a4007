/*
 * onShow and onHide are called by the accept and cancel buttons of
 * ShowDownloadedFileDialogFragment.
 */
package com.melladex.elcanomovil.interfaces;

public interface ShowDownloadedFileDialogFragmentInterface {
    void onShow();
    void onHide();
}
