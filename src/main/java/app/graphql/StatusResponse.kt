/*
 * Holds the ProfileStatus answer; unlike SessionResponse, result itself may also be null.
 */
package app.graphql

import com.apollographql.apollo3.api.Query

/** What [ProfileStatusQuery] answers: one item per profile asked for, telling whether it is ready; null when there is no answer. */
data class StatusResponse(
    val result: Result?,
) : Query.Data {
    data class Result(
        val items: List<Item?>?,
    )

    data class Item(
        val success: Boolean?,
    )
}
