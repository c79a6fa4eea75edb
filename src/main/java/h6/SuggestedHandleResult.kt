package h6

import g6.HandleStatus

/** A handle suggestion: how fetching it ended and the suggested handle. */
data class SuggestedHandleResult(val status: HandleStatus, val suggestedHandle: String? = null)
