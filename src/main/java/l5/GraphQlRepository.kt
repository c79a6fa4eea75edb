/*
 * Runs the device-info query on the API client and wraps the raw result in a GraphQlResponse.
 */
package l5

import app.graphql.DeviceInfoQuery
import app.graphql.GraphQlResponse
import x5.ApiClient

/** Fetches the device's game from the server through the GraphQL client. */
class GraphQlRepository(private val client: ApiClient) {
    suspend fun fetch(): GraphQlResponse? = GraphQlResponse(client.execute(DeviceInfoQuery()))
}
