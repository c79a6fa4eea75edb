/*
 * Processes the result of an authentication check and reports it. handleAuthResult first saves the
 * session id, and the renewal interval when present, into shared preferences, then passes the
 * result's message to the UserAgent's token-renewed callback. It then takes one of three branches.
 * A game-limit failure starts the game-limit flow; a mapped action error leads to a profile gate,
 * a logout or an error screen; otherwise a success event is logged. Both failure branches log
 * AuthCheckFailed and ErrorOccurred events under the current session id, and UI flows run as
 * fire-and-forget coroutines through launchIo.
 */
package app.auth2;

import android.content.Context;

import com.netflix.cl.Logger;
import com.netflix.cl.model.ErrorDetails;
import com.netflix.cl.model.event.discrete.game.AuthCheckFailed;
import com.netflix.cl.model.event.discrete.game.AuthCheckSucceeded;
import com.netflix.cl.model.event.discrete.game.ErrorOccurred;
import com.netflix.cl.model.game.ErrorType;
import com.netflix.mediaclient.StatusCode;
import com.netflix.mediaclient.android.app.Status;
import com.netflix.mediaclient.service.user.UserAgent;
import com.netflix.mediaclient.ui.api.ProfileGateReason;
import com.netflix.mediaclient.util.SharedPrefsUtils;
import com.netflix.nfgsdk.internal.PlatformClientContext;

import java.util.function.Function;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import app.agent.AgentManager;
import app.lifecycle.FlaggedStatusException;
import app.signin.StatusMapper;
import app.status.ActionMessage;
import app.status.FailureInfo;
import app.status.ServiceResult;

public final class AuthCheckReporter {
    static String sessionKey;
    static String durationKey;
    static String enabledKey;
    static String errorCodeA;
    static String errorCodeB;
    static String errorCodeC;

    public final PlatformClientContext clientContext;
    public final UserAgent userAgent;
    /**
     * Supplies the session id attached to every auth event logged here.
     */
    public final SessionState sessionIdSource;
    public final Context context;
    /**
     * Read from shared preferences once in the constructor; handleAuthResult never consults it.
     */
    public boolean enabled;
    public final DurationStore durationStore;
    public final StringProvider stateHolder;

    static {
        initKeys(false);
    }

    /**
     * True runs the false path first and then repeats the assignments. The keys come from
     * TextCodec.Companion.xorDecode, and errorCodeA to errorCodeC are the reason strings matched
     * in handleAuthResult.
     */
    public static void initKeys(boolean reinitialize) {
        if (reinitialize) {
            initKeys(false);
        }
        String s = "";

        s = TextCodec.Companion.xorDecode(s);
        AuthCheckReporter.sessionKey = s;

        s = "";
        s = TextCodec.Companion.xorDecode(s);
        AuthCheckReporter.durationKey = s;

        s = "";
        s = TextCodec.Companion.xorDecode(s);
        AuthCheckReporter.enabledKey = s;

        s = "";
        s = TextCodec.Companion.xorDecode(s);
        AuthCheckReporter.errorCodeA = s;

        s = "";
        s = TextCodec.Companion.xorDecode(s);
        AuthCheckReporter.errorCodeB = s;

        s = "";
        s = TextCodec.Companion.xorDecode(s);
        AuthCheckReporter.errorCodeC = s;
    }

    /**
     * durationStore and stateHolder arrive as AppContextHolder and TextCodec but are stored as
     * DurationStore and StringProvider. handleAuthResult casts them back to reach getAppContext.
     * The UserAgent is fetched from agentManager by class and cast.
     */
    public AuthCheckReporter(AgentManager agentManager, PlatformClientContext context,
            AppContextHolder durationStore, SessionState sessionState,
            TextCodec stateHolder) {
        this.clientContext = context;
        this.context = context.getContext();
        this.userAgent = (UserAgent) agentManager.getAgent(UserAgent.class);
        this.durationStore = durationStore;
        boolean enabledPref = SharedPrefsUtils.getBooleanPref(this.context, AuthCheckReporter.enabledKey);
        this.enabled = enabledPref;
        this.sessionIdSource = sessionState;
        this.stateHolder = stateHolder;
    }

    /**
     * Preferences and the token callback are updated before any failure check, so they take effect
     * even when the check failed.
     */
    public final void handleAuthResult(ServiceResult verifiedLaunch) {
        String sessionId = verifiedLaunch.detail;
        Context ctx = ((TextCodec) this.stateHolder).getAppContext();
        SharedPrefsUtils.setStringPref(ctx, AuthCheckReporter.sessionKey, sessionId);
        // longValue truncates toward zero, so 3599.9 is stored as 3599. A null ratio writes
        // nothing and leaves any earlier stored interval in place.
        Double renewalInterval = verifiedLaunch.ratio;
        if (renewalInterval != null) {
            DurationStore store = this.durationStore;
            long interval = renewalInterval.longValue();
            SharedPrefsUtils.setLongPref(
                    ((AppContextHolder) store).getAppContext(), AuthCheckReporter.durationKey, interval);
        }

        UserAgent ua = this.userAgent;
        ua.onGamerAccessTokenRenewed(verifiedLaunch.message);

        // A present FailureInfo takes priority: this branch returns, so handler is never examined.
        FailureInfo failure = verifiedLaunch.cipher;
        if (failure != null) {
            FlaggedStatusException statusException;
            String reason = failure.getReason();
            String failureMessage = verifiedLaunch.cipher.getLocalizedMessage();
            // Unknown or missing reasons fall back to the generic game limit status.
            int reasonIndex = -1;
            if (reason != null) {
                // Switching on hashCode and then confirming with equals maps the reason to an
                // index. A hash match whose text differs still leaves the index at -1.
                switch (reason.hashCode()) {
                    case 1588512856: {
                        if (reason.equals(AuthCheckReporter.errorCodeC)) {
                            reasonIndex = 1;
                        }
                        break;
                    }
                    case 913627777: {
                        if (reason.equals(AuthCheckReporter.errorCodeB)) {
                            reasonIndex = 0;
                        }
                        break;
                    }
                    case 1848062377: {
                        if (reason.equals(AuthCheckReporter.errorCodeA)) {
                            reasonIndex = 2;
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }

            // Index 0 comes from errorCodeB and gives GAME_LIMIT_REASON_B; index 1 comes from
            // errorCodeC and gives GAME_LIMIT_REASON_C; index 2 comes from errorCodeA and gives
            // GAME_LIMIT_REASON_A.
            switch (reasonIndex) {
                case 0: {
                    statusException = new FlaggedStatusException(StatusCode.GAME_LIMIT_REASON_B);
                    break;
                }
                case 2: {
                    statusException = new FlaggedStatusException(StatusCode.GAME_LIMIT_REASON_A);
                    break;
                }
                case 1: {
                    statusException = new FlaggedStatusException(StatusCode.GAME_LIMIT_REASON_C);
                    break;
                }
                default: {
                    statusException = new FlaggedStatusException(StatusCode.GAME_LIMIT_EXCEEDED);
                    break;
                }
            }

            // Only a non-null localized message replaces the exception's message and sets flagged.
            // Otherwise the exception keeps whatever its constructor set.
            if (failureMessage != null) {
                statusException.message = failureMessage;
                statusException.flagged = true;
            }

            // Copied into a final local so the anonymous Function can capture it.
            final Status status = statusException;
            // The flow is launched asynchronously, so the events below may be logged before it
            // runs.
            AuthCheckReporter.launchIo(new Function() {
                @Override
                public Object apply(Object continuation) {
                    return clientContext.getFlowCoordinator()
                            .completeOnGameLimitExceededFlow(status, (Continuation) continuation);
                }
            });

            String failedSessionId = this.sessionIdSource.getSessionId();
            // The same details feed the ErrorOccurred event, which is logged after AuthCheckFailed
            // under the same session id.
            ErrorDetails details = new ErrorDetails(statusException.message, statusException.statusCode.toString(), Boolean.TRUE, null, null);
            Logger instance = Logger.INSTANCE;
            AuthCheckFailed evt = new AuthCheckFailed(failedSessionId);
            instance.logEvent(evt);
            ErrorOccurred errEvt = new ErrorOccurred(null, ErrorType.identity, details, failedSessionId);
            instance.logEvent(errEvt);
            return;
        }

        ActionMessage actionMessage = verifiedLaunch.handler;
        if (actionMessage != null) {
            String action = actionMessage.getAction();
            String actionText = verifiedLaunch.handler.getLocalizedMessage();
            // StatusMapper turns the action key and its localized text into a status. That
            // status's statusCode chooses the follow-up below.
            FlaggedStatusException mappedStatus = StatusMapper.INSTANCE.errorFromKey(action, actionText);
            Status errorStatus = mappedStatus;
            Logger instance = Logger.INSTANCE;
            String sessionId2 = this.sessionIdSource.getSessionId();
            ErrorDetails details = new ErrorDetails(mappedStatus.message, mappedStatus.statusCode.toString(), Boolean.TRUE, null, null);

            AuthCheckFailed failedEvt = new AuthCheckFailed(sessionId2);
            instance.logEvent(failedEvt);
            ErrorOccurred errorEvt = new ErrorOccurred(null, ErrorType.identity, details, sessionId2);
            instance.logEvent(errorEvt);

            StatusCode code = mappedStatus.statusCode;
            // ProfileKeyErrorOther asks for profile reselection through the profile gate.
            // ProfileKeyError1 and ProfileKeyError2 log the user out with AUTH_CHECK_FAILED. Every
            // other code opens the error activity for the mapped status.
            switch (code) {
                case ProfileKeyErrorOther: {
                    ProfileGateReason gateReason = ProfileGateReason.checkAccessProfileReselectionRequired;
                    AuthCheckReporter.launchIo(new Function() {
                        @Override
                        public Object apply(Object continuation) {
                            return clientContext.getFlowCoordinator()
                                    .completeShowProfileGateFlow(gateReason, (Continuation) continuation);
                        }
                    });
                    break;
                }
                case ProfileKeyError1:
                case ProfileKeyError2: {
                    UserAgent.LogoutReason logoutReason = UserAgent.LogoutReason.AUTH_CHECK_FAILED;
                    // Called directly on the calling thread, unlike the two flows that go through
                    // launchIo.
                    userAgent.requestNgpAccessLogout(logoutReason, null);
                    break;
                }
                default: {
                    AuthCheckReporter.launchIo(new Function() {
                        @Override
                        public Object apply(Object continuation) {
                            return clientContext.getFlowCoordinator()
                                    .completeErrorActivityForStatusFlow(errorStatus, (Continuation) continuation);
                        }
                    });
                }
            }
        } else {
            // With neither a failure nor a handler, the check counts as a success: only the
            // success event is logged and no flow is started.
            String sessionId3 = this.sessionIdSource.getSessionId();
            AuthCheckSucceeded succeeded = new AuthCheckSucceeded(sessionId3);
            Logger.INSTANCE.logEvent(succeeded);
        }
    }

    // Runs the given suspend call on the IO dispatcher.
    public static void launchIo(Function wrapper) {
        // GlobalScope ties the job to no lifecycle, and the returned Job is discarded, so callers
        // cannot wait for or cancel it. The Function2 ignores its scope argument and hands the
        // coroutine's continuation to wrapper.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new Function2() {
            @Override
            public Object invoke(Object scope, Object continuation) {
                return wrapper.apply(continuation);
            }
        });
    }
}
