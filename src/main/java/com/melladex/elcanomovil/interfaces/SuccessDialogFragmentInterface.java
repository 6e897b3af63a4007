/*
 * SuccessRequestDialogFragment calls the first on accept and the second when its dialog is
 * cancelled.
 */
package com.melladex.elcanomovil.interfaces;

public interface SuccessDialogFragmentInterface {
    void onSelectSuccessAccept();
    void onDialogSuccesCancel();
}
