/*
 * Builds the Query object type once, as a property and through type().
 */
package apollo.payload

import com.apollographql.apollo3.api.ObjectType

/** The schema's root query type. */
class QueryRootType {
    companion object {
        val type: ObjectType = ObjectType.Builder(name = "Query").build()
        fun type(): ObjectType = type
    }
}
