/*
 * Sets up Calligraphy through ViewPump so inflated views default to Verdana, and builds text from
 * two joined parts where one part uses another font. setupDefaultCustomFonts has to run before the
 * views it should affect are inflated. setMultipleTypefaceToText loads its font from the app
 * assets and can also fill a TextView directly.
 */
package com.melladex.resourcemodule.utils

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.widget.TextView
import com.melladex.resourcemodule.R
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan
import io.github.inflationx.calligraphy3.TypefaceUtils
import io.github.inflationx.viewpump.ViewPump

class FontUtils {
    companion object{
        fun setupDefaultCustomFonts() {
            // The fontPath attribute lets a layout name its own font instead of the Verdana
            // default.
            ViewPump.init(
                ViewPump.builder()
                    .addInterceptor(
                        CalligraphyInterceptor(
                            CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Verdana.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()
                        )
                    )
                    .build()
            )
        }

        fun setMultipleTypefaceToText(
            context: Context,
            first: String,
            second: String,
            into: TextView?,
            fontPath: String = "fonts/VerdanaItalic.ttf",
            inverse: Boolean = false
        ): SpannableStringBuilder {
            val spannableBuilder = SpannableStringBuilder()
            spannableBuilder.append(first)
                .append(second)

            val typefaceSpan = CalligraphyTypefaceSpan(
                TypefaceUtils.load(context.assets, fontPath)
            )
            // By default the span covers the second part, otherwise the first: with first "Due "
            // and second "10:30" it covers 4 to 9, or 0 to 4 when inverse. Exclusive bounds keep
            // text typed at either edge out of the span.
            if (inverse) spannableBuilder.setSpan(
                typefaceSpan,
                0,
                first.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            ) else spannableBuilder.setSpan(
                typefaceSpan,
                first.length,
                first.length + second.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            into?.setText(spannableBuilder, TextView.BufferType.SPANNABLE)
            return spannableBuilder
        }
    }

}
