/*
 * Shrinks a text view's font one pixel at a time until the text fits on one line within the padded
 * width, stopping near 10sp. The largest size is the one the layout gave at construction. Each
 * text change and each width change restarts from that size, so longer text shrinks and shorter
 * text grows back.
 */
package com.melladex.elcanomovil.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView que reduce el tamaño de su fuente hasta que el texto cabe en su ancho.
 */
public class FontFitTextView extends AppCompatTextView {

    private static final float MIN_TEXT_SIZE_SP = 10;

    /**
     * Set once from the layout's size, in pixels; every fit starts from it.
     */
    private final float mMaxTextSize;

    public FontFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxTextSize = getTextSize();
    }

    private void refitText(CharSequence text, int viewWidth) {
        int width = viewWidth - getPaddingLeft() - getPaddingRight();
        // Before the first layout the width is 0, so text set then is skipped here and fitted
        // later by onSizeChanged.
        if (width <= 0 || text == null) return;

        // 10sp converted to pixels for this display; for example, 20px where the scaled density is
        // 2.
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        float size = mMaxTextSize;
        getPaint().setTextSize(size);
        // Stops at the first size that fits or the first size not above the minimum. That last
        // size can be up to one pixel below the minimum, and the text may still be too wide.
        while (size > minSize && getPaint().measureText(text.toString()) > width) {
            size -= 1;
            getPaint().setTextSize(size);
        }
        // Pixels, because both mMaxTextSize and the paint measurements are in pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText(text, getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only width changes matter; a change in height alone keeps the fitted size.
        if (w != oldw) refitText(getText(), w);
    }
}
