/*
 * Accept and cancel callbacks, both carrying the list position of the favourite.
 */
package com.melladex.elcanomovil.interfaces;

public interface RemoveFavouritesFragmentInterface {
    void onAccept(int position);
    void onCancel(int position);
}
