/*
 * Describes a GraphQL mutation that logs in with an SSO token and an optional locale, packaged for
 * the Apollo Kotlin runtime and typed with NgpSSOLoginData. Besides the two constructor values,
 * serializeVariables() adds a profile icon size that is not a parameter. That fixed value also
 * enters hashCode and toString but cannot differ between instances, so equality rests on the token
 * and locale alone. document() throws, so the ID is the only identifier.
 */
package app.graphql

import apollo.payload.ProfileIconSize
import app.graphql.responses.NgpSSOLoginAdapter
import app.graphql.selections.NgpSSOLoginSelections
import apollo.payload.MutationRootType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

class NgpSSOLoginMutation(
        ssoToken: String,
        locale: String?
) : Mutation<NgpSSOLoginData> {
  val ssoToken: String

  val locale: String?

  init {
    this.ssoToken = ssoToken
    this.locale = locale
  }

  override fun id(): String = ID

  override fun rootField(): CompiledField = CompiledField.Builder("data",
      MutationRootType.type())
      .selections(NgpSSOLoginSelections.__root)
      .build()

  override fun name(): String = OPERATION_NAME

  override fun document(): String = throw
    IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

  override fun adapter(): Adapter<NgpSSOLoginData> = NgpSSOLoginAdapter.obj()

  override fun serializeVariables(writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters): Unit {
    writer.name("ssoToken")
    StringAdapter.toJson(writer, customScalarAdapters, ssoToken)
    // The profile icon size is always SQUARE_320 for this operation
    writer.name("profileIconSize")
    // rawValue is written as a plain JSON value directly, without going through an adapter.
    writer.value(ProfileIconSize.SQUARE_320.rawValue)
    writer.name("locale")
    // A null locale is written as an explicit JSON null under "locale", not left out.
    NullableStringAdapter.toJson(writer, customScalarAdapters, locale)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    } else if (other !is NgpSSOLoginMutation) {
      return false
    }
    if (ssoToken != other.ssoToken) return false
    if (locale != other.locale) return false
    return true
  }

  override fun hashCode(): Int {
    var __result = ssoToken.hashCode()
    __result = 31 * __result + ProfileIconSize.SQUARE_320.hashCode()
    // A null locale adds 0, so with no locale the hash is 31 * (31 * token hash + icon size hash).
    __result = 31 * __result + (locale?.hashCode() ?: 0)
    return __result
  }

  override fun toString(): String = "NgpSSOLoginMutation(ssoToken=${ssoToken}, profileIconSize=${ProfileIconSize.SQUARE_320}, locale=${locale})"

  companion object {
    val ID: String = "af50355d-aa36-4bc2-a3b0-75992249cc29"

    val OPERATION_NAME: String = "NgpSSOLogin"
  }
}
