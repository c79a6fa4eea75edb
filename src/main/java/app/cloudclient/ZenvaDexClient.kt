/*
 * Each call makes a new fetcher with a random UUID as its request id and this client as its
 * config. logContext uses the runtime class name.
 */
package app.cloudclient

import app.zenvadex.ZenvaDexFetcher
import app.zenvadex.ZenvaDexResult
import com.netflix.mediaclient.service.user.UserAgent
import java.util.UUID

/** The current player's cloud saves; each call is one fetcher, with a request id of its own. */
class ZenvaDexClient(private val userAgent: UserAgent) : ZenvaDexConfig {
    suspend fun fetchCloudSaves(): ZenvaDexResult = ZenvaDexFetcher(userAgent, UUID.randomUUID().toString(), this).fetchCloudSaves()

    override fun logContext(): String = javaClass.simpleName
}
