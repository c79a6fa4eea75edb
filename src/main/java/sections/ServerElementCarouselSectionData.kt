/*
 * Each carousel section exposes an id, a nullable cursor and its place on the page.
 */
package sections

/** A section of the menu page whose games scroll sideways and load more from a cursor. */
interface ServerElementCarouselSectionData {
    val sectionId: String
    val cursor: String?

    /** The section's place on the page. */
    val position: Int
}
