/*
 * Requests that are not MSLVolleyRequest take BasicNetwork's normal path through
 * ConnectionFactory. The others send their own exchange, and only its result is turned into a
 * response or an error here.
 */
package app.volley

import android.content.Context
import app.network.ConnectionFactory
import com.android.volley.Request
import com.netflix.android.volley.NetworkResponse
import com.netflix.android.volley.ServerError
import com.netflix.android.volley.VolleyError
import com.netflix.android.volley.toolbox.BasicNetwork
import com.netflix.mediaclient.service.msl.volley.MSLVolleyRequest

/**
 * The request queue's network: secured requests make their own exchange (MSLVolleyRequest.createPayload),
 * the others go out over HTTP.
 */
class RequestQueueNetwork(val context: Context, connectionFactory: ConnectionFactory) : BasicNetwork(connectionFactory) {
    override fun performRequest(request: Request<*>): com.android.volley.NetworkResponse {
        if (request !is MSLVolleyRequest<*>) {
            return super.performRequest(request)
        }
        val result = try {
            // The headers go in as a new HashMap, so the request's own map is not handed on.
            request.createPayload(HashMap(request.headers))
        } catch (e: Exception) {
            // Any failure of the exchange reaches Volley as a VolleyError carrying the cause.
            throw VolleyError(e)
        }
        val response = NetworkResponse(result.statusCode, result.body, result.headers)
        // Statuses of 400 and up throw ServerError with the response attached; lower ones return
        // as success.
        if (result.statusCode >= 400) {
            throw ServerError(response)
        }
        return response
    }

    companion object {
        @JvmStatic
        fun decode(s: String): String = s
    }
}
