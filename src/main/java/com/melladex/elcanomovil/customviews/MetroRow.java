/*
 * A LinearLayout measured normally, whose own height is then overwritten with one third of its
 * width (900 gives 300). Its children keep the sizes from that first pass and are not re-measured.
 */
package com.melladex.elcanomovil.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MetroRow extends LinearLayout {

    public MetroRow(Context context)
    {
        super(context);
    }

    public MetroRow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = super.getMeasuredWidth();
        int height = width / 3;

        this.setMeasuredDimension(width, height); // call this to commit new measurements
    }
}
