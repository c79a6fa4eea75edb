package apollo.payload

import com.apollographql.apollo3.api.Optional

/** The device description the config agent collects on start. */
data class DeviceInfoInput(
    val memoryMb: Optional<Int?>,
    val manufacturer: Optional<String?>,
    val model: Optional<String?>,
    val sdkVersion: Optional<Int?>,
    val androidVersion: Optional<String?>,
    val osVersion: Optional<String?>,
    val securityLevel: Optional<String?>,
    val build: Optional<String?>,
)
