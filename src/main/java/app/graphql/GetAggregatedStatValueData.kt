/*
 * value is a Long, so a present total always has a number. Only the whole AggregatedStatValue can
 * be missing.
 */
package app.graphql

import com.apollographql.apollo3.api.Query

/** What [GetAggregatedStatValueQuery] answers: the stat's total, or null for a stat with no values. */
data class GetAggregatedStatValueData(
    val aggregatedStatValue: AggregatedStatValue?,
) : Query.Data {
    data class AggregatedStatValue(
        val aggregatedStatName: String,
        val value: Long,
    )
}
