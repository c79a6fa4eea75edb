/*
 * Loads the user's cloud save slot ids with a GraphQL query and reduces the response to a
 * ZenvaDexResult holding a result code and a slot id list. Any exception is logged and turned into
 * an error code with no slots. A response without slot data maps to ERROR_NETWORK.
 */
package app.zenvadex

import app.cloudclient.ZenvaDexClient
import logging.ErrorLoggerProvider
import app.graphql.ZenvaDexItem
import app.graphql.NgpProgressGetSlotIdsQuery
import app.result.ResultCode
import com.netflix.mediaclient.service.user.UserAgent

internal class ZenvaDexFetcher(
    val userAgent: UserAgent,
    val requestId: String,
    val zenvaDexClient: ZenvaDexClient,
) {
    /**
     * Failures come back as a result code with an empty slot list instead of being thrown.
     */
    suspend fun fetchCloudSaves(): ZenvaDexResult {
        try {
            // A null repository throws NullPointerException here, and the catch below turns it
            // into a logged error result.
            val response = userAgent.getGraphQLRepository()!!.execute(
                NgpProgressGetSlotIdsQuery(),
            )

            val items = response.data?.slots
            return mapResponses(items)
        } catch (ex: Exception) {
            val resultCode = ErrorLoggerProvider.logger.resultCodeFor(ex)
            ErrorLoggerProvider.logger.logError(ex.message, resultCode, zenvaDexClient.logContext(), ex)
            return ZenvaDexResult(
                resultCode,
                emptyList(),
            )
        }
    }

    companion object {
        @JvmStatic
        fun mapResponses(items: List<ZenvaDexItem>?): ZenvaDexResult {
            // no data: report a network error instead of an empty slot list
            if (items == null) return ZenvaDexResult(ResultCode.ERROR_NETWORK, emptyList())

            return ZenvaDexResult(
                resultCode = ResultCode.OK,
                slots = items.map { it.slotId },
            )
        }
    }
}
