package app.graphql

import com.apollographql.apollo3.api.Mutation
import graphql.AccessTokenResult

/** The answer to [WebsocketAccessTokenMutation]. */
data class WebsocketAccessTokenData(val accessToken: AccessTokenResult?) : Mutation.Data
