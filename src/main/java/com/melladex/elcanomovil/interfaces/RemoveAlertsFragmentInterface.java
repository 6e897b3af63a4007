/*
 * Accept carries the list position of the alert, while cancel carries none.
 */
package com.melladex.elcanomovil.interfaces;

public interface RemoveAlertsFragmentInterface {
    void onAccept(int position);
    void onCancel();
}
