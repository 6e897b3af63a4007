/*
 * A RelativeLayout whose height is set to one third of its measured width, using integer division:
 * 900 px wide gives 300 px tall, and 1000 gives 333. It first measures to learn its width, then
 * re-measures against exact width and height specs so the children are laid out inside the
 * shortened box. On every measure pass it also replaces the typeface of each direct TextView child
 * that has one, loading the fonts from app assets.
 */
package com.melladex.elcanomovil.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MetroFullWidthRectangle extends RelativeLayout {

    public MetroFullWidthRectangle(Context context)
    {
        super(context);
    }

    public MetroFullWidthRectangle(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec / 3);

        int width = super.getMeasuredWidth();
        int height = width / 3;

        this.setMeasuredDimension(width, height); // call this to commit new measurements

        widthMeasureSpec =  MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        this.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        for(int i = 0; i < this.getChildCount(); i++)
        {
            View v = this.getChildAt(i);
            // Only direct children are checked, and a TextView with a null typeface is left as it
            // is. BOLD_ITALIC is not equal to BOLD, so it gets the regular Verdana.ttf.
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
