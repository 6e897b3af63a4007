/*
 * Turns a left swipe on a RecyclerView row into a dismissal and paints a red strip with a white
 * discard icon behind the row while it slides. ItemTouchHelper calls getMovementFlags to allow
 * only left swipes, then calls onChildDraw on every frame of the gesture and onSwiped once the row
 * is swiped away. The adapter given to the constructor receives the dismissed position, and the
 * activity supplies the drawable and margin resources.
 */
package com.melladex.elcanomovil.swipetodelete;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melladex.elcanomovil.R;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter mAdapter;
    private FragmentActivity mContext;
    Drawable background;
    Drawable xMark;
    int xMarkMargin;
    boolean initiated;

    /**
     * Loads the colour, the tinted icon and the margin once; onChildDraw calls this on the first
     * frame, and later frames reuse the same objects.
     */
    private void init() {
        background = new ColorDrawable(Color.RED);
        xMark = ContextCompat.getDrawable(mContext, R.drawable.ic_action_discard_white);
        xMark.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        xMarkMargin = (int) mContext.getResources().getDimension(R.dimen.swipe_margin_delete);
        initiated = true;
    }

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter, FragmentActivity context) {
        mAdapter = adapter;
        mContext = context;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags are 0, so rows cannot be dragged even though long-press drag is enabled, and
        // onMove is never reached through a drag.
        final int dragFlags = 0;
        final int swipeFlags = ItemTouchHelper.LEFT;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Passes the row's current adapter position, so the adapter removes the item shown in that
        // row now.
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {

        View itemView = viewHolder.itemView;
        //skip items without an adapter position

        int pos = viewHolder.getAdapterPosition();
        // A row whose adapter position is NO_POSITION gets no background, no icon and no super
        // call.
        if (pos == RecyclerView.NO_POSITION)
            return;


        if (!initiated) {
            init();
        }

        // dX is negative while swiping left, so the red area runs from the row's right edge back
        // to where the row has moved; with right 1080 and dX -200 it spans 880 to 1080.
        background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());


        //draw it
        background.draw(c);

        //x icon
        int itemHeight = itemView.getBottom() - itemView.getTop();
        int intrinsicWidth = xMark.getIntrinsicWidth();
        int intrinsicHeight = xMark.getIntrinsicHeight();

        int xMarkLeft = itemView.getRight() - xMarkMargin - intrinsicWidth;
        int xMarkRight = itemView.getRight() - xMarkMargin;
        // Centres the icon vertically: a row with top 100, height 120 and a 48-pixel icon puts the
        // icon top at 100 + (120 - 48) / 2 = 136.
        int xMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
        int xMarkBottom = xMarkTop + intrinsicHeight;
        xMark.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);

        xMark.draw(c);

        // Called after both drawings so that the default callback still moves the row by dX over
        // the red area.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

}
