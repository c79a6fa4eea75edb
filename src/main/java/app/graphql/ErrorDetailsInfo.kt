package app.graphql

/** The details a GraphQL error answer carries. */
data class ErrorDetailsInfo(val message: String?)
