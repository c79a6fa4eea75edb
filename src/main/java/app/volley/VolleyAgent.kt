/*
 * Builds and runs the Volley RequestQueue that carries the app's MSL and HTTPS requests. doStart
 * caps the read rate from a stored preference, creates the GraphQL ApiClient and hooks
 * PendingRequestListener onto the SessionHolder agent. It then assembles a queue with no cache and
 * main-thread delivery, swapping in freshly started dispatchers. submitRequest routes each request
 * by type: MSL requests are wired to the MslLicenseAgent's client and credentials, or parked until
 * the session holder is ready. HTTPS requests get a retry policy and device, config and user
 * agents, and any other type throws. requestQueue stays null until doStart finishes, so requests
 * must not reach the enqueue steps before then.
 */
package app.volley

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.netflix.android.volley.CacheDispatcher
import com.netflix.android.volley.DefaultRetryPolicy
import com.netflix.android.volley.ExecutorDelivery
import com.netflix.android.volley.INetworkDispatcher
import com.netflix.android.volley.RequestQueue
import com.netflix.android.volley.toolbox.BasicNetwork
import com.netflix.android.volley.toolbox.ControlledInputStream
import com.netflix.android.volley.toolbox.NoCache
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.service.msl.volley.MSLVolleyRequest
import com.netflix.mediaclient.service.user.UserAgent
import com.netflix.mediaclient.service.webclient.volley.HttpsVolleyRequest
import com.netflix.mediaclient.servicemgr.NetflixDataRequest
import com.netflix.mediaclient.util.SharedPrefsUtils
import com.netflix.mediaclient.util.StringUtils
import com.netflix.nfgsdk.internal.PlatformClientContext
import com.netflix.nfgsdk.internal.graphql.api.GraphQLRepository
import com.netflix.nfgsdk.internal.graphql.impl.request.NetflixApolloMslVolleyRequest
import com.unity3d.player.UnityPlayerActivity
import app.agent.AgentManager
import app.agent.BaseAgent
import app.config.AppConfig
import app.config.ConfigBase
import app.config.NetworkDispatcherFactory
import app.drm.EsnProvider
import app.drm.ServerUrls
import app.graphqlclient.ClientBuilder
import app.graphqlclient.ClientConfig
import app.lifecycle.ErrorStatuses
import app.manager.MslLicenseAgent
import app.manager.SessionHolder
import app.network.ConnectionFactory
import codes.NetworkThrottle
import deviceinfo.ConfigService
import x5.ApiClient
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.TimeUnit

class VolleyAgent(context: PlatformClientContext, list: List<String>, config: AppConfig) : BaseAgent(context, list), RequestQueueAgent {
    companion object {
        private val requestDescriber = RequestDescriber(null)
    }

    /**
     * Null until doStart sets it; getGraphQLRepository throws while it is null.
     */
    private var graphQLRepository: ApiClient? = null
    /**
     * Assigned only at the end of doStart after all dispatchers are started; both enqueue calls in
     * submitRequest dereference it with !!.
     */
    private var requestQueue: RequestQueue? = null
    private val config: ConfigBase
    /**
     * Fixed at 10000 in init, so the HTTPS branch always takes it as the retry policy timeout
     * rather than the 2500 fallback.
     */
    private val timeoutMs: Int
    /**
     * Supplies the base URL for the GraphQL client in doStart and is handed to every HTTPS request
     * through deliverSuccess.
     */
    val connectionHelper: ServerUrls
    /**
     * MSL requests that arrived while the session holder was not ready; shared with
     * PendingRequestListener, which empties it on ready or failure.
     */
    val pendingRequests: MutableList<MSLVolleyRequest<*>>
    private val agentName: String
    private val readyListener: PendingRequestListener

    init {
        this.config = config
        this.timeoutMs = 10000
        this.connectionHelper = ServerUrls(context)
        this.pendingRequests = Collections.synchronizedList(ArrayList())
        this.agentName = RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("3E031A0D12111234142A3B35"))
        this.readyListener = PendingRequestListener(this)
    }

    @Throws(KeyManagementException::class, KeyStoreException::class, NoSuchAlgorithmException::class, NoSuchProviderException::class)
    override fun doStart() {
        val initTag: String = UnityPlayerActivity.adjustValue("1E00311418170E1A01241426212632")
        val startAgent: String = UnityPlayerActivity.adjustValue("34071A1B2F060800163C21122126222A2E01383C3C7F1D3A0626333B2B3C7632272400171750")
        Log.debug(RequestQueueNetwork.decode(initTag), RequestQueueNetwork.decode(startAgent))
        val transportAgent: String = UnityPlayerActivity.adjustValue("03031A39120D0D071C231B24303F293D371B2529353B4E3A152122")
        Log.debug(RequestQueueNetwork.decode(initTag), RequestQueueNetwork.decode(transportAgent))
        // Set before any network or dispatcher is built, so every BasicNetwork created afterwards
        // sees the flag.
        BasicNetwork.capReadRate = true
        val context: Context = clientContext.getContext()
        val rateKey: String = RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("14030C0F1A3C171007383A332F17353F392D31133B3A17"))
        // The stored index defaults to 0 when the preference is absent; it is mapped to a rate by
        // going through NetworkThrottle.fromIndex and then fromKey.
        val rateIndex: Int = SharedPrefsUtils.getIntPref(context, rateKey, 0)
        val rate: Long = NetworkThrottle.fromKey(NetworkThrottle.fromIndex(rateIndex).key).rate
        val rateMessage = java.lang.StringBuilder(RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("0303021F1E171C11533C2524212C0F211E21213F003A1C1D0237283C217B6B76"))).append(rate).toString()
        Log.debug(RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("1E00311418170E1A01240631212D220C3326213E3F33")), rateMessage)
        // A rate of -1 means no cap.
        if (rate != -1L) {
            // rate divided by 8 per second, then scaled down to a 25 ms slice
            val byteRate = rate / 8L
            // For a rate of 800000, bytesPerSecond is 100000 and bytesPerSlice is 100000 * 25 / 1000 = 2500. Multiplying
            // before dividing keeps small rates from truncating to zero.
            ControlledInputStream.bytesPerSecond = byteRate
            ControlledInputStream.bytesPerSlice = byteRate * 25L / TimeUnit.SECONDS.toMillis(1L)
        } else {
            // Only bytesPerSecond is reset here; bytesPerSlice keeps whatever value it already
            // held.
            ControlledInputStream.bytesPerSecond = -1L
        }
        val baseUrl = connectionHelper.getUrl().toString()
        val clientConfig = ClientConfig(baseUrl, this)
        val clientBuilder = ClientBuilder(clientConfig)
        val apiClient = ApiClient(clientBuilder)
        // This ApiClient, built on connectionHelper's URL and this agent, is what
        // getGraphQLRepository later returns.
        graphQLRepository = apiClient
        // The cast throws if the manager has no SessionHolder. Adding readyListener here is what
        // lets requests parked by submitRequest be replayed once the holder becomes ready.
        val sessionHolder = (manager as AgentManager).getAgent(SessionHolder::class.java) as SessionHolder
        (sessionHolder as BaseAgent).addListener(readyListener)
        val setupTag = RequestQueueNetwork.decode(initTag)
        val setup = RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("33140B1B090A1712532B34352568342A2D3D303F247F1F3B022122723232223E6819060C061F0621200C08121E12124517125A4F"))
        Log.debug(setupTag, setup)
        // With NoCache every request goes to the network, so the cache dispatcher started below
        // has nothing to serve from cache.
        val cache = NoCache()
        val networkContext = clientContext.getContext()
        val connectionFactory = ConnectionFactory(clientContext.getContext(), config)
        val network = RequestQueueNetwork(networkContext, connectionFactory)
        val handler = Handler(Looper.getMainLooper())
        // Responses and errors are posted through the main looper, so callbacks run on the UI
        // thread.
        val delivery = ExecutorDelivery(handler)
        val requestQueue = RequestQueue(cache, network, delivery, NetworkDispatcherFactory())
        val dispatcher = requestQueue.cacheDispatcher
        // Any cache dispatcher already on the queue is told to quit on interrupt and then
        // interrupted, so its thread ends before the new one below replaces it.
        if (dispatcher != null) {
            dispatcher.quitOnInterrupt = true
            dispatcher.interrupt()
        }
        for (value in requestQueue.networkDispatchers.indices) {
            val networkDispatcher = requestQueue.networkDispatchers[value]
            // Each existing network dispatcher gets a() before its slot is overwritten in the loop
            // below.
            networkDispatcher?.a()
        }
        // The replacement shares the queue's own cache queue, network queue, cache and delivery,
        // so requests added with a() still reach it.
        val cacheDispatcher = CacheDispatcher(requestQueue.cacheQueue, requestQueue.networkQueue, requestQueue.cache, requestQueue.delivery)
        requestQueue.cacheDispatcher = cacheDispatcher
        cacheDispatcher.start()
        // Thread names become prefix plus slot index, e.g. slot 0 gets prefix followed by 0;
        // without a threadNamePrefix the prefix is adjustValue("").
        val prefix: String = if (requestQueue.threadNamePrefix != null) requestQueue.threadNamePrefix + UnityPlayerActivity.adjustValue("43") else UnityPlayerActivity.adjustValue("")
        for (index in requestQueue.networkDispatchers.indices) {
            // Each slot gets a new dispatcher from dispatcherFactory, built on the same network
            // queue, network, cache and delivery, and started at once; the number of slots stays
            // what RequestQueue allocated.
            val networkDispatcher2: INetworkDispatcher = requestQueue.dispatcherFactory.create(requestQueue.networkQueue, requestQueue.network, requestQueue.cache, requestQueue.delivery, prefix + index)
            requestQueue.networkDispatchers[index] = networkDispatcher2
            networkDispatcher2.start()
        }
        this@VolleyAgent.requestQueue = requestQueue
        Log.debug(setupTag, RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("34071A1B2F060800163C21122126222A2E01383C3C7F0A212E3A2E266538393B38010B0A061A4C")))
        // SUCCESS is reported only after the queue and dispatchers are running.
        updateStatus(ErrorStatuses.SUCCESS)
    }

    @Synchronized
    fun submitRequest(request: NetflixDataRequest?): Boolean {
        var queued = false
        if (request == null) {
            Log.warn(RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("1E00311418170E1A01241426212632")),
                RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("225D4C59643235D41A3C752F31242A6E")))
            return false
        } else if (request is MSLVolleyRequest<*>) {
            val sessionHolder: SessionHolder = (this.manager as AgentManager).getAgent(SessionHolder::class.java) as SessionHolder

            // The request is parked and false returned; PendingRequestListener resubmits it when
            // the session holder reports ready.
            if (!(sessionHolder as BaseAgent).isReady()) {
                Log.warn(RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("1E00311418170E1A01241426212632")),
                    RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("3D35225A1C041C1B076F3C326426293B7C3A302D3426426E14353137652933273D081D0A")))
                this.pendingRequests.add(request)
            } else {
                val requestAuth: String = RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("31020A1313045938200375332139332A2F3C75")) + RequestDescriber.describe(requestDescriber, request) + RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("5012015A0C161C0016617B6F"))
                Log.debug(RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("1E00311418170E1A01241426212632")), requestAuth)
                var userIdToken: String? = null
                // The user id is read from the request's f() map; any exception there leaves
                // userIdToken null, which skips the session check below.
                if (request is NetflixApolloMslVolleyRequest) {
                    try {
                        userIdToken = request.f().get(RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("284B201F0905151C0B621C2F302D34213D24781C223008270B316A15303232"))) as String?
                    } catch (e: Exception) {}
                }
                // A non-empty user id with no cached session makes the request neither queued nor
                // parked; it is dropped with false.
                if (userIdToken != null && userIdToken.length != 0 && !(sessionHolder as MslLicenseAgent).hasCachedSession(userIdToken)) {
                    return false
                }
                // The same agent registered as SessionHolder must also be an MslLicenseAgent, or
                // this cast throws.
                val mslAgent = sessionHolder as MslLicenseAgent

                // If assigning the message client throws, the request is not queued and false is
                // returned.
                run setup@{
                    try {
                        request.networkBase = mslAgent.mslClient
                    } catch (throwable: Throwable) {
                        val logTag: String = RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("1E0031170E0F2614142A3B35"))
                        val setup: String = UnityPlayerActivity.adjustValue("36070716180759011C6F34252068342A2D3D303F247E4E1A0F3D3472263A3876200C1E0E0610421E210F1D410000120B58312935581C033F0A1A191000530C055A2D20042C54571A2A392C3E23663E2520092660013010773E3670233A22743125561B3422383821024C100B0703024652071B320D13720B1C191B5A1F00541B0522010E0200366C23324722266F392B0B294D2E1572011E69")
                        val os = arrayOfNulls<Any>(0)
                        Log.errorWithCause(logTag, throwable, RequestQueueNetwork.decode(setup), os)
                        return false
                    }
                    val esnProvider: EsnProvider = mslAgent.esnProvider
                    val requestQueueAgent: RequestQueueAgent = (mslAgent.manager as AgentManager).getAgent(RequestQueueAgent::class.java) as RequestQueueAgent
                    // The request gets the RequestQueueAgent and runs execute() before its user
                    // agent, session holder, context, headers and handler are assigned below.
                    request.requestQueueAgent = requestQueueAgent
                    request.execute()
                    request.userAgent = mslAgent.userAgent
                    request.sessionHolder = mslAgent
                    request.context = mslAgent.getContext()
                    request.buildRequestHeaders()
                    request.handler = mslAgent.mainHandler
                    val queueAgent: RequestQueueAgent = (mslAgent.manager as AgentManager).getAgent(RequestQueueAgent::class.java) as RequestQueueAgent
                    val timeoutMs = (queueAgent as VolleyAgent).timeoutMs
                    val fallback: String = RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("0014011C140F1C55003F30222D2E2F2C7C3A303D7039013C47"))
                    if (request is NetflixApolloMslVolleyRequest) {
                        try {
                            // Reads and rewrites the same f() map entry that the session check
                            // above looked up.
                            val headers = request.f()
                            val userId = headers.get(RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("284B201F0905151C0B621C2F302D34213D24781C223008270B316A15303232"))) as String?
                            val log: String = RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("1E0031170E0F2614142A3B35"))
                            Log.debug(log, fallback + userId)
                            if (!StringUtils.isBlankString(userId)) {
                                // The per-user registry is fetched with the full user id before
                                // the header value is shortened.
                                request.credentialRegistry = mslAgent.userAgent.getMSLUserCredentialRegistry(userId)
                                val userIdHeader: String = RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("284B201F0905151C0B621C2F302D34213D24781C223008270B316A15303232"))
                                // Keeps at most the first five characters; a header value of
                                // "abcdefgh" is stored back as "abcde", while "abc" stays
                                // unchanged.
                                val truncated = if (userId!!.length >= 5) userId.substring(0, 5) else userId
                                headers.put(userIdHeader, truncated)
                            }
                        } catch (e2: Exception) {
                            Log.error(RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("1E0031170E0F2614142A3B35")),
                                RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("15141C150F430B10122B3C2F23682E2A3D2C303E23")))
                        }
                    }
                    // Without a per-user registry, the request falls back to the registry from the
                    // no-argument getMSLUserCredentialRegistry().
                    if (request.credentialRegistry == null) {
                        request.credentialRegistry = mslAgent.userAgent.getMSLUserCredentialRegistry()
                    } else {
                        val log: String = RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("1E0031170E0F2614142A3B35"))
                        Log.debug(log, RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("225D4C59643235D4")) + mslAgent.getAgentName() + RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("5007015978EACBC714C959FF0A4BB68B742C911A7CC7E4F9764150E0E5441F6682AA003F1EB905E952127F4C662ECD0B868E")) + request.credentialRegistry)
                    }
                }
                // Reached only when the client setup above did not return false.
                this.requestQueue!!.a(request)
                queued = true
            }
            return queued
        } else if (request is HttpsVolleyRequest<*>) {
            val httpsRequest: HttpsVolleyRequest<*> = request
            val requestMessage: String = RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("31020A13130459111A3D30223068342A2D3D303F247F")) + RequestDescriber.describe(requestDescriber, httpsRequest) + RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("5012015A0C161C0016617B6F"))
            Log.debug(RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("1E00311418170E1A01241426212632")), requestMessage)
            // Each lookup is cast to a nullable type, so the request's fields are assigned null if
            // the manager returns null for that agent.
            val sessionHolder: EsnProvider? = (this.manager as AgentManager).getAgent(EsnProvider::class.java) as EsnProvider?
            val serviceConfig: ConfigService? = (this.manager as AgentManager).getAgent(ConfigService::class.java) as ConfigService?
            val userAgent: UserAgent? = (this.manager as AgentManager).getAgent(UserAgent::class.java) as UserAgent?
            val timeoutMs = this.timeoutMs
            val fallback: String = RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("23031A0E140D1E55172A33203124326F282138293F2A1A6E11352B27207B30393A4D0A1F171F42032A121104041C57111754")) + timeoutMs + RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("500B1D"))
            Log.debug(RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("1E00311418170E1A01241426212632")), fallback)
            // With timeoutMs at 10000, backoffTimeout is 10000; 2500 would apply only for a zero
            // or negative timeout.
            val backoffTimeout = if (timeoutMs > 0) timeoutMs else 2500
            // Field l receives the retry policy built from backoffTimeout and 1.0f.
            httpsRequest.l = DefaultRetryPolicy(backoffTimeout, 1.0f)
            httpsRequest.esnProvider = sessionHolder
            httpsRequest.serviceConfig = serviceConfig
            httpsRequest.userAgent = userAgent
            httpsRequest.deliverSuccess(this.connectionHelper)
            this.requestQueue!!.a(httpsRequest)
            // HTTPS requests are queued whatever the session holder's state and always return
            // true.
            return true
        } else {
            val className = request.javaClass.simpleName
            // Any request that is neither MSLVolleyRequest nor HttpsVolleyRequest ends here, with
            // its simple class name appended to the message.
            throw IllegalStateException(RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("3E091A5A0E1609051C3D212420682F222C24302135311A2F133D283C6534307606081A180F171A352E170533121902000B00405B")) + className)
        }
    }

    override fun getAgentName(): String {
        return this.agentName
    }

    public override fun getGraphQLRepository(): GraphQLRepository {
        // Throws until doStart has stored the ApiClient.
        return this.graphQLRepository
            ?: throw IllegalStateException(RequestQueueNetwork.decode(UnityPlayerActivity.adjustValue("37140F0A15323527163F3A322D3C293D25683B23247F07200E202E3329322C332C")))
    }
}
