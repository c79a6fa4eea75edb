/*
 * Sets up a secure messaging client, opens a session with its server, and turns the server's
 * replies and errors into status values and logged error events. doStart builds the client from
 * the ESN provider, the user agent and the request queue, then calls ensureSession, which either
 * sends a first request in place or schedules one through startRunnable. sendRequest makes up to
 * four send attempts and then reads the response's payload, retry, error and server-time headers,
 * which may lead it to call itself again or schedule another send. One retryCount is shared by
 * doStart and every retry branch of sendRequest, and mslClient must be assigned in doStart before
 * any other method uses it.
 */
package app.manager

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.netflix.cl.Logger
import com.netflix.cl.model.ErrorDetails
import com.netflix.cl.model.event.discrete.game.ErrorOccurred
import com.netflix.cl.model.game.ErrorType
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.StatusCode
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.util.Base64Codec
import com.netflix.mediaclient.util.MslErrorChecks
import com.netflix.mediaclient.util.ServerTimeClock
import com.netflix.mediaclient.util.SharedPrefsUtils
import com.netflix.mediaclient.util.StringUtils
import com.netflix.msl.EsnMigrationFailedNoNetworkException
import com.netflix.msl.MslErrorException
import com.netflix.msl.MslException
import com.netflix.nfgsdk.internal.PlatformClientContext
import com.unity3d.player.UnityPlayerActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.agent.AgentManager
import app.agent.BaseAgent
import app.auth.session.RequestSender
import app.auth2.SessionCallback
import app.auth2.SessionTracker
import app.drm.EsnProvider
import app.drm.error.DrmErrorReporter
import app.drm.error.NetworkRetryPolicy
import app.error.MslErrorCode
import app.json.HeaderData
import app.lifecycle.ErrorStatuses
import app.lifecycle.StatusInfo
import app.net.message.MslClient
import app.signin.BackoffPolicy
import app.signin.UserIdValidator
import app.volley.RequestQueueAgent
import sdk.storage.StorageHolder
import handlers.LogoutTask
import handlers.NotifyTask
import handlers.ReportStateTask

/**
 * On every return path, doStart calls updateStatus exactly once: on a failed client build, on a
 * mapped session error, on an unexpected throwable, and on success, including the case where a
 * session error maps to no status at all.
 */
class MslLicenseAgent(
    context: PlatformClientContext,
    statusCallback: DrmErrorReporter,
    otherClients: List<String>
) : BaseAgent(context, otherClients), SessionHolder {

    companion object {
        /**
         * A new BackoffPolicy is made once per agent, so the state behind its canRetry and
         * nextDelayMs is kept across all sendRequest calls rather than reset for each request.
         */
        private fun newBackoffPolicy(): BackoffPolicy = BackoffPolicy()
    }

    /**
     * This is assigned only in doStart, and only when the MslClient constructor returns. If that
     * constructor throws, the property stays uninitialized and any later method that reads it
     * throws.
     */
    lateinit var mslClient: MslClient
    /**
     * This counter is raised by error 207003 in doStart, by each retry header and by each entity-2
     * error header in sendRequest, and is tested against 5. Nothing in this class resets it, so
     * once it passes 5 those retry branches stay off for the agent's lifetime. For example, a
     * sixth retry header gives 6, which is over 5, so the code logs and goes on to the error and
     * time handling.
     */
    private var retryCount: Int = 0
    private val statusCallback: DrmErrorReporter = statusCallback
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    private val backoffPolicy: BackoffPolicy = newBackoffPolicy()
    private val agentName: String = MslClientContext.decode(UnityPlayerActivity.adjustValue(""))

    /**
     * This sends a request with no user id, no payload and retry false, so any retries it sets off
     * are scheduled rather than run in place. It catches every Throwable and logs it, so a failed
     * send started from a launched coroutine does not escape that coroutine.
     */
    internal val startRunnable = Runnable {
        try {
            sendRequest(null, null, false)
        } catch (t: Throwable) {
            Log.errorWithCause(MslClientContext.decode(UnityPlayerActivity.adjustValue("")), t, MslClientContext.decode(UnityPlayerActivity.adjustValue("")), *arrayOfNulls<Any>(0))
        }
    }

    /**
     * These three agents are looked up from the AgentManager on first access and then cached. A
     * manager of another type, or a missing or mistyped agent, makes the cast throw at that first
     * access, not at construction.
     */
    val userAgent by lazy {
        (manager as AgentManager).getAgent(UserAgent::class.java) as UserAgent
    }
    val esnProvider by lazy {
        (manager as AgentManager).getAgent(EsnProvider::class.java) as EsnProvider
    }
    /**
     * Wherever it is used below, this is cast to SessionTracker so that error events can carry the
     * current session id.
     */
    private val sessionCallback by lazy {
        (manager as AgentManager).getAgent(SessionCallback::class.java) as SessionCallback
    }

    /**
     * This works in two stages. First it starts a side task for three codes, matched exactly on
     * err.code; the task does not end the method. Then it tests hasCode in a fixed order: 207007,
     * then 204042 or 207014, then 207004. The first match is reported to statusCallback and its
     * status is returned. A 207014 error therefore comes back as MSL_ERROR_204042, and only the
     * 207007 report leaves out the exception. A null result means no code matched, and the caller
     * falls back to its own mapping.
     */
    fun mapErrorToStatus(e: MslErrorException): StatusInfo? {
        val err = e.error
        // The error codes a task of its own handles.
        when (err.code) {
            // Each task is handed mslClient, so this method may only run after doStart has built
            // the client, as it does when called from the session-error handling below.
            106030 -> LogoutTask(err, mslClient).execute()
            106046 -> NotifyTask(err, mslClient).execute()
            204055 -> ReportStateTask(err, mslClient).execute()
        }
        if (MslErrorChecks.hasCode(err, 207007)) {
            Log.debug(MslClientContext.decode(UnityPlayerActivity.adjustValue("")), MslClientContext.decode(UnityPlayerActivity.adjustValue("")))
            statusCallback.reportError(StatusCode.MSL_ERROR_207007, null)
            return ErrorStatuses.MSL_ERROR_207007
        }
        if (MslErrorChecks.hasCode(err, 204042) || MslErrorChecks.hasCode(err, 207014)) {
            Log.debug(MslClientContext.decode(UnityPlayerActivity.adjustValue("")), MslClientContext.decode(UnityPlayerActivity.adjustValue("")))
            statusCallback.reportError(StatusCode.MSL_ERROR_204042, e)
            return ErrorStatuses.MSL_ERROR_204042
        }
        if (MslErrorChecks.hasCode(err, 207004)) {
            Log.debug(MslClientContext.decode(UnityPlayerActivity.adjustValue("")), MslClientContext.decode(UnityPlayerActivity.adjustValue("")))
            statusCallback.reportError(StatusCode.MSL_ERROR_207004, e)
            return ErrorStatuses.MSL_ERROR_207004
        }
        return null
    }

    /**
     * This runs in two phases: first it builds the client, and if that fails it stops; then it
     * calls ensureSession and maps any exception into a status. Exceptions from either phase are
     * logged and sent as error events tagged with the current session id.
     */
    override fun doStart() {
        Log.debug(MslClientContext.decode(""), MslClientContext.decode(UnityPlayerActivity.adjustValue("")))
        val clientContext = MslClientContext(esnProvider)
        val ctx = getContext()
        val user = userAgent
        // The !! and the cast run outside any try block, so a missing RequestQueueAgent makes
        // doStart itself throw instead of reporting a status.
        val requestQueueAgent = (manager as AgentManager).getAgent(RequestQueueAgent::class.java)!! as RequestQueueAgent
        val clientConfig = MslClientConfig(
            ctx,
            user,
            requestQueueAgent,
            statusCallback,
            (manager as AgentManager).activityCallbacks
        )

        var status: StatusInfo
        try {
            mslClient = MslClient(clientContext, clientConfig)
            StorageHolder.cachedValue = null
            status = ErrorStatuses.OK
        } catch (e: EsnMigrationFailedNoNetworkException) {
            Log.errorWithCause(MslClientContext.decode(""), e, MslClientContext.decode(UnityPlayerActivity.adjustValue("")), *arrayOfNulls<Any>(0))
            status = ErrorStatuses.ESN_MIGRATION_NO_NETWORK
            reportError(status, (sessionCallback as SessionTracker).currentSessionId(), e)
        } catch (t: Throwable) {
            Log.errorWithCause(MslClientContext.decode(""), t, MslClientContext.decode(UnityPlayerActivity.adjustValue("")), *arrayOfNulls<Any>(0))
            status = ErrorStatuses.MSL_CLIENT_INIT_FAILED
            reportError(status, (sessionCallback as SessionTracker).currentSessionId(), t)
        }

        // A negative status code value marks failure here. The two catch branches above end this
        // way and skip ensureSession, which needs the mslClient they failed to assign.
        if (status.statusCode.value < 0) {
            Log.debug(MslClientContext.decode(""), MslClientContext.decode(UnityPlayerActivity.adjustValue("")))
            updateStatus(status)
            return
        }

        try {
            ensureSession()
        } catch (e: MslErrorException) {
            // Error 207003 is counted in retryCount. While the count stays at 5 or below it goes
            // through mapErrorToStatus; once the count exceeds 5 it becomes
            // MSL_RETRY_LIMIT_REACHED. Since sendRequest raises the same counter, fewer than six
            // 207003 errors can reach the limit. If mapping yields null,
            // statusCallback.toErrorType supplies the status.
            val resultStatus: StatusInfo? = if (MslErrorChecks.hasCode(e.error, 207003)) {
                Log.debug(MslClientContext.decode(""), MslClientContext.decode(UnityPlayerActivity.adjustValue("")))
                if (++retryCount > 5) {
                    Log.error(MslClientContext.decode(""), MslClientContext.decode(UnityPlayerActivity.adjustValue("")) + retryCount + MslClientContext.decode(UnityPlayerActivity.adjustValue("")))
                    ErrorStatuses.MSL_RETRY_LIMIT_REACHED
                } else {
                    mapErrorToStatus(e)
                }
            } else {
                mapErrorToStatus(e)
            } ?: statusCallback.toErrorType(e)
            // If even toErrorType gives null, the catch block finishes without returning. The
            // method then goes on to clear the backoff and report OK.
            if (resultStatus != null) {
                reportError(resultStatus, (sessionCallback as SessionTracker).currentSessionId(), e)
                Log.debug(MslClientContext.decode(""), MslClientContext.decode(UnityPlayerActivity.adjustValue("")))
                Log.debug(MslClientContext.decode(""), MslClientContext.decode(UnityPlayerActivity.adjustValue("")))
                updateStatus(resultStatus)
                return
            }
        } catch (t: Throwable) {
            // Any other failure, including errors thrown inside sendRequest's retry handling, is
            // mapped straight by toErrorType. Its statusCode is read for the log, so this path
            // expects a non-null result.
            val errorType = statusCallback.toErrorType(t)
            Log.errorWithCause(MslClientContext.decode(""), t, MslClientContext.decode(UnityPlayerActivity.adjustValue("")) + errorType.statusCode)
            reportError(errorType, (sessionCallback as SessionTracker).currentSessionId(), t)
            Log.debug(MslClientContext.decode(""), MslClientContext.decode(UnityPlayerActivity.adjustValue("")))
            updateStatus(errorType)
            return
        }

        // The network backoff state for this context is cleared only on the success path, before
        // OK is reported.
        NetworkRetryPolicy.clearBackoff(getContext())
        Log.debug(MslClientContext.decode(""), MslClientContext.decode(UnityPlayerActivity.adjustValue("")))
        updateStatus(ErrorStatuses.OK)
    }

    /**
     * This builds a drm ErrorOccurred event. The status code's numeric value, written as a string,
     * and its name go into the details, along with the cause's stack trace. data, which callers
     * pass as the current session id, goes on the event. The status must really be a StatusInfo,
     * or the cast throws ClassCastException.
     */
    fun reportError(status: Status, data: String?, cause: Throwable?) {
        val s = status as StatusInfo
        val event = ErrorOccurred(
            null,
            ErrorType.drm,
            ErrorDetails(
                s.statusCode.value.toString(),
                s.statusCode.name,
                null,
                Log.stackTraceOf(cause),
                null
            ),
            data
        )
        Logger.logEvent(event)
    }

    /**
     * A null id gives false without touching the user store. Otherwise the result depends on
     * whether the store finds a user under that id.
     */
    fun hasCachedSession(mslUserId: String?): Boolean {
        return mslUserId != null && mslClient.userStore.findUser(mslUserId) != null
    }

    /**
     * This builds a request header from payload (a null payload still builds a request) and sends
     * it. It then reads the response headers in a fixed order: payload, retry, error, server time.
     * With retry true, follow-up sends run in place and their exceptions reach the caller; with
     * retry false, they are launched in coroutines and the call returns at once. The return value
     * is only the decoded payload of this response.
     */
    @Throws(MslException::class)
    fun sendRequest(mslUserId: String?, payload: ByteArray?, retry: Boolean): ByteArray? {
        val tag = UnityPlayerActivity.adjustValue("")
        val request: HeaderData = if (payload != null) {
            Log.debug(MslClientContext.decode(tag), MslClientContext.decode(UnityPlayerActivity.adjustValue("")))
            // Both branches call buildRequest, and !! throws if it returns null.
            mslClient.buildRequest(payload)!!
        } else {
            Log.debug(MslClientContext.decode(tag), MslClientContext.decode(UnityPlayerActivity.adjustValue("")))
            mslClient.buildRequest(null)!!
        }

        Log.debug(MslClientContext.decode(tag), MslClientContext.decode(UnityPlayerActivity.adjustValue("")) + mslUserId + MslClientContext.decode(UnityPlayerActivity.adjustValue("")) + request)
        val startTime = SystemClock.elapsedRealtime()
        // A null or blank id picks the send overload that takes no user id. Otherwise the id is
        // passed to the server.
        val noUserId = StringUtils.isBlankString(mslUserId)
        val exhaustedMessage = UnityPlayerActivity.adjustValue("")
        lateinit var response: HeaderData
        // Up to four attempts; the last failure is reported to the client and rethrown.
        if (noUserId) {
            val client = mslClient
            val tokens = emptyList<Any>()
            var attempt = 0
            // attempt runs from 0 to 3. onAttempt gets the zero-based index before each try, and
            // each try uses a new RequestSender. If tries 0, 1 and 2 fail and try 3 succeeds,
            // onAttempt is called four times and the loop breaks with that response. If try 3
            // fails, onAttemptsExhausted gets the count 4.
            while (true) {
                if (attempt >= 4) {
                    throw IllegalStateException(MslClientContext.decode(exhaustedMessage))
                }
                client.onAttempt(attempt)
                val sender = RequestSender(client)
                try {
                    response = sender.send(request, tokens)
                    break
                } catch (t: Throwable) {
                    if (attempt == 3) {
                        client.onAttemptsExhausted(attempt + 1, t)
                        throw t
                    }
                    attempt++
                }
            }
        } else {
            // This loop works the same as the one above, but it sends with mslUserId.
            val client = mslClient
            val tokens = emptyList<Any>()
            var attempt = 0
            while (true) {
                if (attempt >= 4) {
                    throw IllegalStateException(MslClientContext.decode(exhaustedMessage))
                }
                client.onAttempt(attempt)
                val sender = RequestSender(client)
                try {
                    response = sender.send(mslUserId, request, tokens)
                    break
                } catch (t: Throwable) {
                    if (attempt == 3) {
                        client.onAttemptsExhausted(attempt + 1, t)
                        throw t
                    }
                    attempt++
                }
            }
        }

        // elapsedMs spans every send attempt, failed ones included, and is used below for the
        // server-time correction.
        val elapsedMs = SystemClock.elapsedRealtime() - startTime
        Log.debug(MslClientContext.decode(tag), MslClientContext.decode(UnityPlayerActivity.adjustValue("")) + elapsedMs + MslClientContext.decode(UnityPlayerActivity.adjustValue("")))
        Log.logChunked(MslClientContext.decode(tag), MslClientContext.decode(UnityPlayerActivity.adjustValue("")) + response)

        val payloadKey = UnityPlayerActivity.adjustValue("")
        // When the payload header holds an error entry, only its code is logged. Otherwise the
        // base64 data string is decoded. A missing string, or one that fails to decode, leaves
        // resultData null; it is set only when decoding succeeds.
        val hasPayload = response.map.containsKey(MslClientContext.decode(payloadKey))
        val errorKey = UnityPlayerActivity.adjustValue("")
        var resultData: ByteArray? = null
        if (hasPayload) {
            val dataHeader = response.getObject(MslClientContext.decode(payloadKey))
            if (dataHeader.map.containsKey(MslClientContext.decode(errorKey))) {
                val errCodeKey = MslClientContext.decode(errorKey)
                // An unreadable code is logged as 0 instead of stopping the response handling.
                val errCode = try { dataHeader.getInt(errCodeKey) } catch (e: Exception) { 0 }
                Log.errorFormatted(MslClientContext.decode(tag), MslClientContext.decode(UnityPlayerActivity.adjustValue("")), errCode)
            } else {
                val dataB64 = dataHeader.optString(MslClientContext.decode(UnityPlayerActivity.adjustValue("")), null)
                if (dataB64 == null) {
                    Log.error(MslClientContext.decode(tag), MslClientContext.decode(UnityPlayerActivity.adjustValue("")))
                } else {
                    Log.debugFormatted(MslClientContext.decode(tag), MslClientContext.decode(UnityPlayerActivity.adjustValue("")), dataB64)
                    resultData = try { Base64Codec.decode(dataB64) } catch (e: Throwable) {
                        Log.errorWithCause(MslClientContext.decode(tag), e, MslClientContext.decode(UnityPlayerActivity.adjustValue("")), *arrayOfNulls<Any>(0))
                        null
                    }
                }
            }
        }

        val retryKey = UnityPlayerActivity.adjustValue("")
        // The counter is raised before the test, so it keeps growing even past the limit. While it
        // is 5 or less, the retry-after value is read in seconds and turned into milliseconds. A
        // missing value gives -1, which makes -1000 ms, and so an immediate launch. Every allowed
        // retry returns early, so this response's error and time headers are not processed. Past
        // the limit, the code logs and carries on.
        if (response.map.containsKey(MslClientContext.decode(retryKey))) {
            if (++retryCount <= 5) {
                val retryHeader = response.getObject(MslClientContext.decode(retryKey))
                val retryAfterKey = MslClientContext.decode(UnityPlayerActivity.adjustValue(""))
                val retryAfter = try { retryHeader.getInt(retryAfterKey) } catch (e: Exception) { -1 }
                val delayMs = retryAfter * 1000
                if (retry) {
                    Log.debug(MslClientContext.decode(tag), MslClientContext.decode(UnityPlayerActivity.adjustValue("")))
                    // The nested call's own result is discarded; this call returns its own
                    // resultData, and any exception from the nested call reaches this method's
                    // caller.
                    sendRequest(null, null, true)
                } else if (delayMs > 0) {
                    Log.debugFormatted(MslClientContext.decode(tag), MslClientContext.decode(UnityPlayerActivity.adjustValue("")), delayMs)
                    // The coroutine waits delayMs before running startRunnable. This call does not
                    // wait for it.
                    launch {
                        delay(delayMs.toLong())
                        startRunnable.run()
                    }
                } else {
                    Log.warn(MslClientContext.decode(tag), MslClientContext.decode(UnityPlayerActivity.adjustValue("")))
                    launch { startRunnable.run() }
                }
                Log.warn(MslClientContext.decode(tag), MslClientContext.decode(UnityPlayerActivity.adjustValue("")))
                return resultData
            }
            Log.errorFormatted(MslClientContext.decode(tag), MslClientContext.decode(UnityPlayerActivity.adjustValue("")), 5, retryCount)
        }

        // The labeled block decides whether this error is handled. return@handled goes on to the
        // server-time step, and reaching the end of the block logs the header and throws
        // RESPONSE_ERROR. Entity 2 retries with backoff, entity 7 retries toward a target user id,
        // and entity 13 is accepted with no retry. Any other entity, or a missing entity, throws.
        if (response.map.containsKey(MslClientContext.decode(errorKey))) {
            val dataHeader = response.getObject(MslClientContext.decode(errorKey))!!
            run handled@{
                val entityKey = UnityPlayerActivity.adjustValue("")
                if (dataHeader.map.containsKey(MslClientContext.decode(entityKey))) {
                    val ent = dataHeader.getInt(MslClientContext.decode(entityKey))
                    if (ent == 2) {
                        val msg = MslClientContext.decode(UnityPlayerActivity.adjustValue(""))
                        Log.debug(MslClientContext.decode(tag), MslClientContext.decode(UnityPlayerActivity.adjustValue("")))
                        // A retry needs both a count of 5 or less and backoffPolicy.canRetry. With
                        // retry false, a delayed send is scheduled and the error counts as
                        // handled. With retry true, the send runs in place with retry false. If
                        // that send throws, the exception is logged and the block ends by throwing
                        // RESPONSE_ERROR.
                        if (++retryCount <= 5) {
                            if (backoffPolicy.canRetry()) {
                                val backoffDelay = backoffPolicy.nextDelayMs()
                                Log.errorFormatted(MslClientContext.decode(tag), MslClientContext.decode(UnityPlayerActivity.adjustValue("")), retryCount, 5, backoffDelay, msg)
                                if (!retry) {
                                    launch {
                                        delay(backoffDelay)
                                        startRunnable.run()
                                    }
                                    return@handled
                                }
                                try {
                                    sendRequest(null, null, false)
                                    return@handled
                                } catch (t: Throwable) {
                                    Log.errorWithCause(MslClientContext.decode(tag), t, MslClientContext.decode(UnityPlayerActivity.adjustValue("")) + retryCount + MslClientContext.decode(UnityPlayerActivity.adjustValue("")), *arrayOfNulls<Any>(0))
                                }
                            } else {
                                Log.error(MslClientContext.decode(tag), MslClientContext.decode(UnityPlayerActivity.adjustValue("")) + retryCount + MslClientContext.decode(UnityPlayerActivity.adjustValue("")))
                            }
                        } else {
                            Log.error(MslClientContext.decode(tag), MslClientContext.decode(UnityPlayerActivity.adjustValue("")) + retryCount + MslClientContext.decode(UnityPlayerActivity.adjustValue("")))
                        }
                    } else if (ent == 7) {
                        Log.debug(MslClientContext.decode(tag), MslClientContext.decode(UnityPlayerActivity.adjustValue("")))
                        // For entity 7, the header must name a target id that UserIdValidator
                        // accepts. With retry true, the code first sends in place to that id. If
                        // that fails, or if retry is false, startRunnable is launched instead. It
                        // sends with no user id, not with targetId. A missing or rejected target
                        // id leads to the throw below.
                        val targetKey = UnityPlayerActivity.adjustValue("")
                        if (dataHeader.map.containsKey(MslClientContext.decode(targetKey))) {
                            val targetId = dataHeader.getString(MslClientContext.decode(targetKey))
                            if (UserIdValidator.isValid(targetId)) {
                                if (retry) {
                                    try {
                                        sendRequest(targetId, null, true)
                                        return@handled
                                    } catch (t: Throwable) {
                                        Log.errorWithCause(MslClientContext.decode(tag), t, MslClientContext.decode(UnityPlayerActivity.adjustValue("")) + targetId + MslClientContext.decode(UnityPlayerActivity.adjustValue("")), *arrayOfNulls<Any>(0))
                                    }
                                }
                                launch { startRunnable.run() }
                                return@handled
                            }
                            Log.error(MslClientContext.decode(tag), MslClientContext.decode(UnityPlayerActivity.adjustValue("")) + targetId + MslClientContext.decode(UnityPlayerActivity.adjustValue("")))
                        } else {
                            Log.error(MslClientContext.decode(tag), MslClientContext.decode(UnityPlayerActivity.adjustValue("")))
                        }
                    } else if (ent == 13) {
                        // Entity 13 is treated as handled with no retry, so processing moves on to
                        // the server-time step.
                        Log.debug(MslClientContext.decode(tag), MslClientContext.decode(UnityPlayerActivity.adjustValue("")))
                        return@handled
                    }
                } else {
                    Log.warn(MslClientContext.decode(tag), MslClientContext.decode(UnityPlayerActivity.adjustValue("")))
                }
                Log.criticalFormatted(MslClientContext.decode(tag), MslClientContext.decode(UnityPlayerActivity.adjustValue("")), dataHeader)
                throw MslException(MslErrorCode.RESPONSE_ERROR, String.format(MslClientContext.decode(UnityPlayerActivity.adjustValue("")), dataHeader))
            }
        }

        val timeKey = UnityPlayerActivity.adjustValue("")
        // This runs only if the response was not cut short by a retry and any error header was
        // handled. The header value is in seconds. For example, elapsedMs 400 and a server time of
        // 1000 give 200 + 1,000,000 = 1,000,200 ms. Both clock bases are also written to shared
        // preferences.
        if (response.map.containsKey(MslClientContext.decode(timeKey))) {
            val serverTime = response.getLong(MslClientContext.decode(timeKey))
            Log.debug(MslClientContext.decode(tag), MslClientContext.decode(UnityPlayerActivity.adjustValue("")) + serverTime + MslClientContext.decode(UnityPlayerActivity.adjustValue("")) + elapsedMs)
            val ctx = getContext()
            // Server time in ms, corrected by half of the request round trip.
            ServerTimeClock.serverTimeBase = elapsedMs / 2 + serverTime * 1000
            // The local base is read right after the server base is computed, and the two values
            // are stored as a pair.
            ServerTimeClock.localTimeBase = System.currentTimeMillis()
            SharedPrefsUtils.setLongPref(ctx, MslClientContext.decode(UnityPlayerActivity.adjustValue("")), ServerTimeClock.serverTimeBase)
            SharedPrefsUtils.setLongPref(ctx, MslClientContext.decode(UnityPlayerActivity.adjustValue("")), ServerTimeClock.localTimeBase)
            if (Log.debugEnabled) {
                Log.debugFormatted(
                    MslClientContext.decode(UnityPlayerActivity.adjustValue("")),
                    MslClientContext.decode(UnityPlayerActivity.adjustValue("")),
                    ServerTimeClock.localTimeBase,
                    ServerTimeClock.serverTimeBase
                )
            }
        }

        // This is null when there was no payload header, when it held an error, or when decoding
        // failed, even if retries or a handled error came before.
        return resultData
    }

    /**
     * Under the user store's lock, this moves the user stored under a fixed decoded id to
     * mslUserId and saves the store. A null mslUserId throws NULL_USER_ID before any change. If
     * nothing is stored under the old id, USER_NOT_FOUND is thrown and the store is left as it
     * was.
     */
    @Throws(MslException::class)
    fun rekeyEntry(mslUserId: String?) {
        val oldId = MslClientContext.decode(UnityPlayerActivity.adjustValue(""))
        val userStore = mslClient.userStore
        synchronized(userStore) {
            if (mslUserId == null) {
                throw MslException(MslErrorCode.NULL_USER_ID, MslClientContext.decode(UnityPlayerActivity.adjustValue("")))
            }
            val user = userStore.usersById.remove(oldId)
            if (user == null) {
                throw MslException(MslErrorCode.USER_NOT_FOUND, MslClientContext.decode(UnityPlayerActivity.adjustValue("")) + oldId)
            } else {
                userStore.usersById[mslUserId] = user
                userStore.save()
            }
        }
    }

    /**
     * With an empty user store, the first request runs in place with retry true, so its retries
     * and redirects run in place and its exceptions reach doStart's error mapping. With stored
     * users, the send is only launched, so doStart goes on to report OK without waiting for a
     * reply.
     */
    @Throws(MslException::class)
    fun ensureSession() {
        val isEmpty = mslClient.userStore.entries.isEmpty()
        val tag = UnityPlayerActivity.adjustValue("")
        if (isEmpty) {
            Log.debug(MslClientContext.decode(tag), MslClientContext.decode(UnityPlayerActivity.adjustValue("")))
            sendRequest(null, null, true)
        } else {
            Log.debug(MslClientContext.decode(tag), MslClientContext.decode(UnityPlayerActivity.adjustValue("")))
            launch { startRunnable.run() }
        }
    }

    /**
     * This locks the same user store object as rekeyEntry, so a clear and a rekey do not run into
     * each other.
     */
    fun flushState() {
        val client = mslClient
        synchronized(client.userStore) {
            client.userStore.clear()
        }
    }

    override fun getAgentName(): String = agentName
}
