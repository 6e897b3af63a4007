/*
 * Callbacks reporting a click on, or a deletion of, the alert at a list position.
 */
package com.melladex.elcanomovil.interfaces;

public interface AlertClickedListener {
    void onAlertClicked(int position);
    void onAlertDeleted(int position);
}
