/*
 * Hides how operations reach the server; the handle requests take one and call execute from a
 * coroutine.
 */
package com.netflix.nfgsdk.internal.graphql.api

import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.Operation

/** Runs GraphQL operations against the server. */
interface GraphQLRepository {
    suspend fun <D : Operation.Data> execute(operation: Operation<D>): ApolloResponse<D>
}
