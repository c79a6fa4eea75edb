package com.netflix.mediaclient.ui.widget

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.locale.LocaleDirection
import com.netflix.nfgsdk.R
import java.util.Locale
import app.logging.TaggedLogger

/**
 * TextView that adds extra line spacing to multi-line text, adds an offset to text sizes
 * given in SP units and prepends an RTL mark to text in RTL locales.
 */
open class NetflixTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = R.attr.netflixTextViewStyle) : AppCompatTextView(context, attrs, defStyleAttr) {
    private val extraTextSp = resources.getInteger(R.integer.netflix_text_view_extra_text_sp)
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (lineCount > 1) {
            val extraLineHeight = resources.getDimensionPixelOffset(
                    R.dimen.netflix_text_view_extra_line_height)
            if (extraLineHeight != 0) {
                // Only raise the line spacing while it is still below the extra line height.
                if (lineSpacingMultiplier < MIN_LINE_HEIGHT
                        && lineSpacingExtra < 2 * extraLineHeight) {
                    setLineSpacing(extraLineHeight.toFloat(),
                            MIN_LINE_HEIGHT)
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        var result = text
        if (result != null) {
            // Check for an RTL locale
            if ( LocaleDirection.isRtl(Locale.getDefault()) && LocaleDirection.isRtl(Locale.getDefault())) {
                // Prepend the unicode RTL character U+200F.
                result = SpannableStringBuilder().append('\u200F').append(text)
            }
        }

        super.setText(result, type)
    }

    companion object : TaggedLogger(AspectRatioMeasure.decodeString("")) {
        const val MIN_LINE_HEIGHT = 1.1f
        val DEBUG_COLOR_TEXT_IF_MODIFIED = false
    }

    /*
     * Ads an offset to the text size when the text size is known to be in
     * SP units.
     */
    override fun setTextSize(unit:Int, size:Float) {
        val sizeExtra = if (unit == TypedValue.COMPLEX_UNIT_SP) {
            size + extraTextSp
        } else {
            size
        }
        super.setTextSize(unit, sizeExtra)
    }
}
