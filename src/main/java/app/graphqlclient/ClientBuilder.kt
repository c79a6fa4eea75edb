package app.graphqlclient

/** Builds the GraphQL client from its config. */
class ClientBuilder(val config: ClientConfig)
