/*
 * Accept and cancel callbacks used by the two buttons of RemoveNotificationDialogFragment.
 */
package com.melladex.elcanomovil.interfaces;

public interface RemoveDialogFragmentInterface {
    void onAccept();
    void onCancel();
}
