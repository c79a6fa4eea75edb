/*
 * The ObjectType here is named LoginError, the schema name, not LoginErrorType like the class.
 */
package schema

import com.apollographql.apollo3.api.ObjectType

/** The GraphQL type of a login that failed. */
class LoginErrorType {
    companion object {
        val type: ObjectType = ObjectType.Builder(name = "LoginError").build()
    }
}
