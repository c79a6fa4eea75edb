/*
 * Holds one Object type, built when the object is first used.
 */
package apollo.payload

import com.apollographql.apollo3.api.ObjectType

/** The schema's generic object type, as ObjectTypeHolder hands it out. */
object ObjectTypes {
    val type: ObjectType = ObjectType.Builder(name = "Object").build()
}
