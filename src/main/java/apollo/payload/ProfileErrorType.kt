/*
 * Builds the ProfileError object type once, when the companion first loads.
 */
package apollo.payload

import com.apollographql.apollo3.api.ObjectType

/** The GraphQL type of a participant lookup that failed. */
class ProfileErrorType {
    companion object {
        val type: ObjectType = ObjectType.Builder(name = "ProfileError").build()
    }
}
