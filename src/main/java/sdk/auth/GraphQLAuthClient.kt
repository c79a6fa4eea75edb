/*
 * Runs the websocket access-token GraphQL mutation through the repository and turns its outcome
 * into an AuthResult. fetchAuthResult sends the mutation with the given query id, then hands the
 * response's accessToken to toAuthResult, which picks a TokenResult or an ErrorResult by the
 * result's typename and payload. Apollo exceptions do not escape: they become an ErrorResult whose
 * status tells network errors apart from other request failures. Every message text comes from the
 * companion's constants built with ErrorResult.decode.
 */
package sdk.auth

import com.apollographql.apollo3.exception.ApolloException
import com.apollographql.apollo3.exception.ApolloNetworkException
import com.netflix.mediaclient.StatusCode
import com.netflix.nfgsdk.internal.graphql.api.GraphQLRepository
import graphql.AccessTokenResult
import app.graphql.WebsocketAccessTokenMutation
import schema.AccessTokenError
import schema.AccessTokenPayload

class GraphQLAuthClient(private val repository: GraphQLRepository, private val queryId: String) {

    suspend fun fetchAuthResult(): AuthResult {
        return try {
            val response = repository.execute(
                WebsocketAccessTokenMutation(queryId)
            )

            // A response with no data or no accessToken passes null, which toAuthResult maps to
            // UNEXPECTED_RESPONSE.
            toAuthResult(response.data?.accessToken)

        } catch (exception: ApolloException) {
            // ApolloNetworkException becomes NETWORK_ERROR and any other ApolloException becomes
            // REQUEST_FAILED, with the exception message appended to the prefix; exceptions of
            // other types still propagate to the caller.
            ErrorResult(
                if (exception is ApolloNetworkException) StatusCode.NETWORK_ERROR else StatusCode.REQUEST_FAILED,
                exceptionMessagePrefix + exception.message
            )
        }

    }

    companion object {

        private val missingTokenMessage: String = ErrorResult.decode("")

        private val unknownTypeMessagePrefix: String = ErrorResult.decode("")

        private val missingResultMessage: String = ErrorResult.decode("")

        private val thirdErrorMessage: String = ErrorResult.decode("")

        private val unknownOperationMessage: String = ErrorResult.decode("")

        private val secondErrorMessage: String = ErrorResult.decode("")

        private val exceptionMessagePrefix: String = ErrorResult.decode("")

        private val firstErrorMessage: String = ErrorResult.decode("")

        private val nullResponseMessage: String = ErrorResult.decode("")

        /**
         * Never returns null: a null result, a missing payload or an unrecognised typename each
         * yields an ErrorResult.
         */
        @JvmStatic
        fun toAuthResult(result: AccessTokenResult?): AuthResult {
            return result?.let {

                // The typename is matched against the schema type names, so any payload type not
                // listed here falls through to UNEXPECTED_RESPONSE.
                when (it.typename) {

                    AccessTokenPayload.type.name -> {
                        // A token typename that arrives without token data counts as
                        // REQUEST_FAILED rather than success.
                        it.tokenPayload?.let { token ->
                            TokenResult(
                                token.gwat,
                                token.nonce
                            )
                        }
                            ?: ErrorResult(
                                StatusCode.REQUEST_FAILED,
                                missingTokenMessage
                            )
                    }

                    AccessTokenError.type.name -> {
                        it.errorPayload?.let { error ->

                            // The error kind is mapped by its position in the enum
                            when (error.code.ordinal) {
                                // Ordinal 0 maps to rejected, 1 to a plain request failure and 2
                                // to forbidden; for example ordinal 3 or above yields
                                // UNEXPECTED_RESPONSE with the code appended to the prefix.
                                0 -> ErrorResult(StatusCode.ACCESS_TOKEN_REJECTED, firstErrorMessage)
                                1 -> ErrorResult(StatusCode.REQUEST_FAILED, secondErrorMessage)
                                2 -> ErrorResult(
                                    StatusCode.ACCESS_TOKEN_FORBIDDEN,
                                    thirdErrorMessage
                                )
                                else -> ErrorResult(
                                    StatusCode.UNEXPECTED_RESPONSE,
                                    unknownTypeMessagePrefix + error.code
                                )
                            }

                        } ?: ErrorResult(
                            StatusCode.REQUEST_FAILED,
                            missingResultMessage
                        )
                    }

                    else -> ErrorResult(
                        StatusCode.UNEXPECTED_RESPONSE,
                        unknownOperationMessage
                    )
                }

            }
                ?: ErrorResult(
                    StatusCode.UNEXPECTED_RESPONSE,
                    nullResponseMessage
                )
        }
    }

}
