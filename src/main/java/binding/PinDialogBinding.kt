/*
 * Only holds views that the caller has already found. @JvmField lets Java code read them as plain
 * fields, and getRoot hands back the ConstraintLayout the views live in.
 */
package binding

import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.netflix.mediaclient.ui.widget.NetflixTextView

/** The views of layout pin_dialog that the PIN dialog uses. */
class PinDialogBinding(
    private val rootView: ConstraintLayout,
    @JvmField val progressBar: ProgressBar,
    @JvmField val pinForgot: NetflixTextView,
    @JvmField val errorIcon: ImageView,
    @JvmField val pinInput: EditText,
    @JvmField val pinMessage: NetflixTextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
