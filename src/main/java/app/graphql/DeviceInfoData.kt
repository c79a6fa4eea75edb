package app.graphql

import com.apollographql.apollo3.api.Query

/** What the config agent's fetch from the server (FetchGraphQlLambda) returns. */
data class DeviceInfoData(val title: String?) : Query.Data
