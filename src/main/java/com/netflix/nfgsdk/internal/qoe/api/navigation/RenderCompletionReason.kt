/*
 * Both values end rendering; Failed is still a completion, not an abort.
 */
package com.netflix.nfgsdk.internal.qoe.api.navigation

/** How a screen's content ended rendering. */
enum class RenderCompletionReason {
    Success,
    Failed,
}
