/*
 * Wraps one nullable LogoutEvent as mutation data, read through logout().
 */
package app.graphql

import com.apollographql.apollo3.api.Mutation

/** The answer to [LogoutMutation]. */
class LogoutData(private val logout: LogoutEvent?) : Mutation.Data {
    fun logout(): LogoutEvent? = logout
}
