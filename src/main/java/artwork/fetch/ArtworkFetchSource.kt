/*
 * Loads one menu page, or all rows across pages, as explicit state machines over continuations.
 * Each load stores its arguments in its continuation, sets label to 1 and starts
 * ArtworkFetcher.fetchArtwork through fetchPage. That call either returns the page at once or
 * returns COROUTINE_SUSPENDED. A later re-entry then finds label 1 and picks up the stored result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package artwork.fetch

import app.graphql.PinotGamesSdkMenuPageNewQuery
import artwork.ArtworkFetcher
import com.netflix.nfgsdk.internal.graphql.api.GraphQLRepository
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import params.GraphQLArtworkParams

/**
 * The games menu's artwork from the server, through [ArtworkFetcher]. Both loads are suspending calls in their
 * compiled form: they answer COROUTINE_SUSPENDED while the server is asked, and their continuations
 * (FetchArtworkContinuation, FetchArtworkListContinuation) re-enter them with null arguments when the answer comes.
 */
internal class ArtworkFetchSource(
    private val repository: GraphQLRepository,
    private val artworkParams: GraphQLArtworkParams,
    private val locale: String?
) {
    /** The menu page at [path] from [rowCursor]. */
    fun loadArtwork(path: String?, rowCursor: String?, completion: Continuation<Any?>): Any? {
        // A completion of this class with label's sign bit set counts as a resume, and clearing
        // the bit leaves label 1; any other completion gets a fresh continuation that wraps it.
        val continuation = if (completion is FetchArtworkContinuation && completion.label and Int.MIN_VALUE != 0) {
            completion.apply { label -= Int.MIN_VALUE }
        } else FetchArtworkContinuation(this, completion)
        // On resume the stored result is unwrapped, rethrowing a failure; checking this first
        // keeps a resume's null path away from path!!.
        if (continuation.label == 1) return Result<Any?>(continuation.result).getOrThrow()
        continuation.pathArg = path
        continuation.rowCursorArg = rowCursor
        continuation.label = 1
        return fetchPage(path!!, rowCursor, continuation)
    }

    /** The rows of the menu page at [path] from [rowCursor] on, page after page until the server gives no next cursor. */
    fun loadArtworkList(path: String?, rowCursor: String?, completion: Continuation<Any?>): Any? {
        val continuation = if (completion is FetchArtworkListContinuation && completion.label and Int.MIN_VALUE != 0) {
            completion.apply { label -= Int.MIN_VALUE }
        } else FetchArtworkListContinuation(this, completion).apply {
            pathArg = path
            rowCursorArg = rowCursor
            rowsSoFar = ArrayList<PinotGamesSdkMenuPageNewQuery.Data.Row>()
        }
        @Suppress("UNCHECKED_CAST")
        val rows = continuation.rowsSoFar as MutableList<PinotGamesSdkMenuPageNewQuery.Data.Row>
        // On first entry label is not 1, so the loop skips straight to fetching the first page.
        var page: Any? = if (continuation.label == 1) Result<Any?>(continuation.result).getOrThrow() else null
        while (true) {
            if (continuation.label == 1) {
                val menuPage = (page as PinotGamesSdkMenuPageNewQuery.Data).pinotGamesSdkMenuPageNew
                rows.addAll(menuPage?.rows.orEmpty())
                // Example: pages of 3 and 2 rows, the second with no nextRowCursor, return one
                // list of 5 rows.
                continuation.rowCursorArg = menuPage?.nextRowCursor ?: return rows
            }
            continuation.label = 1
            page = fetchPage(continuation.pathArg as String, continuation.rowCursorArg as String?, continuation)
            // A page that came back at once loops with label 1 and is appended; a suspension
            // returns here and continues by re-entry.
            if (page === COROUTINE_SUSPENDED) return page
        }
    }

    /**
     * Each page gets a new ArtworkFetcher with the same repository, params and locale, started on
     * the caller's continuation without dispatching.
     */
    private fun fetchPage(path: String, rowCursor: String?, continuation: Continuation<Any?>): Any? =
        ArtworkFetcher(repository, artworkParams, path, rowCursor, locale)::fetchArtwork.startCoroutineUninterceptedOrReturn(continuation)
}
