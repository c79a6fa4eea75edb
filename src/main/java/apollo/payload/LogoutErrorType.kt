/*
 * Builds the LogoutError object type once, when the companion first loads.
 */
package apollo.payload

import com.apollographql.apollo3.api.ObjectType

/** The GraphQL type of a logout that failed. */
class LogoutErrorType {
    companion object {
        val type: ObjectType = ObjectType.Builder(name = "LogoutError").build()
    }
}
