/*
 * Receives a picked date; FROM_DATE or TO_DATE in targetDate tells which date it fills.
 */
package com.melladex.elcanomovil.interfaces;

public interface DateDialogFragmentInterface{
    public static final int FROM_DATE = 0;
    public static final int TO_DATE   = 1;

    void setDate(final int targetDate, final int year, final int month, final int dayOfMonth);
}
