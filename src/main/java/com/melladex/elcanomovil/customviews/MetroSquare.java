/*
 * A RelativeLayout made square: its height is set equal to its measured width, so 400 px wide
 * gives 400 px tall. The width spec is also passed as the height spec in the single
 * super.onMeasure call, so children are measured against the width. Each direct TextView child
 * with a non-null typeface then gets the VerdanaBold.ttf asset when its style is exactly BOLD, and
 * Verdana.ttf for any other style.
 */
package com.melladex.elcanomovil.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MetroSquare extends RelativeLayout {

    public MetroSquare(Context context)
    {
        super(context);
    }

    public MetroSquare(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

        int width = super.getMeasuredWidth();
        int height = width;

        this.setMeasuredDimension(width, height); // call this to commit new measurements

        // Unlike the rectangle layouts, no second measure with exact specs follows, so children
        // keep the sizes from the first call.
        for(int i = 0; i < this.getChildCount(); i++)
        {
            View v = this.getChildAt(i);
            if(v instanceof TextView)
            {
                TextView textView = (TextView) v;
                if(textView.getTypeface() != null)
                {
                	if(textView.getTypeface().getStyle() == Typeface.BOLD)
                	{
                		textView.setTypeface(null, Typeface.BOLD);
                		textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "VerdanaBold.ttf"));
                	}
                	else
                	{
                		textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Verdana.ttf"));
                	}
                }
            }
        }
    }
}
