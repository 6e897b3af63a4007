/*
 * Declares the two callbacks that a list adapter implements to react when a row is moved or
 * dismissed.
 */
package com.melladex.elcanomovil.swipetodelete;

public interface ItemTouchHelperAdapter {

        void onItemMove(int fromPosition, int toPosition);

        void onItemDismiss(int position);

}
