/*
 * Renders a string into a bitmap by laying it out with a StaticLayout. A TextPaint is configured
 * from an asset font and a colour resource, and the text is measured. The layout width is either
 * the full text width or, for multi-line text, capped at 80% of the screen width. The text is laid
 * out centred and drawn onto an ARGB_8888 bitmap as wide as the layout width and as tall as the
 * laid-out text.
 */
package com.melladex.resourcemodule.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.melladex.resourcemodule.R
import kotlin.math.ceil
import kotlin.math.min

class ComponentsUtils {

    companion object {
        fun createBitmapFromText(
            context: Context,
            text: String,
            color: Int = R.color.color_main_lateral_menu_background,
            typeface: String = "Verdana.ttf",
            textSize: Float,
            multiLine: Boolean = false,
            bold: Boolean = false
        ): Bitmap {
            val textPaint: TextPaint = TextPaint()
            // typeface is an asset path, and the font is loaded again on every call.
            textPaint.typeface = Typeface.createFromAsset(context.assets, typeface)
            textPaint.textSize = textSize
            textPaint.isFakeBoldText = bold
            textPaint.isAntiAlias = true
            textPaint.isSubpixelText = true
            // color is a colour resource id, resolved here to an ARGB value.
            textPaint.color = ContextCompat.getColor(context, color)
            textPaint.textAlign = Paint.Align.LEFT
            // Rounding up keeps the last fractional pixel of the glyphs from being clipped.
            val width = ceil(textPaint.measureText(text)).toInt()
            // Multiline text is limited to 80% of the screen width
            val pixels =
                context.resources.displayMetrics.widthPixels.times(0.80)
            val finalWidth: Int
            // On a 1080 px wide screen the cap is 864, so multi-line text measuring 1200 wraps at
            // 864 across up to 5 lines, while single-line text keeps 1200 and fits on one line.
            finalWidth = if (multiLine) {
                min(pixels.toInt(), width)
            } else {
                width
            }
            val textLayout: StaticLayout
            // Line limits and ellipsizing are set only through StaticLayout.Builder, which needs
            // API 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                textLayout =
                    StaticLayout.Builder.obtain(
                        text,
                        0,
                        text.length,
                        textPaint,
                        finalWidth
                    )
                        .setAlignment(Layout.Alignment.ALIGN_CENTER)
                        .setMaxLines(if (multiLine) 5 else 1)
                        .setEllipsize(TextUtils.TruncateAt.END)
                        .setIncludePad(false)
                        .build()
            } else {
                // This path lays out at the same width, with no line limit and no ellipsis.
                textLayout = StaticLayout(
                    text, textPaint, finalWidth,
                    Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false
                )
            }
            // Bitmap.createBitmap rejects zero sizes, so empty text falls back to a 1 px
            // dimension.
            val bitmap = Bitmap.createBitmap(
                if (finalWidth == 0) 1 else finalWidth,
                if (textLayout.height == 0) 1 else textLayout.height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            // Save and restore keep the canvas state unchanged around the draw, which renders from
            // the bitmap's top-left corner.
            canvas.save()
            textLayout.draw(canvas)
            canvas.restore()
            return bitmap
        }
    }
}
