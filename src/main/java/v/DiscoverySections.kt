/*
 * Builds a GameSection from one fetched SectionPage, keeping at most pageSize games.
 */
package v

import com.netflix.depp.impl.pinot.model.SectionPage
import com.netflix.mediaclient.ui.menu.GameSection

/** The fetched games of one section (at most a page of them), or null when the answer holds no section. */
fun String.toDiscoverySectionOrNull(sectionId: String, response: SectionPage, pageSize: Int): GameSection? {
    // The header comes from the first of allGenres, myGames and netflixOriginalsAndExclusives that
    // is set; if none is, null is returned even when games are present.
    val header = response.allGenres ?: response.myGames ?: response.netflixOriginalsAndExclusives ?: return null
    // sectionId serves as both id and cursor, and hasMore and nextPageKey both follow nextCursor;
    // 12 games with pageSize 10 keep the first 10.
    return GameSection(
        id = sectionId,
        cursor = sectionId,
        title = header.node?.sectionFields?.header?.title,
        sections = response.games.take(pageSize),
        hasMore = response.nextCursor != null,
        nextPageKey = response.nextCursor,
    )
}
