/*
 * Builds the Mutation object type once and exposes it both as a property and through type().
 */
package apollo.payload

import com.apollographql.apollo3.api.ObjectType

/** The schema's root mutation type. */
class MutationRootType {
    companion object {
        val type: ObjectType = ObjectType.Builder(name = "Mutation").build()
        fun type(): ObjectType = type
    }
}
