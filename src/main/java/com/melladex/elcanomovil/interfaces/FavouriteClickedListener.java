/*
 * Callback reporting a click on the favourite at a list position.
 */
package com.melladex.elcanomovil.interfaces;

public interface FavouriteClickedListener {
    void onFavouriteClicked(int position);
}
