/*
 * Adapts the MSL Volley request base to a Result callback: the body is sent as-is as the encoded
 * params, the raw reply string passes through parseResult unchanged, and success and failure both
 * end in the callback.
 */
package com.netflix.nfgsdk.internal.graphql.impl.request

import app.lifecycle.StatusInfo
import com.netflix.mediaclient.service.msl.volley.GraphQLMSLVolleyRequest
import java.io.IOException

/**
 * One GraphQL operation sent over the secured channel: its JSON body ({operationName, id, variables}) goes
 * to the server through the session agent's client, the reply's JSON comes back to the callback.
 */
class NetflixApolloMslVolleyRequest(
    private val name: String,
    private val body: String,
    private val callback: (Result<String>) -> Unit
) : GraphQLMSLVolleyRequest<String>() {

    override fun getOperationName(): String = name

    override fun encodedParams(): String = body

    override fun prepareExtras() {
    }

    override fun parseResult(str: String): String = str

    override fun onSuccess(response: String) {
        callback(Result.success(response))
    }

    override fun onFailure(statusInfo: StatusInfo) {
        // Failures become an IOException whose message starts with the operation name, as in
        // "UpiSetHandle: " followed by the status.
        callback(Result.failure(IOException(name + ": " + statusInfo)))
    }
}
