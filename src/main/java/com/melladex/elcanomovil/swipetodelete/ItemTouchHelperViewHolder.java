/*
 * Declares the two callbacks that a row view implements to react when it is picked up or released.
 */
package com.melladex.elcanomovil.swipetodelete;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();

}
