/*
 * Single callback for the accept choice of a failure dialog.
 */
package com.melladex.elcanomovil.interfaces;

public interface FailDialogFragmentInterface {
    void onSelectFailAccept();
}
