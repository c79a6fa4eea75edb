/*
 * Immutable value holder for app, OS and SDK version fields, each wrapped in an Apollo Optional.
 */
package apollo.payload

import com.apollographql.apollo3.api.Optional

data class SyntheticAllocationPayload (
    val appVersion: Optional<String>,
    val appVersionState: Optional<String>,
    val osVersion: Optional<String>,
    val sdkVersion: Optional<Int?>
)
