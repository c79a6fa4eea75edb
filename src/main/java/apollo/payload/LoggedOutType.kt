/*
 * Builds the LoggedOut object type once, when the companion is first loaded.
 */
package apollo.payload

import com.apollographql.apollo3.api.ObjectType

/** The GraphQL type of a logout that signed the account out. */
class LoggedOutType {
    companion object {
        val type: ObjectType = ObjectType.Builder(name = "LoggedOut").build()
    }
}
