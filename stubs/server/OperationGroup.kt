/*
 * Stand-in for the game's server (not rebuilt): it listens on 127.0.0.1 and answers what the SDK sends,
 * computing each answer from the request and a small in-memory state.
 */
package server

import org.json.JSONObject

/**
 * Operations the server answers by GraphQL operation name: each computes the reply's "data" object from
 * the operation's variables and the group's own in-memory state.
 */
interface OperationGroup {
    val operations: Map<String, (variables: JSONObject) -> JSONObject>
}
