package app.graphql

import com.apollographql.apollo3.api.Query

/** What [NgpProgressGetSlotIdsQuery] answers: the player's saved slots, or null when the answer has none. */
data class NgpProgressGetSlotIdsData(
    val slots: List<ZenvaDexItem>?,
) : Query.Data
