/*
 * TimeDialogFragment calls setTime, and TimeDuringDialogFragment calls setDuringTime with 0, 10,
 * 20 or 30.
 */
package com.melladex.elcanomovil.interfaces;

public interface TimeDialogFragmentInterface{
    void setTime(final int hour, final int minute);

    void setDuringTime(final int minute);
}
