/*
 * Runs the screen where a player creates a public game handle or edits an existing one. An
 * activity-scoped IdentityViewModel supplies the profile, suggested handles and availability and
 * save results through LiveData, and the fragment observes them in onCreateView. Each edit of the
 * input field goes through onHandleTextChanged. That method checks length and the view model's
 * regex locally and asks the view model for a network check only when those pass. The helper text,
 * input background and save button then move between the reset, available and error looks. Saving
 * calls viewModel.setHandle, and handleSetHandleResult either finishes the activity with RESULT_OK
 * or shows an error dialog and logs the failure.
 */
package com.netflix.mediaclient.ui.identity

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageButton
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.widget.addTextChangedListener
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.netflix.android.widgetry.utils.compose.ComposeViewOverlayManager
import com.netflix.cl.Logger
import com.netflix.cl.model.AppView
import com.netflix.cl.model.CommandValue
import com.netflix.cl.model.ErrorDetails
import com.netflix.cl.model.event.discrete.Selected
import com.netflix.cl.model.event.discrete.game.ErrorOccurred
import com.netflix.cl.model.game.ErrorType
import com.netflix.hawkins.consumer.tokens.Theme
import com.netflix.mediaclient.StatusCode
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile
import com.netflix.mediaclient.ui.NetflixActivity
import com.netflix.mediaclient.ui.NetflixFragment
import com.netflix.mediaclient.ui.identity.IdentityViewModel.HandleCheckError
import com.netflix.mediaclient.ui.identity.interstitial.InterstitialDialogFragment
import com.netflix.mediaclient.ui.widget.tooltip.HawkinsTooltip
import com.netflix.mediaclient.ui.widget.tooltip.showTooltip
import com.netflix.mediaclient.util.NetworkUtils
import com.netflix.mediaclient.util.StringUtils
import com.netflix.nfgsdk.R
import com.netflix.nfgsdk.databinding.IdentityFragmentBinding
import com.netflix.nfgsdk.internal.graphql.data.fragment.AlertFields
import com.netflix.nfgsdk.internal.playeridentity.network.CheckHandleAvailabilityRequest
import com.netflix.nfgsdk.internal.playeridentity.network.SetHandleRequest
import com.netflix.nfgsdk.internal.qoe.api.navigation.RenderCompletionReason
import app.lifecycle.ErrorStatuses
import reporting.ErrorEventLoggerImpl as ErrorEventLogger
import reporting.ErrorSender
import rendering.RenderCompletionHandler
import g6.HandleStatus
import kotlin.NoWhenBranchMatchedException
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class IdentityFragment : NetflixFragment() {
    private lateinit var binding: IdentityFragmentBinding
    private lateinit var viewModel: IdentityViewModel
    private lateinit var overlayManager: ComposeViewOverlayManager

    /**
     * Set by the text watcher before each check; onNetworkChange re-runs the check for the current
     * text only while this is true.
     */
    private var checkInProgress = false

    /**
     * Decides whether the profile observer may overwrite the input field; after recreation it
     * starts false, so the restored text is kept.
     */
    private var firstLoad = true

    /**
     * Delay before the loading view appears during an availability check, so checks faster than
     * one second never show it.
     */
    private val timeout = 1.seconds
    private val eventLogger: ErrorEventLogger = ErrorEventLogger()
    private val errorLogger: ErrorSender = ErrorSender(eventLogger)
    /**
     * Pending delayed task that reveals the loading view; it is cancelled when a result arrives or
     * the text changes again.
     */
    private var handleCheckJob: Job? = null
    /**
     * True when the profile had no handle on first load. It selects the create or edit mode passed
     * to setHandle and suggestHandle and the view logged by Learn more.
     */
    private var creatingNewHandle = false
    /**
     * Latest profile from the view model. It is used to skip the network check when the input
     * equals the current handle, ignoring case.
     */
    private var userProfile: UserProfile? = null

    companion object {
        fun newInstance(): IdentityFragment {
            return IdentityFragment()
        }

        const val TAG: String = ""

        /**
         * Lookup table for decode, left null until the first call and then reused by every later
         * call.
         */
        private var decodeTable: CharArray? = null

        /**
         * Builds the 32767-entry table on the first call. A running value off starts at 3 and
         * becomes (off + (off xor i) + 73) % 63 at each index, so every entry lies in 0..62. Each
         * output char is the input char xor-ed with the table entry at the same index, added to
         * the zero-filled output slot. The input therefore cannot be longer than the table.
         */
        internal fun decode(input: String): String {
            if (decodeTable == null) {
                val table = CharArray(32767)
                var off = 3
                for (i in 0 until 32767) {
                    off = (off + (off xor i) + 73) % 63
                    table[i] = off.toChar()
                }
                decodeTable = table
            }
            val t = decodeTable!!
            val chars = CharArray(input.length)
            val source = input.toCharArray()
            for (i in input.indices) {
                chars[i] = (chars[i].code + (source[i].code xor t[i].code)).toChar()
            }
            return String(chars)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = IdentityFragmentBinding.inflate(inflater, container, false)

        val activity = requireActivity()
        val factory = IdentityViewModelFactory()
        // The view model is scoped to the activity, not the fragment, so its state and pending
        // jobs survive recreation of this fragment's view.
        viewModel = ViewModelProvider(activity, factory).get(IdentityViewModel::class.java)
        overlayManager = ComposeViewOverlayManager(activity)

        // A null bundle means a fresh start; with a bundle, the text was already saved to the view
        // model in onSaveInstanceState.
        firstLoad = savedInstanceState == null

        viewModel.uiEvents.observe(viewLifecycleOwner) { event ->
            when (event) {
                is IdentityViewModel.Event.HandleAvailabilityResult -> {
                    // The result has arrived, so the delayed loading-view task must not fire. The
                    // status is mapped by ordinal: 1, 3 and 4 are shown as not available, 2, 6 and
                    // 7 hide the error text and 5 is an invalid character. Any ordinal above 7
                    // throws NoWhenBranchMatchedException.
                    handleCheckJob?.cancel()
                    event.status?.let { result ->
                        // Status ordinal 0 means the handle is available
                        val handleCheckError = when (result.status.ordinal) {
                            0 -> null
                            1, 3, 4 -> HandleCheckError.NOT_AVAILABLE
                            2, 6, 7 -> HandleCheckError.HIDE_ERROR
                            5 -> HandleCheckError.INVALID_CHAR
                            else -> throw NoWhenBranchMatchedException()
                        }
                        if (handleCheckError == null) {
                            showHandleAvailable()
                        } else {
                            showHandleCheckError(result, handleCheckError)
                        }
                    }
                }

                is IdentityViewModel.Event.SetHandleResult -> {
                    handleSetHandleResult(event.status)
                }

                else -> Unit
            }
        }

        // Can fire again whenever the profile LiveData emits. The first non-null emission fills
        // the field before the text watcher below is attached, so that initial fill does not start
        // a check.
        viewModel.profile.observe(viewLifecycleOwner) { profile ->
            userProfile = profile
            // When editing, the field is pre-filled with the full handle.
            if (profile != null) {
                if (firstLoad) {
                    firstLoad = false
                    // An empty or null handle puts the screen in create mode and asks for a
                    // suggestion at once; an existing handle puts it in edit mode and only enables
                    // the suggest button.
                    binding.handleInputField.setText(profile.fullHandle)
                    // Only request a suggested handle when the profile has none yet.
                    updateHelperPadding(profile.fullHandle.isNullOrEmpty(), false)
                    if (profile.fullHandle.isNullOrEmpty()) {
                        creatingNewHandle = true
                        viewModel.suggestHandle(false, true)
                    } else {
                        creatingNewHandle = false
                        viewModel.enableSuggestHandle()
                    }
                }
                // Button and title texts switch between create and manage wording on every
                // emission, not only the first.
                val buttonTextRes =
                    if (profile.fullHandle.isNullOrEmpty()) R.string.handle_creation_button_text
                    else R.string.manage_handle_save_button
                binding.handleCreationButton.text = getText(buttonTextRes)

                val titleTextRes =
                    if (profile.fullHandle.isNullOrEmpty()) R.string.create_game_handle_title
                    else R.string.manage_game_handle_title
                val title = getText(titleTextRes)
                binding.handleTitle.contentDescription = title
                binding.handleTitle.text = title
            }

            // Chosen from userProfile, which is also null when the emitted profile is null, so a
            // null profile gets the creation description.
            val descriptionTextRes =
                if (userProfile?.fullHandle.isNullOrEmpty()) R.string.handle_creation_description_text
                else R.string.handle_management_description_text
            // The profile name is HTML-escaped before it goes into the HTML string resource, so a
            // name containing characters such as < or & is shown literally and not parsed as
            // markup.
            binding.handleDesc.text = Html.fromHtml(
                getString(descriptionTextRes, TextUtils.htmlEncode(userProfile?.profileName ?: "")),
                Html.FROM_HTML_MODE_LEGACY
            )

            // change char counter + check handle upon user text input changes and change check status boolean
            // also changes the input and error backgrounds upon available/error statuses
            binding.handleInputField.addTextChangedListener(afterTextChanged = { editable ->
                checkInProgress = true
                onHandleTextChanged(editable.toString())
            })
            setupFocusListener()

            // attach learnmore click listener to interstitial screen which provides more info
            val avatarUrl = userProfile?.avatarUrl
            // Avatar and name are taken when this emission runs and are captured by the click
            // listener until the next emission replaces it.
            val profileName = userProfile?.profileName
            setupLearnMoreClick(avatarUrl, profileName)
        }
        // The profile request starts only after the profile observer above is registered.
        viewModel.fetchProfilesList()
        viewModel.suggestedHandle.observe(viewLifecycleOwner) { suggestedHandle ->
            if (suggestedHandle.isNotEmpty()) { // Set to the returned suggested handle
                // Setting the text fires the text watcher, so a suggested handle is
                // length-checked, regex-checked and availability-checked like typed input.
                binding.handleInputField.setText(suggestedHandle)
                updateHelperPadding(suggestedHandle.isEmpty(), binding.handleInputField.hasFocus())
            }
        }

        viewModel.showSuggestHandleTooltip.observe(viewLifecycleOwner) { shouldShow ->
            if (shouldShow == true) {
                try {
                    // The tooltip needs a laid-out anchor. If the button has not been measured
                    // yet, a one-shot global layout listener removes itself and shows the tooltip
                    // after the first layout.
                    binding.suggestHandleButton?.let { button ->
                        if (button.isLaidOut) {
                            showSuggestTooltip(button)
                        } else {
                            // Wait for the first layout before anchoring the tooltip
                            button.viewTreeObserver.addOnGlobalLayoutListener(
                                object : ViewTreeObserver.OnGlobalLayoutListener {
                                    override fun onGlobalLayout() {
                                        button.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                        showSuggestTooltip(button)
                                    }
                                }
                            )
                        }
                    }
                } catch (e: Exception) {
                    // A failure while showing the tooltip is reported as a tooltip error and does
                    // not break the screen.
                    errorLogger.report(
                        ErrorType.identity,
                        decode("") + e.message,
                        ErrorStatuses.TOOLTIP_ERROR,
                        false
                    )
                }

            }
        }

        binding.handleToolbar.setNavigationOnClickListener { this.activity?.onBackPressed() }

        binding.handleCreationButton.setOnClickListener {
            handleSetHandle()
        }

        val handleCounter = binding.handleTextInputLayout
        // Caps the input layout's counter at the view model's maxLength; longer text is still
        // accepted and is rejected in onHandleTextChanged.
        handleCounter.counterMaxLength = viewModel.maxLength

        val suggestHandleButton = binding.suggestHandleButton
        viewModel.suggestHandleState.observe(viewLifecycleOwner) { suggestHandleState ->
            updateSuggestButton(suggestHandleButton, suggestHandleState)
        }

        // Asks for a new suggestion using the current create or edit mode.
        suggestHandleButton.setOnClickListener {
            viewModel.suggestHandle(true, creatingNewHandle)
        }

        return binding.root
    }

    /**
     * Re-runs the check on the current text only while checkInProgress is set.
     */
    fun onNetworkChange() {
        if (checkInProgress) {
            onHandleTextChanged(binding.handleInputField.text.toString())
        }
    }

    /**
     * Pushes the current text to the view model before the state is saved, so the text is still
     * there when firstLoad is false after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        viewModel.updateEditTextFieldForStateRestore(binding.handleInputField.text.toString())
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reports that the screen rendered once its view exists; nothing is reported if the
        // fragment has no context.
        context?.let {
            RenderCompletionHandler.handle(it, RenderCompletionReason.Success)
        }
    }

    /**
     * Handle changes in text when an EditText character is added/removed. This is where the
     * check for availability call is made. Rules:
     * - empty, reset input
     * - > max count, error state
     * - < min count, error state
     * - invalid character, error state
     * - otherwise the handle is checked for availability
     * */
    fun onHandleTextChanged(
        inputText: String
    ) {
        // Updates the counter first, so the count also shows for text that fails validation.
        binding.handleTextCounter.text =
            this.getString(R.string.handle_character_counter, inputText.length.toString())

        // cancel previous call to check
        viewModel.cancelSuggestHandleJob()
        // A new keystroke makes any pending suggestion or availability request out of date, so
        // both are cancelled before the new text is judged.
        viewModel.cancelHandleAvailabilityCheck()

        // Branch order matters: 0 resets the field, then short and long text are rejected locally,
        // and only text within range reaches the regex and the network. For example, with
        // minLength 3 and maxLength 16, length 2 is too short, 17 is too long and 5 goes on to the
        // regex.
        when (inputText.length) {
            0 -> {
                viewModel.cancelHandleAvailabilityCheck()
                resetHandleInput()
            }

            in 1 until viewModel.minLength -> {
                // Each local rejection is wrapped in a ValidationError result carrying a CL error
                // code, so it is logged through the same start and end session calls as a server
                // result.
                viewModel.startValidateInputCLSession()
                val alertFields = viewModel.createAlertFieldsWithErrorCodeForCL(
                    StatusCode.HANDLE_TOO_SHORT.value.toString()
                )
                val status = CheckHandleAvailabilityRequest.Result(
                    HandleStatus.ValidationError,
                    alertFields
                )
                showHandleCheckError(status, HandleCheckError.TOO_SHORT_COUNT)
                viewModel.endValidateInputCLSession(status)
                checkInProgress = false
            }

            in (viewModel.maxLength + 1)..Int.MAX_VALUE -> {
                // The upper range runs to Int.MAX_VALUE, so every length above maxLength lands
                // here.
                val alertFields = viewModel.createAlertFieldsWithErrorCodeForCL(
                    StatusCode.HANDLE_TOO_LONG.value.toString()
                )
                val status = CheckHandleAvailabilityRequest.Result(
                    HandleStatus.ValidationError,
                    alertFields
                )
                viewModel.startValidateInputCLSession()
                showHandleCheckError(status, HandleCheckError.MAX_COUNT_EXCEEDED)
                viewModel.endValidateInputCLSession(status)
            }

            else -> {
                // Text that fails the regex gets the invalid-character error and never reaches the
                // network.
                if (!viewModel.regex.matches(inputText)) {
                    val alertFields = viewModel.createAlertFieldsWithErrorCodeForCL(
                        (-200).toString()
                    )
                    val status = CheckHandleAvailabilityRequest.Result(
                        HandleStatus.ValidationError,
                        alertFields
                    )
                    viewModel.startValidateInputCLSession()
                    showHandleCheckError(status, HandleCheckError.INVALID_CHAR)
                    viewModel.endValidateInputCLSession(status)
                } else {
                    // If the text equals the profile's current handle, ignoring case, it is shown
                    // as available without a request, so re-saving your own handle is allowed.
                    val existingFullHandle = userProfile?.fullHandle
                    if (existingFullHandle != null && existingFullHandle.equals(
                            inputText,
                            ignoreCase = true
                        )
                    ) {
                        showHandleAvailable()
                    } else {
                        // Resets to the neutral look, which also disables the save button, until
                        // the availability result arrives.
                        handleCheckJob?.cancel()
                        resetHandleInput()
                        // The task is tied to the view lifecycle, so it is dropped if the view is
                        // destroyed before the one-second delay ends.
                        handleCheckJob = viewLifecycleOwner.lifecycleScope.launch {
                            // Show the loading view when the check takes longer than the timeout
                            delay(timeout)
                            binding.loadingView?.visibility = View.VISIBLE
                        }
                        // The answer comes back as a HandleAvailabilityResult event handled in the
                        // uiEvents observer.
                        viewModel.checkHandleAvailability(inputText)
                    }
                }
            }
        }
        // Cleared on every path, including the local rejections and the empty reset.
        checkInProgress = false
    }

    /**
     * Updates the input padding when the input focus changes.
     * */
    private fun setupFocusListener() {
        // Reapplies the padding on each focus change, treating a null text like empty text.
        binding.handleInputField.setOnFocusChangeListener { _, hasFocus ->
            val text = binding.handleInputField.text
            updateHelperPadding(text?.length == 0, hasFocus)
        }
    }

    /**
     * Sets up navigation to an interstitial with an explanation of the handle
     * */
    private fun setupLearnMoreClick(avatarUrl: String?, profileName: String?) {
        // Logs the Learn more selection against the create or edit view, depending on
        // creatingNewHandle, and then opens the explanation dialog.
        binding.learnMoreButton.setOnClickListener {
            val event = Selected(
                AppView.learnMoreButton,
                if (creatingNewHandle) AppView.createPublicHandle else AppView.editPublicHandle,
                CommandValue.LearnMoreCommand,
                null
            )
            Logger.INSTANCE.logEvent(event)

            // Nothing is shown if the fragment is no longer attached to an activity.
            activity?.run {
                val interstitialFragment: InterstitialDialogFragment =
                    InterstitialDialogFragment.newInstance(avatarUrl, profileName)
                interstitialFragment.show(supportFragmentManager, decode(""))
            }
        }
    }

    /**
     * Use helper text for input hints
     * */
    private fun setHelperOrErrorText(message: String, isError: Boolean) {
        // The plain helper view always shows the message. The input layout shows it as helper text
        // or as error text, never both, so its error styling appears only when isError is true.
        binding.handleHelperText.text = message
        if (isError) {
            binding.handleTextInputLayout.helperText = null
            binding.handleTextInputLayout.error = message
        } else {
            binding.handleTextInputLayout.helperText = message
            binding.handleTextInputLayout.error = null
        }
    }

    /**
     * Update the input layout padding based on the input focus.
     * An empty, unfocused input gets more space at the bottom.
     * */
    private fun updateHelperPadding(empty: Boolean, hasFocus: Boolean) {
        // An empty field without focus gets 2dp top and 8dp bottom padding, and any other state
        // gets 8dp and 2dp. At density 2.0 these are 4px and 16px, or 16px and 4px, with 32px on
        // each side.
        val topDp = if (empty && !hasFocus) 2f else 8f
        val bottomDp = if (empty && !hasFocus) 8f else 2f
        // The conversion uses the system display metrics, not those of this fragment's context.
        val px = Resources.getSystem().displayMetrics
        binding.handleTextInputLayout.setPadding(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, px).toInt(),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topDp, px).toInt(),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, px).toInt(),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomDp, px).toInt()
        )
    }

    private fun showSuggestTooltip(
        anchor: View
    ) {
        // Shows the tooltip above the anchor in the light theme. Dismissing it tells the view
        // model the tooltip was shown.
        overlayManager.showTooltip(
            anchor,
            style = HawkinsTooltip.Style(
                theme = Theme.Light,
                position = HawkinsTooltip.Position.Top,
                cornerRadius = 4.dp,
                arrowOffset = 0.dp,
                horizontalOffset = 0.dp,
                verticalOffset = 0.dp,
                elevation = 0.dp
            ),
            onDismiss = {
                viewModel.suggestHandleTooltipShown()
            }
        ) {

            Text(
                text = "Use a suggested Public Handle",
                modifier = Modifier.padding(12.dp)
            )
        }
    }

    /**
     * Does nothing unless the host is a NetflixActivity, because the dialog is shown through that
     * activity.
     */
    private fun showAlertDialog(alertFields: AlertFields?) {
        if (activity !is NetflixActivity) return
        // Use the alert texts from the response, falling back to local strings.

        val title =
            alertFields?.title?.alertText()?.value ?: this.getString(R.string.handle_error_dialog_title)
        val messageBody =
            alertFields?.message?.alertText()?.value ?: this.getString(R.string.handle_error_dialog_message_generic)
        // The error code is parsed with toInt, which throws on text that is not a whole number.
        // Only -200, -201 and -202 add an error-code line.
        val messageNumberStatusCode: StatusCode? = when (alertFields?.errorCode?.toInt()) {
            -200 -> StatusCode.HANDLE_TOO_LONG
            -201 -> StatusCode.HANDLE_TOO_SHORT
            -202 -> StatusCode.HANDLE_REGEX_ERROR
            else -> null
        }
        // For example, code -201 gives the message body, a line separator and the error_code
        // string filled with the HANDLE_TOO_SHORT status code.
        val message = if (messageNumberStatusCode != null) {
            messageBody + StringUtils.lineSeparator + this.getString(
                R.string.error_code,
                messageNumberStatusCode.toString()
            )
        } else {
            messageBody
        }
        // The button label comes from the alert's action text when there is one and otherwise from
        // the local OK label.
        val buttonText =
            alertFields?.button?.action()?.alertText()?.value ?: this.getString(R.string.label_ok)

        (activity as NetflixActivity).displayServiceAgentDialog(
            title,
            message,
            buttonText,
            { onDialogDismissed() },
            true
        )
    }

    /**
     * Undoes the loading state set in handleSetHandle before branching. A null status therefore
     * only restores the button.
     */
    fun handleSetHandleResult(status: SetHandleRequest.Result?) {
        binding.handleCreationButton.isEnabled = true
        binding.loadingIndicator.visibility = View.GONE
        binding.handleCreationButton.textScaleX = 1f
        status?.let { setHandleResult ->
            // Status ordinals: 0 succeeded, 2 has no network, 6 and 7 are failed requests
            when (setHandleResult.status.ordinal) {
                // On success the activity is finished with RESULT_OK and an empty intent.
                0 -> {
                    val intent = Intent()
                    this.activity?.setResult(Activity.RESULT_OK, intent)
                    this.activity?.finish()
                }

                2 -> {
                    val title = getString(R.string.error_no_network_title)
                    val description = getString(R.string.error_no_network_message)
                    showNetworkErrorDialog(title, description)
                    errorLogger.report(
                        ErrorType.network,
                        decode(""),
                        ErrorStatuses.NO_NETWORK,
                        true
                    )
                }

                6, 7 -> {
                    val title = getString(R.string.error_login_failure_unknown_title)
                    val description = getString(R.string.error_login_failure_unknown_message)
                    showNetworkErrorDialog(title, description)
                    errorLogger.report(
                        ErrorType.network,
                        decode(""),
                        ErrorStatuses.REQUEST_FAILED,
                        true
                    )
                }

                else -> {
                    // Other failures show the server alert and log an ErrorOccurred event. The
                    // event uses the alert's error code, or "-1" when there is none, with the
                    // game-play session id.
                    showAlertDialog(setHandleResult.alertFields)
                    val errorCode =
                        setHandleResult.alertFields?.errorCode ?: (-1).toString()
                    val errorEvent = ErrorOccurred(
                        null,
                        ErrorType.network,
                        ErrorDetails(
                            errorCode,
                            errorCode,
                            true,
                            null,
                            arrayOf<String?>(decode(""))
                        ),
                        NetflixPlatformProvider.getGamePlaySessionId()
                    )
                    Logger.INSTANCE.logEvent(errorEvent)
                }
            }
        }
    }

    /**
     * The title falls back to the generic handle error title when null.
     */
    private fun showNetworkErrorDialog(title: String?, description: String) {
        val activity = this.activity as NetflixActivity
        val title = title ?: this.getString(R.string.handle_error_dialog_title)

        activity.displayServiceAgentDialog(title, description, { onErrorDialogDismissed() }, true)
    }

    private fun onErrorDialogDismissed() {

    }

    /**
     * Prefers the server's alert message. Without one, the error type picks a local string, with
     * maxLength or minLength filled in for the count errors.
     */
    private fun showHandleCheckError(
        status: CheckHandleAvailabilityRequest.Result,
        handleError: HandleCheckError
    ) {
        val helperText = status.alertFields?.message?.alertText()?.value ?: when (handleError) {
            HandleCheckError.INVALID_CHAR -> getString(R.string.handle_error_invalid_character)
            HandleCheckError.MAX_COUNT_EXCEEDED -> getString(
                R.string.handle_error_dialog_message_long,
                viewModel.maxLength
            )
            HandleCheckError.TOO_SHORT_COUNT -> getString(
                R.string.handle_error_dialog_message_short,
                viewModel.minLength
            )
            // HIDE_ERROR yields empty error text and skips the error background and color, and the
            // save button stays enabled.
            HandleCheckError.HIDE_ERROR -> ""
            else -> getString(R.string.handle_error_not_available)
        }

        setHelperOrErrorText(helperText, true)

        // Every other error disables the save button. The button only comes back through
        // showHandleAvailable or a HIDE_ERROR result.
        if (handleError != HandleCheckError.HIDE_ERROR) {
            binding.handleEntryContainer.setBackgroundResource(R.drawable.handle_input_error_background)
            binding.handleHelperText.setTextColor(
                this.resources.getColor(R.color.handle_input_text_border_error, null)
            )
            binding.handleCreationButton.isEnabled = false
        } else {
            binding.handleCreationButton.isEnabled = true
        }

        binding.loadingView?.visibility = View.GONE
    }

    private fun handleSetHandle() {
        val isNetworkAvailable = NetworkUtils.isNetworkAvailable(activity)
        // Without a network the request is skipped. A locally built NetworkError result goes
        // through handleSetHandleResult, so the UI is handled the same way as after a real
        // response.
        if (isNetworkAvailable) {
            val text = binding.handleInputField.text
            viewModel.setHandle(text.toString(), creatingNewHandle)
            binding.handleCreationButton.isEnabled = false
            binding.loadingIndicator.visibility = View.VISIBLE
            // A text scale of 0 hides the label while the loading indicator is visible;
            // handleSetHandleResult restores it to 1.
            binding.handleCreationButton.textScaleX = 0f
        } else {
            handleSetHandleResult(
                SetHandleRequest.Result(
                    HandleStatus.NetworkError,
                    null,
                    null
                )
            )
        }
    }

    /**
     * Sets the available look: helper text, background and color. It also hides the loading view
     * and enables saving.
     */
    fun showHandleAvailable() {
        val availableText = this.getString(R.string.handle_available_text)
        setHelperOrErrorText(availableText, false)
        binding.handleEntryContainer.setBackgroundResource(R.drawable.handle_input_available_background)
        binding.handleHelperText.setTextColor(
            this.resources.getColor(R.color.handle_input_text_border_available, null)
        )
        binding.loadingView?.visibility = View.GONE
        binding.handleCreationButton.isEnabled = true

    }

    /**
     * Neutral look for empty input or while a check is pending. The save button stays disabled
     * until a check succeeds.
     */
    fun resetHandleInput() {
        setHelperOrErrorText("", false)
        binding.handleHelperText.setTextColor(
            this.resources.getColor(R.color.primary_text_color, null)
        )
        binding.handleEntryContainer.setBackgroundResource(R.drawable.handle_input_text_background)
        binding.loadingView?.visibility = View.GONE
        binding.handleCreationButton.isEnabled = false
    }

    private fun onDialogDismissed() {

    }
}

/**
 * ENABLED shows an active button, DISABLED shows it greyed out, and a null or any other state
 * hides it completely.
 */
private fun updateSuggestButton(
    button: AppCompatImageButton,
    state: IdentityViewModel.SuggestHandleState?
) {
    when (state) {
        IdentityViewModel.SuggestHandleState.ENABLED -> {
            button.isEnabled = true
            button.visibility = View.VISIBLE
        }

        IdentityViewModel.SuggestHandleState.DISABLED -> {
            button.isEnabled = false
            button.visibility = View.VISIBLE
        }

        else -> {
            button.isEnabled = false
            button.visibility = View.GONE
        }
    }
}
