/*
 * Renders a string into a bitmap sized to fit the text. A TextPaint is set up and measures the
 * text. That width, capped at 80% of the screen width when multiline, becomes the layout width. A
 * StaticLayout then wraps or ellipsizes the text, and the layout is drawn into a new bitmap. No
 * state is shared between calls.
 */
package com.melladex.elcanomovil.widget.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.melladex.elcanomovil.widget.R
import kotlin.math.ceil

class ComponentsUtils {
    companion object{
        fun createBitmapFromText(
            context: Context,
            text: String,
            backgroundTextColor: Int = R.color.red,
            typeface: String = "open_sans_regular.ttf",
            fontSize: Float,
            multiline: Boolean = false
        ): Bitmap {
            // The typeface argument is not applied; the bold font resource is always used
            val textPaint = TextPaint().apply {
                this.typeface = ResourcesCompat.getFont(context, R.font.open_sans_bold)
                textSize = fontSize
                isAntiAlias = true
                isSubpixelText = true
                // The argument is a color resource id, resolved here, and it colors the glyphs;
                // nothing else is drawn, so the rest of the bitmap stays transparent.
                color = ContextCompat.getColor(context, backgroundTextColor)
                textAlign = Paint.Align.LEFT
            }

            // Rounds the fractional width up, so 120.2 becomes 121 and the text fits.
            val initialTextWidth: Int = ceil(textPaint.measureText(text)).toInt()

            val maxWidthPercentage = 0.8 // Maximum width percentage (80% of screen width)
            val width = context.resources.displayMetrics.widthPixels * maxWidthPercentage

            // Example: on a 1080 px wide screen the cap is 864.0, so text measuring 1000 px gets
            // width 864 when multiline and wraps, but keeps 1000 when single-line.
            val textWidth = if (multiline) {
                width.toInt().coerceAtMost(initialTextWidth)
            } else {
                initialTextWidth
            }

            val staticLayout: StaticLayout = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and above, multiline text is limited to 5 lines and single-line text
                // to 1, with overflow ellipsized at the end.
                StaticLayout.Builder.obtain(text, 0, text.length, textPaint, textWidth)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setMaxLines(if (multiline) 5 else 1)
                    .setEllipsize(TextUtils.TruncateAt.END)
                    .setIncludePad(false)
                    .build()
            } else {
                // This constructor gets the uncapped measured width and sets no line limit or
                // ellipsis.
                StaticLayout(text, textPaint, initialTextWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false)
            }

            // Bitmap dimensions must be at least 1 pixel
            val bitmap: Bitmap =
                Bitmap.createBitmap(
                    if (textWidth == 0) 1 else textWidth,
                    if (staticLayout.height == 0) 1 else staticLayout.height,
                    Bitmap.Config.ARGB_8888
                )
            // The canvas is backed by the bitmap, so the layout's drawing writes straight into its
            // pixels.
            val canvas = Canvas(bitmap)
            canvas.save()
            staticLayout.draw(canvas)
            canvas.restore()
            return bitmap
        }
    }
}
