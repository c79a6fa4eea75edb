// Stand-in for androidx.legacy's Space (legacy-support-core-ui is not served), which the material library's
// TextInputLayout puts between its helper text and its counter: an invisible view that only takes room.
package androidx.legacy.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

class Space @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {
    init {
        if (visibility == VISIBLE) visibility = INVISIBLE
    }

    override fun draw(canvas: Canvas) = Unit

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(size(suggestedMinimumWidth, widthMeasureSpec), size(suggestedMinimumHeight, heightMeasureSpec))
    }

    // Its own minimum size, at most what an AT_MOST spec allows, or exactly what an EXACTLY spec says.
    private fun size(size: Int, measureSpec: Int): Int {
        val specSize = MeasureSpec.getSize(measureSpec)
        return when (MeasureSpec.getMode(measureSpec)) {
            MeasureSpec.AT_MOST -> minOf(size, specSize)
            MeasureSpec.EXACTLY -> specSize
            else -> size
        }
    }
}
