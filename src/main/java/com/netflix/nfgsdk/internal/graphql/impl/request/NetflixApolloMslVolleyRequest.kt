package com.netflix.nfgsdk.internal.graphql.impl.request

import app.auth.session.NetworkResult
import app.lifecycle.StatusInfo
import app.net.message.RawNetworkResponse
import app.volley.VolleyAgent
import com.netflix.android.volley.NetworkResponse
import com.netflix.android.volley.Response
import com.netflix.mediaclient.service.msl.volley.MSLVolleyRequest
import com.netflix.mediaclient.service.webclient.volley.StatusCodeError
import java.io.IOException
import java.nio.charset.StandardCharsets

/**
 * One GraphQL operation sent over the secured channel: the JSON body goes to the server through the
 * session agent's client, the reply's JSON comes back to the callback.
 */
class NetflixApolloMslVolleyRequest(
    val operationName: String,
    private val body: String,
    private val callback: (Result<String>) -> Unit
) : MSLVolleyRequest<ByteArray>() {

    override fun execute() {
        initUrl((loggerConfig as VolleyAgent).connectionHelper.getUrl().toExternalForm())
    }

    override fun createPayload(map: HashMap<String, String>): NetworkResult {
        val network = networkBase ?: throw IOException("no secured channel for $operationName")
        val userId = credentialRegistry?.getToken()
        if (userId != null) {
            map[USER_ID_HEADER] = userId
        }
        return network.send(url!!, map, body.toByteArray(StandardCharsets.UTF_8))
    }

    override fun a(response: NetworkResponse): Response<ByteArray>? {
        super.a(response)
        return try {
            checkStatusCode(RawNetworkResponse(operationName, response.c, response.a, response.b))
            Response(response.b ?: ByteArray(0), null)
        } catch (e: StatusCodeError) {
            Response(e)
        }
    }

    override fun onSuccess(response: ByteArray) {
        callback(Result.success(String(response, StandardCharsets.UTF_8)))
    }

    override fun onFailure(statusInfo: StatusInfo) {
        callback(Result.failure(IOException(operationName + ": " + statusInfo)))
    }

    companion object {
        private const val USER_ID_HEADER = "X-Msl-User-Id"
    }
}
