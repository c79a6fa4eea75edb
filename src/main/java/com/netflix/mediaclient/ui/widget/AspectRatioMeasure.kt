/*
 * Sizes a view so its width and height follow a width-to-height ratio, and maps strings through a
 * shared character table. Spec holds two packed measure specs that updateMeasureSpec reads and
 * overwrites in place, so a caller fills it from its own measure specs and measures with the
 * results. decodeString builds the key table on its first call and reuses it on every later call.
 */
package com.netflix.mediaclient.ui.widget

import android.view.View
import android.view.ViewGroup

object AspectRatioMeasure {
    class Spec {
        var width = 0
        var height = 0
    }
    fun updateMeasureSpec(spec: Spec, aspectRatio: Float?,
        layoutParams: ViewGroup.LayoutParams?, widthPadding: Int,
        heightPadding: Int) {
        // A missing, zero or negative ratio, or missing layout params, leaves both specs
        // untouched.
        if (aspectRatio == null || aspectRatio <= 0 || layoutParams == null) {
            return
        }
        // Height is checked first, so when both dimensions are 0 or WRAP_CONTENT only the height
        // is derived. Example: width spec size 300, widthPadding 20, ratio 2, heightPadding 10
        // gives h = 280 / 2 + 10 = 150, which resolveSize bounds by the incoming height spec
        // before it is made EXACTLY.
        if (layoutParams.height == 0 || layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            val w = (View.MeasureSpec.getSize(spec.width) - widthPadding).toFloat()
            val h = (w / aspectRatio + heightPadding).toInt()
            spec.height = View.MeasureSpec.makeMeasureSpec(
                    View.resolveSize(h, spec.height), View.MeasureSpec.EXACTLY)
        } else if (layoutParams.width == 0 || layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Reached only when the height is fixed, so the width follows from the height spec's
            // size.
            val h = (View.MeasureSpec.getSize(spec.height) - heightPadding).toFloat()
            val w = (aspectRatio * h + widthPadding).toInt()
            spec.width = View.MeasureSpec.makeMeasureSpec(
                   View.resolveSize(w, spec.width), View.MeasureSpec.EXACTLY)
        }
    }

    @JvmField
    var xorKeyTable: CharArray? = null

    @JvmStatic
    fun decodeString(str: String) : String {
        // The key table is built once, on first use
        if (null == xorKeyTable) {
            xorKeyTable = CharArray(32767).apply {
                var v = 3
                forEachIndexed { idx, _ ->
                    v = (v + (idx xor v) + 0x37) % 63
                    set(idx, (v).toChar())
                }
            }
        }
        return String(CharArray(str.length).apply {
            for (i in str.indices) {
                set(i, (get(i).code + (str.toCharArray()[i].code xor xorKeyTable!![i].code)).toChar())
            }
        })
    }
}
