/*
 * Holds one page of the games menu as nested immutable data classes; each game's icon and banner
 * URLs are nullable.
 */
package app.graphql

import com.apollographql.apollo3.api.Query

/** The games menu page: its games, and the cursor of the next games when there are more. */
data class PinotGamesSdkMenuPageData(val pinotGamesSdkMenuPage: Page?) : Query.Data {
    data class Page(val entities: List<Game>, val nextCursor: String?)

    data class Game(val gameId: Int, val title: String, val iconUrl: String?, val bannerUrl: String?)
}
