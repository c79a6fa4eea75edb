/*
 * Supplies the builders that every selection object in this package combines into Apollo compiled
 * field trees. scalar and obj each produce one field, and payload prepends the header that
 * mutation results share. obj turns each variable name into an argument of that name bound to a
 * variable of the same name, so an operation's variables must be named exactly like the field
 * arguments they feed.
 */
package app.graphql.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledBooleanType
import com.apollographql.apollo3.api.CompiledIntType
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledStringType
import com.apollographql.apollo3.api.CompiledType
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.list

/** Builds the selections of the operations: scalar fields, object fields and their variable arguments. */
object SelectionFields {
    val string: CompiledType = CompiledStringType
    val int: CompiledType = CompiledIntType
    val boolean: CompiledType = CompiledBooleanType

    fun scalar(name: String, type: CompiledType = string): CompiledField = CompiledField.Builder(name, type).build()

    /**
     * isList wraps the object type in a list type, and passing no variable names gives an empty
     * argument list. Example: obj("x", "T", kids, "a", "b") yields the field x(a: $a, b: $b) of
     * type T, selecting kids.
     */
    fun obj(name: String, typeName: String, children: List<CompiledSelection>, vararg variables: String, isList: Boolean = false): CompiledField =
        CompiledField.Builder(name, ObjectType.Builder(typeName).build().let { if (isList) it.list() else it })
            .arguments(variables.map { CompiledArgument.Builder(it, CompiledVariable(it)).build() })
            .selections(children)
            .build()

    /** The `__typename` and `errors { message }` every mutation payload selects. */
    fun payload(vararg fields: CompiledSelection): List<CompiledSelection> =
        listOf(scalar("__typename")) + obj("errors", "Error", listOf(scalar("message")), isList = true) + fields
}
