/*
 * Sends GraphQL operations as JSON bodies through a request agent and parses the replies with each
 * operation's own adapters. execute builds the body, suspends in send until the request's callback
 * fires, then hands the raw reply text to parseJsonResponse. The body carries the operation name,
 * its id and its serialized variables.
 */
package x5

import app.graphqlclient.ClientBuilder
import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Operation
import com.apollographql.apollo3.api.json.MapJsonWriter
import com.apollographql.apollo3.api.parseJsonResponse
import com.netflix.nfgsdk.internal.graphql.api.GraphQLRepository
import com.netflix.nfgsdk.internal.graphql.impl.request.NetflixApolloMslVolleyRequest
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

/**
 * The GraphQL client: each operation goes to the server by its id and name (never its document), as a
 * secured request through the request queue agent, and its reply is parsed by the operation's adapters.
 */
class ApiClient(private val builder: ClientBuilder) : GraphQLRepository {
    override suspend fun <D : Operation.Data> execute(operation: Operation<D>): ApolloResponse<D> {
        // Suspends until the request callback fires; a failure surfaces here as the exception the
        // callback passed in.
        val reply = send(operation.name(), body(operation))
        // GraphQL errors in the reply come back inside the response rather than being thrown.
        return operation.parseJsonResponse(reply)
    }

    private fun body(operation: Operation<*>): String {
        val writer = MapJsonWriter()
        writer.beginObject()
        // Variables are written between beginObject and endObject, so writer.root() is a map the
        // JSONObject below can wrap.
        operation.serializeVariables(writer, CustomScalarAdapters.Empty)
        writer.endObject()
        // An operation with no variables still sends an empty variables object.
        return JSONObject()
            .put("operationName", operation.name())
            .put("id", operation.id())
            .put("variables", JSONObject(writer.root() as Map<*, *>))
            .toString()
    }

    /**
     * Turns the callback-based request into a suspend call that completes from the request
     * callback or from the refusal check below.
     */
    private suspend fun send(name: String, body: String): String = suspendCancellableCoroutine { cont ->
        val agent = builder.config.agent
        // The callback resumes with the reply text on success, or with the failure's exception.
        val request = NetflixApolloMslVolleyRequest(name, body) { result ->
            result.fold({ cont.resume(it) }, { cont.resumeWithException(it) })
        }
        // A request parked until the session agent is ready is sent later; any other refusal is final.
        if (!agent.submitRequest(request) && !agent.pendingRequests.contains(request)) {
            // Raised only when the agent refused the request and also did not keep it among its
            // pending requests.
            cont.resumeWithException(IOException("request refused: $name"))
        }
    }
}
