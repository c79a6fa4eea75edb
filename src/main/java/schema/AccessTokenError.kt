/*
 * Holds one ObjectType for the AccessTokenError GraphQL type, built once in the companion.
 */
package schema

import com.apollographql.apollo3.api.ObjectType

/** The GraphQL type of a websocket access token refused. */
class AccessTokenError {
    companion object {
        val type: ObjectType = ObjectType.Builder(name = "AccessTokenError").build()
    }
}
