/*
 * Runs the session lifecycle agent. On start it reads stored device id, user id and token from
 * shared preferences, may open a development-type Logger session recorded in SessionRegistry, and
 * then builds a SessionController and a PlaybackMonitor that share one SessionState. After that,
 * player access events start or stop the monitor's session when profile activation changes, and
 * they can zero the collected timing. fetchProfileToken runs only after doStart has created the
 * controller, and only for a logged-in user. The companion fills every message, key and tag string
 * through TextCodec.xorDecode when the class is first used.
 */
package app.auth2

import app.agent.AgentManager
import app.agent.BaseAgent
import app.lifecycle.ErrorStatuses
import app.signin.ProfileFetcher
import app.status.StatusListener
import com.netflix.cl.Logger
import com.netflix.cl.model.event.session.action.pft.RunTest
import com.netflix.cl.model.pft.RunType
import com.netflix.cl.model.pft.SourceCodeReference
import com.netflix.games.player.access.PlayerAccessEvent
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile
import com.netflix.mediaclient.util.SharedPrefsUtils
import com.netflix.nfgsdk.internal.PlatformClientContext
import kotlinx.coroutines.launch

/**
 * Agent that manages the user session lifecycle.
 */
class SessionTracker(
    clientContext: PlatformClientContext,
    dependencies: List<String>,
) : BaseAgent(clientContext, dependencies), SessionCallback {

    /**
     * Null until doStart assigns it; while it is null, fetchProfileToken returns at once.
     */
    var sessionController: SessionController? = null
    /**
     * Null until doStart assigns it; while it is null, onPlayerAccessChanged does nothing and
     * currentSessionId returns null.
     */
    var sessionHandler: PlaybackMonitor? = null

    override fun getAgentName(): String = Companion.agentName

    override fun onNetflixUiShown() {
    }

    override fun onNetflixUiHidden() {
    }

    /**
     * Acts only on changes in activation, comparing the stored flag with a fresh query. For
     * example, true to false stops a started session, and false to true starts an idle one. When
     * the state is unchanged, no start or stop happens. The reset check runs in every case except
     * true to false.
     */
    override fun onPlayerAccessChanged(accessEvent: PlayerAccessEvent) {
        val handler = sessionHandler ?: return
        val wasActivated = handler.profileActivated
        // The fresh value is stored back so that the next event compares against it.
        handler.profileActivated = handler.profileProvider.isCurrentProfileActivated()
        Log.infoFormat(accessTag, stateChangeMessage, wasActivated, handler.profileActivated)
        if (wasActivated && !handler.profileActivated) {
            Log.info(accessTag, stopSessionMessage)
            // The started flag guards against stopping a session that is not running, and the
            // check before startSession guards against starting one twice.
            if (handler.started.get()) {
                handler.stopSession(deactivateAction)
            }
        } else {
            if (!wasActivated && handler.profileActivated) {
                Log.info(accessTag, reactivateMessage)
                if (!handler.started.get()) {
                    handler.startSession(activateAction)
                }
            }
            // Clears the collected session timing when the access event requires it
            if (PlaybackMonitor.shouldResetSession(accessEvent)) {
                val state = handler.sessionState
                Log.info(resetTag, resetMessage)
                state.startTime = 0L
                state.elapsedTime = 0L
                // The tracker lives inside the same SessionState that doStart also handed to the
                // SessionController, so the controller sees these cleared values too.
                val tracker = state.tracker
                tracker.lastValue = null
                tracker.lastTimestamp = 0L
            }
        }
    }

    /**
     * The order matters here. The controller and handler must exist before fetchProfileToken is
     * called, because that method returns early while sessionController is null.
     */
    override fun doStart() {
        val ctx = clientContext.getContext()
        Log.info(logTag, startMessage)
        var deviceId: String? = SharedPrefsUtils.getStringPref(ctx,
            deviceIdKey, null)
        var userId: String? = SharedPrefsUtils.getStringPref(ctx,
            userIdKey, null)
        // SessionRegistry.sessionId may still be null at this point. Kotlin string concatenation
        // turns a null into the text "null" in this diagnostic.
        var diag = logPrefix + SessionRegistry.sessionId + separatorTwo + userId + separator + deviceId
        Log.d(logTag, diag)
        var sourceRef = SourceCodeReference(appName, sourceFileName, sourceVersion)
        var apiToken: String? = SharedPrefsUtils.getStringPref(ctx,
            tokenKey, null)
        // The registry is marked initialized whenever both ids are stored, whether or not a new
        // session starts below.
        if (userId != null && deviceId != null) {
            SessionRegistry.initialized = true
            Log.info(logTag, sessionStartedMessage)
        }
        // When the stored token matches devToken, a new Logger session always starts, even if
        // SessionRegistry already holds an id, and the user id is saved under storeKey. In this
        // branch either id may be null.
        if (apiToken != null && apiToken == devToken) {
            diag = startSessionPrefix + userId
            Log.info(logTag, diag)
            SharedPrefsUtils.setStringPref(ctx, storeKey, userId)
            var tmpRun = RunTest(null,
                RunType.development, sourceRef,
                null, null,
                userId, deviceId, null)
            SessionRegistry.sessionId = Logger.startSession(tmpRun)
        } else if (SessionRegistry.sessionId == null && deviceId != null && userId != null) {
            var runTest = RunTest(null,
                RunType.development, sourceRef,
                null, null,
                userId, deviceId, null)
            SessionRegistry.sessionId = Logger.startSession(runTest)
            diag = sessionIdPrefix + SessionRegistry.sessionId
            Log.info(logTag, diag)
            diag = concatPrefix + userId
            Log.info(logTag, diag)
        }
        // This single state object is shared by the controller, the monitor and the watcher's
        // lambda, so all three see the same session id.
        var sessBase = SessionState(clientContext.getContext())
        // The lambda reads the session id at call time rather than capturing it here, so later
        // changes to the state are visible.
        val provider = ProfileWatcher(clientContext.getContext(), { readSessionId(sessBase) })
        val eventBus = AppContextHolder(clientContext.getContext())
        val playbackState = TextCodec(clientContext.getContext())
        sessionController = SessionController(manager,
            clientContext, eventBus, sessBase, playbackState)
        sessionHandler = PlaybackMonitor(manager, sessBase, provider)
        (manager as AgentManager).lifecycleTracker.addUiListener(this)
        // An empty listener is passed, so the fetched result goes only to ProfileTokenListener's
        // own handling.
        fetchProfileToken {}
        updateStatus(ErrorStatuses.OK)
    }

    fun currentSessionId(): String? {
        return sessionHandler?.sessionState?.sessionId
    }

    /**
     * Fetches the current profile asynchronously and reports the outcome through a
     * ProfileTokenListener that wraps the caller's listener. If the user is not logged in, or
     * doStart has not run, the listener is never called.
     */
    fun fetchProfileToken(listener: StatusListener) {
        val controller = sessionController ?: return
        Log.d(stateTag, checkMessage)
        if (controller.reporter.userAgent.getUserState() == UserAgent.UserState.LOGGED_IN) {
            val reporter = controller.reporter
            val tokenListener = ProfileTokenListener(listener, reporter)
            val currentProfile: UserProfile? = reporter.userAgent.currentProfile
            // This is null when there is no current profile, and the null is passed through to the
            // fetcher.
            val gamerToken = currentProfile?.gamerAccessToken
            val userAgent = reporter.userAgent
            // stateHolder is cast to TextCodec only to reach its application context; the cast
            // throws if the holder is any other StringProvider.
            val profileId: String = SharedPrefsUtils.getStringPref(
                (reporter.stateHolder as TextCodec).appContext, profileKey, "")
            // The !! throws NullPointerException if the user agent has no GraphQL repository.
            val fetcher = ProfileFetcher(userAgent.getGraphQLRepository()!!, profileId, gamerToken)
            // launch is called on this agent's coroutine scope, so fetchProfileToken returns
            // before the fetch completes.
            launch { tokenListener.onResult(fetcher.fetchProfile()) }
        } else {
            Log.d(stateTag, notLoggedInMessage)
        }
    }

    companion object {
        internal lateinit var concatPrefix: String
        internal lateinit var checkMessage: String
        internal lateinit var eventName: String
        internal lateinit var paramName: String
        internal lateinit var deviceIdKey: String
        internal lateinit var profileKey: String
        internal lateinit var stateTag: String
        internal lateinit var storeKey: String
        internal lateinit var separator: String
        internal lateinit var devToken: String
        internal lateinit var deactivateAction: String
        internal lateinit var userIdKey: String
        internal lateinit var reactivateMessage: String
        internal lateinit var sessionIdPrefix: String
        internal lateinit var listName: String
        internal lateinit var activateAction: String
        internal lateinit var startSessionPrefix: String
        internal lateinit var startMessage: String
        internal lateinit var agentName: String
        internal lateinit var logTag: String
        internal lateinit var appName: String
        internal lateinit var contextName: String
        internal lateinit var separatorTwo: String
        internal lateinit var nullCheckMessage: String
        internal lateinit var tokenKey: String
        internal lateinit var sessionStartedMessage: String
        internal lateinit var sdkInitMessage: String
        internal lateinit var sourceFileName: String
        internal lateinit var resetMessage: String
        internal lateinit var notLoggedInMessage: String
        internal lateinit var stopSessionMessage: String
        internal lateinit var sourceVersion: String
        internal lateinit var stateChangeMessage: String
        internal lateinit var logPrefix: String
        internal lateinit var tokenNameMessage: String
        internal lateinit var resetTag: String
        internal lateinit var accessTag: String

        /**
         * Runs when the companion is initialized, so every lateinit string is assigned before any
         * instance method reads one.
         */
        init {
            initStrings(false)
        }

        /**
         * With preserve true, it first runs the false path and then assigns every field a second
         * time with the same calls.
         */
        fun initStrings(preserve: Boolean) {
            if (preserve) initStrings(false)
            devToken = TextCodec.xorDecode("")
            listName = TextCodec.xorDecode("")
            logTag = TextCodec.xorDecode("")
            logPrefix = TextCodec.xorDecode("")
            sessionStartedMessage = TextCodec.xorDecode("")
            contextName = TextCodec.xorDecode("")
            deviceIdKey = TextCodec.xorDecode("")
            eventName = TextCodec.xorDecode("")
            profileKey = TextCodec.xorDecode("")
            stateChangeMessage = TextCodec.xorDecode("")
            appName = TextCodec.xorDecode("")
            resetTag = TextCodec.xorDecode("")
            sessionIdPrefix = TextCodec.xorDecode("")
            agentName = TextCodec.xorDecode("")
            sourceVersion = TextCodec.xorDecode("")
            stopSessionMessage = TextCodec.xorDecode("")
            accessTag = TextCodec.xorDecode("")
            deactivateAction = TextCodec.xorDecode("")
            separatorTwo = TextCodec.xorDecode("")
            checkMessage = TextCodec.xorDecode("")
            paramName = TextCodec.xorDecode("")
            separator = TextCodec.xorDecode("")
            sourceFileName = TextCodec.xorDecode("")
            tokenNameMessage = TextCodec.xorDecode("")
            storeKey = TextCodec.xorDecode("")
            resetMessage = TextCodec.xorDecode("")
            tokenKey = TextCodec.xorDecode("")
            activateAction = TextCodec.xorDecode("")
            userIdKey = TextCodec.xorDecode("")
            startSessionPrefix = TextCodec.xorDecode("")
            nullCheckMessage = TextCodec.xorDecode("")
            concatPrefix = TextCodec.xorDecode("")
            reactivateMessage = TextCodec.xorDecode("")
            stateTag = TextCodec.xorDecode("")
            notLoggedInMessage = TextCodec.xorDecode("")
            sdkInitMessage = TextCodec.xorDecode("")
            startMessage = TextCodec.xorDecode("")
        }

        /**
         * Called by ProfileWatcher through the lambda built in doStart.
         */
        fun readSessionId(state: SessionState): String? {
            return state.sessionId
        }
    }
}
