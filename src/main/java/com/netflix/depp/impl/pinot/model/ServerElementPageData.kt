/*
 * Only PageData exists. Its one-argument form shows a page alone, and passing a previous page
 * appends to it: [A, B] then a page of [C] gives [A, B, C], while a null previous gives just the
 * page's sections.
 */
package com.netflix.depp.impl.pinot.model

/** The page the discovery screens show, its sections gathered over the pages fetched so far. */
sealed interface ServerElementPageData {
    data class PageData(val page: Page, val sections: List<ServerElementSectionData>) : ServerElementPageData {
        constructor(page: Page) : this(page, page.sections)

        /** The next page's sections after those shown already. */
        constructor(page: Page, previous: PageData?) : this(page, previous?.sections.orEmpty() + page.sections)
    }
}
