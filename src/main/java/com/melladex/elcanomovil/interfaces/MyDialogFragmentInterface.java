/*
 * Callbacks for the accept and cancel buttons and for cancelling the dialog itself.
 */
package com.melladex.elcanomovil.interfaces;

public interface MyDialogFragmentInterface {
    void onSelectAccept();
    void onSelectCancel();
    void onDialogCancel();
}
