/*
 * Represents a mutation whose three constructor values (credentials, an optional recaptcha result
 * and an icon size) become its GraphQL variables. serializeVariables writes them into the request
 * JSON, rootField() supplies the selections on the mutation root, and adapter() parses the reply
 * into Mutation.Data.
 */
package app.graphql

import app.graphql.adapters.LoginMutationAdapter
import adapters.CredentialsInputAdapter
import adapters.RecaptchaResultAdapter
import app.graphql.selections.LoginSelections
import apollo.payload.LoginCredentials
import apollo.payload.MutationRootType
import apollo.payload.ProfileIconSize
import apollo.payload.RecaptchaResult
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

data 
class LoginMutation(  
    val credentials: LoginCredentials, 
     val recaptchaResult: RecaptchaResult?, 
     val profileIconSize: ProfileIconSize
) : Mutation<Mutation.Data> {
    override fun adapter(): Adapter<Mutation.Data> = LoginMutationAdapter.obj()

    override fun document(): String =
        error("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

    override fun id(): String = "79f42adf-4f8c-4c82-98a0-ecf643c53b9d"

    override fun name(): String = "NgpLogin"

    override fun rootField(): CompiledField {
        return CompiledField.Builder("data", MutationRootType.type())
                .selections(LoginSelections.root)
                .build()
    }

    override fun serializeVariables(writer: 
    JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        // Each variable is written as a name followed by its value, so the writer must already be
        // inside an open JSON object. The three names are emitted in this fixed order.
        writer.name("credentials")
        CredentialsInputAdapter.obj().toJson(writer, customScalarAdapters, credentials)
        writer.name("recaptchaResult")
        // The nullable wrapper writes a JSON null when recaptchaResult is null, rather than
        // passing null to the object adapter.
        RecaptchaResultAdapter.obj().nullable().toJson(writer, customScalarAdapters, recaptchaResult)
        writer.name("profileIconSize")
        // Only the rawValue of profileIconSize is sent, not the object itself.
        writer.value(profileIconSize.rawValue)
    }

    override fun toString(): String =
        "NgpLoginMutation(credentials=$credentials, recaptchaResult=$recaptchaResult, profileIconSize=$profileIconSize)"

    companion object

}
