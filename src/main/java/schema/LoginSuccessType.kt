/*
 * Its ObjectType is named LoginSuccess, the schema name, not the class name.
 */
package schema

import com.apollographql.apollo3.api.ObjectType

/** The GraphQL type of a login that signed the account in. */
class LoginSuccessType {
    companion object {
        val type: ObjectType = ObjectType.Builder(name = "LoginSuccess").build()
    }
}
