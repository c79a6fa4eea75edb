/*
 * Holds the GameSession answer as a required result. Its item list, and each item's success flag,
 * may be null.
 */
package app.graphql

import com.apollographql.apollo3.api.Query

/** What [SessionQuery] answers: one item per session asked for, telling whether it is valid; null items when there is no answer. */
data class SessionResponse(
    val result: Result,
) : Query.Data {
    data class Result(
        val items: List<Item?>?,
    )

    data class Item(
        val success: Boolean?,
    )
}
