/*
 * data() returns the response's data, or null when the response has none.
 */
package app.graphql

import com.apollographql.apollo3.api.ApolloResponse

/** The server's answer to the config agent's fetch. */
class GraphQlResponse(private val response: ApolloResponse<DeviceInfoData>) {
    fun data(): DeviceInfoData? = response.data
}
