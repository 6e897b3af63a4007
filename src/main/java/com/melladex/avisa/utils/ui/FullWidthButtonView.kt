/*
 * Builds a button-like row by inflating a layout into itself, then filling its text view from XML
 * attributes with a label and an optional left-hand drawable. The label can be replaced later
 * through setText.
 */
package com.melladex.avisa.utils.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.melladex.avisa.R

class FullWidthButtonView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    init {
        inflate(context, R.layout.button_with_drawable_full_width, this)
        val textView: TextView = findViewById(R.id.text)
        val attr = context.obtainStyledAttributes(attrs, R.styleable.FullWidthButtonView)
        textView.text = attr.getString(R.styleable.FullWidthButtonView_text)
        textView.setCompoundDrawablesWithIntrinsicBounds(
            attr.getDrawable(R.styleable.FullWidthButtonView_drawableLeft),
            null, null, null
        )
        // This runs only after both attributes are read, because the typed array must not be used
        // once it is recycled.
        attr.recycle()
    }

    fun setText(text: String) {
        findViewById<TextView>(R.id.text).text = text
    }
}
