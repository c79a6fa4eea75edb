package apollo.payload

/** One stat value to add to the stat it names; the server counts an idempotent key once. */
data class StatDefinitionInput(
    val statDefinitionName: String,
    val statValue: Int,
    val idempotentKey: String,
)
