package app.graphqlclient

import app.volley.VolleyAgent

/** Where the GraphQL client sends its operations: the server's base URL, through the request queue agent. */
class ClientConfig(val baseUrl: String, val agent: VolleyAgent)
