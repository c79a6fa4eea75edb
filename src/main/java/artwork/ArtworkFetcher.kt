/*
 * Loads the games menu page over GraphQL. fetchArtwork builds a PinotGamesSdkMenuPageNewQuery from
 * the constructor's path, row cursor and artwork image parameters, then runs it through the
 * repository and returns the response data. The path is turned into the query options by the
 * file-private toOptions extension. A response without data becomes an ApolloException, so callers
 * get either data or an exception. The companion also holds its own lazily built decode table.
 */
package artwork

import com.apollographql.apollo3.exception.ApolloException
import com.netflix.nfgsdk.internal.graphql.api.GraphQLRepository
import app.graphql.PinotGamesSdkMenuPageNewQuery
import apollo.payload.PinotGamesOptions
import params.GraphQLArtworkParams

public class ArtworkFetcher(
    private val repository: GraphQLRepository,
    private val artworkParams: GraphQLArtworkParams,
    private val path: String,
    private val rowCursor: String?,
    private val locale: String?
) {
    /**
     * Suspends while the repository executes the query. A null rowCursor is passed on unchanged.
     */
    public suspend fun fetchArtwork(): PinotGamesSdkMenuPageNewQuery.Data {
        val query = PinotGamesSdkMenuPageNewQuery(
            options = path.toOptions(),
            rowCursor = rowCursor,
            imageParamsForBoxart = artworkParams.imageParamsForBoxart,
            imageParamsForAppIcon = artworkParams.imageParamsForAppIcon
        )

        // Only the data field of the response is read. If data is null for any reason, the call
        // throws an ApolloException with a fixed message.
        return repository.execute(query).data ?: throw ApolloException("No data found in response")
    }

    companion object {
        @JvmField
        var decodeTable: CharArray? = null

        // Builds the key table on first use, then XORs every char against it.
        @JvmStatic
        fun decodeString(encoded: String): String {
            if (decodeTable == null) {
                decodeTable = CharArray(32767)
                var value = 3
                for (index in 0 until 32767) {
                    // The constant added at each step is 77 here. Apart from that, the table is
                    // built like the other decodeString tables.
                    value = (value + (value xor index) + 77) % 63
                    decodeTable!![index] = value.toChar()
                }
            }
            val decoded = CharArray(encoded.length)
            val source = encoded.toCharArray()
            for (index in encoded.indices) {
                decoded[index] = (source[index].code xor decodeTable!![index].code).toChar()
            }
            return String(decoded)
        }
    }
}

/** The menu page is asked for by its path. */
private fun String.toOptions(): PinotGamesOptions = PinotGamesOptions(this)
