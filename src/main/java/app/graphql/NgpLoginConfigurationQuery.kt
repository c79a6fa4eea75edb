/*
 * Describes a GraphQL query with no variables that fetches the login setup, together with the
 * Data, Configuration and Options types its reply is read into. Unlike the operations that take
 * variables, it defines no equals or hashCode, so two instances are equal only when they are the
 * same object. document() throws, so the ID is the only identifier.
 */
package app.graphql

import app.graphql.responses.NgpLoginConfigurationAdapter
import app.graphql.selections.NgpLoginConfigurationSelections
import apollo.payload.QueryRootType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

class NgpLoginConfigurationQuery : Query<NgpLoginConfigurationQuery.Data> {
  override fun id(): String = ID

  override fun rootField(): CompiledField = CompiledField.Builder("data", QueryRootType.type())
      .selections(NgpLoginConfigurationSelections.__root)
      .build()

  override fun name(): String = OPERATION_NAME

  override fun document(): String = throw 
    IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

  /**
   * Typed with this class's own Data, so no cast is needed when reading the result.
   */
  override fun adapter(): Adapter<Data> = NgpLoginConfigurationAdapter.obj()

  override fun serializeVariables(writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters): Unit {
  }

  companion object {
    val ID: String = "ceffbc61-5b9f-4725-9bc5-3638896b3a91"

    val OPERATION_NAME: String = "NgpLoginConfiguration"
  }

  /** How the login screen is set up: the reCAPTCHA site key and whether a password verifier is sent. */
  class Data(private val configuration: Configuration?, private val options: Options?) : Query.Data {
    fun configuration(): Configuration? = configuration

    fun options(): Options? = options

    override fun toString(): String = "Data(configuration=$configuration, options=$options)"
  }

  /**
   * The key is nullable on its own, so a configuration that is present may still carry no key.
   */
  data class Configuration(val recaptchaSiteKey: String?)

  data class Options(val passwordVerifierRequired: Boolean)
}
