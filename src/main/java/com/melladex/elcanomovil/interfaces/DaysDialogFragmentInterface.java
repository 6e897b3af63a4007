/*
 * Receives the chosen days as a single byte through setDays.
 */
package com.melladex.elcanomovil.interfaces;

public interface DaysDialogFragmentInterface{
    void setDays(final byte days);
}
