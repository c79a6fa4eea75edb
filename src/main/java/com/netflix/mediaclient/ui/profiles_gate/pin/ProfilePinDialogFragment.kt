/*
 * Runs a dialog that asks for a profile PIN and hands it to an activity-scoped ProfilePinViewModel
 * for profile selection. newInstance stores the profile id in the arguments. onCreateView looks up
 * the views, reads that id back, obtains the view model, wires the input and forgot-PIN listeners,
 * then focuses the input. Callers drive the dialog's state through showProgress and handlePinError
 * while a selection runs. Dismissal hides the keyboard and cancels any pending selection.
 */
package com.netflix.mediaclient.ui.profiles_gate.pin

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import binding.PinDialogBinding
import com.netflix.cl.model.game.ErrorType
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.ui.widget.NetflixTextView
import com.netflix.nfgsdk.R
import reporting.ErrorEventLoggerImpl
import reporting.ErrorSender

class ProfilePinDialogFragment : AppCompatDialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the individual view fields below are
     * copied from it.
     */
    private var binding: PinDialogBinding? = null
    private var progressBar: ProgressBar? = null
    private var pinInput: EditText? = null
    private var errorIcon: ImageView? = null
    private var pinMessageView: NetflixTextView? = null

    private var viewModel: ProfilePinViewModel? = null
    private var profileId: String? = null

    private var progressVisible = false

    /**
     * Used only by handlePinError to log failed PIN attempts.
     */
    private val errorReporter = ErrorSender(ErrorEventLoggerImpl())

    companion object {
        const val TAG = ""

        private val forgotPinUriPrefix = ProfilePinRepository.decryptString("")

        // Assigned by initKeys from the companion init block, so it is set before newInstance
        // first reads it.
        private lateinit var profileIdKey: String

        // Keeping the id in the arguments Bundle lets it survive fragment recreation, where
        // constructor parameters would be lost.
        fun newInstance(profileId: String) = ProfilePinDialogFragment().apply {
            arguments = Bundle().apply {
                putString(profileIdKey, profileId)
            }
        }

        // Does nothing when focus was lost or the fragment has no activity, because imm is then
        // null.
        private fun showKeyboardIfFocused(
            hasFocus: Boolean,
            fragment: ProfilePinDialogFragment,
            editText: EditText,
        ) {
            if (hasFocus) {
                val imm = fragment.activity?.let {
                    it.getSystemService(InputMethodManager::class.java)
                }
                imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
            }
        }

        private fun onPinFocusChanged(
            editText: EditText,
            fragment: ProfilePinDialogFragment,
            view: View?,
            hasFocus: Boolean
        ) {
            // The keyboard request is posted to the input's queue 100 ms later instead of running
            // inside the focus callback; hasFocus is captured at the time of the callback.
            editText.postDelayed({
                showKeyboardIfFocused(
                    hasFocus,
                    fragment,
                    editText
                )
            }, 100)
        }

        private fun onForgotPinClicked(fragment: ProfilePinDialogFragment, view: View?) {
            val uri = Uri.parse("$forgotPinUriPrefix${fragment.profileId}")
            val intent = Intent(ProfilePinRepository.decryptString(""), uri)
            val activity = fragment.activity
            // The activity starts only if something can resolve the intent. If nothing resolves
            // it, or the fragment is detached, the click is silently ignored.
            if (activity?.packageManager?.let { intent.resolveActivity(it) } != null) {
                fragment.startActivity(intent)
            }
        }

        init {
            initKeys(false)
        }

        // Both branches end with profileIdKey assigned; rebind only adds an earlier pass through
        // the same assignment.
        fun initKeys(rebind: Boolean) {
            if (rebind) {
                initKeys(false)
            }
            profileIdKey = ProfilePinRepository.decryptString("")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.pin_dialog, container, false)
        // Looks up every bound view; a missing one fails with its resource name.
        var missingViewId = R.id.dialog_pin_progress_spinner
        val spinner = ViewBindings.findChildViewById<ProgressBar>(view, missingViewId)
        if (spinner != null) {
            // missingViewId is updated before each lookup, so the failure path reports the exact
            // view that was not found.
            missingViewId = R.id.pin_forgot
            val forgotView = ViewBindings.findChildViewById<NetflixTextView>(view, missingViewId)
            if (forgotView != null) {
                missingViewId = R.id.pin_ic_input_error
                val errorIconView = ViewBindings.findChildViewById<ImageView>(view, missingViewId)
                if (errorIconView != null) {
                    missingViewId = R.id.pin_input
                    val input = ViewBindings.findChildViewById<EditText>(view, missingViewId)
                    if (input != null) {
                        missingViewId = R.id.pin_message
                        val messageView = ViewBindings.findChildViewById<NetflixTextView>(view, missingViewId)
                        if (messageView != null) {
                            val binding = PinDialogBinding(
                                view as ConstraintLayout,
                                spinner,
                                forgotView,
                                errorIconView,
                                input,
                                messageView
                            )
                            this.binding = binding
                            profileId = arguments?.getString(ProfilePinRepository.decryptString(""))

                            // The view model is scoped to the activity, so its state is shared
                            // with the host. If the fragment has no activity here, viewModel stays
                            // null and submitted PINs are dropped.
                            activity?.let { viewModel = ViewModelProvider(it, ProfilePinViewModelFactory()).get(ProfilePinViewModel::class.java)}

                            pinInput = binding.pinInput
                            progressBar = binding.progressBar
                            errorIcon = binding.errorIcon
                            pinMessageView = binding.pinMessage
                            binding.pinForgot.setOnClickListener { onForgotPinClicked(this, it) }
                            // Listeners are attached before focusPinInput, so the first keystroke
                            // already clears any error icon.
                            initEditTextListeners()
                            focusPinInput()
                            return binding.root
                        }
                    }
                }
            }
        }
        // Reached only when one of the nested lookups above returned null.
        val resourceName = view.resources.getResourceName(missingViewId)
        throw NullPointerException(ProfilePinRepository.decryptString("") + resourceName)
    }

    private fun initEditTextListeners() {
        pinInput?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returning false lets the default editor action run. For example, "123" is not
                // submitted, while "1234" goes to processUserInputPin.
                val pin = v?.text?.toString() ?: return false
                if (!longEnoughToManuallySubmit(pin.length)) {
                    return false
                }
                processUserInputPin(pin)
                return true
            }
        })
        pinInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Any edit hides the error icon, so a previous failure's marker disappears as soon as
            // the user types again.
            override fun afterTextChanged(s: Editable?) {
                showErrorIcon(false)
            }
        })
    }

    private fun longEnoughToManuallySubmit(length: Int): Boolean {
        return length >= 4
    }

    private fun processUserInputPin(pin: String) {
        // Nothing is sent if either the profile id or the view model is missing.
        profileId?.let { viewModel?.selectProfile(it, pin) }
    }

    private fun showErrorIcon(show: Boolean) {
        errorIcon?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * If the input already has focus, the keyboard is shown at once. Otherwise a focus listener is
     * installed, replacing any earlier one, and focus is requested; the keyboard then appears 100
     * ms after focus arrives.
     */
    private fun focusPinInput() {
        pinInput?.let {
            if (it.isFocused) {
                val imm = activity?.let { activity ->
                    activity.getSystemService(InputMethodManager::class.java)
                }
                imm?.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT)
            } else {
                it.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                    onPinFocusChanged(
                        it,
                        this,
                        view,
                        hasFocus
                    )
                }
                it.requestFocus()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        pinInput?.let {
            val imm = activity?.let { activity ->
                activity.getSystemService(InputMethodManager::class.java)
            }
            // Uses the input's window token because the soft keyboard belongs to the dialog
            // window. HIDE_IMPLICIT_ONLY leaves a keyboard the user opened explicitly.
            imm?.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)
        }
        // Tells the view model to stop any selection still in flight before the dialog goes away.
        viewModel?.cancelPinSelection()
        super.onDismiss(dialog)
    }

    fun showProgress(showProgress: Boolean) {
        progressVisible = showProgress

        progressBar?.visibility = if (showProgress) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE keeps the input's space in the layout, so the dialog does not
        // resize while the spinner shows.
        pinInput?.visibility = if (showProgress) View.INVISIBLE else View.VISIBLE
    }

    fun handlePinError(status: Status) {
        // Clearing the text fires the TextWatcher, which hides the error icon. The icon is
        // therefore made visible only afterwards.
        pinInput?.text?.clear()
        pinInput?.isEnabled = true

        pinMessageView?.setText(R.string.label_pin_error)
        errorIcon?.visibility = View.VISIBLE
        showProgress(false)
        focusPinInput()

        // A null status message is reported as an empty string.
        errorReporter.report(
            ErrorType.identity,
            status.message ?: "",
            status,
            true
        )
    }
}
