package h6

import g6.Sink

/** A handle suggestion: how fetching it ended and the suggested handle. */
data class BatchResult(val status: Sink, val suggestedHandle: String? = null)
