package apollo.payload

/** A privacy setting of the current player and the value it takes. */
data class PrivacySettingUpdateInput(val setting: String, val value: String)
