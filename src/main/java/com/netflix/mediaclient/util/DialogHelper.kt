/*
 * One guarded call: the dialog's own context is checked before show() runs.
 */
package com.netflix.mediaclient.util

import android.app.Dialog

/** Shows a dialog unless its activity is already going away. */
object DialogHelper {
    fun show(dialog: Dialog) {
        if (!ContextUtils.isActivityGone(dialog.context)) dialog.show()
    }
}
