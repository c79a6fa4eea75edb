/*
 * Every field is nullable, so an absent flag or list is null and has no default.
 */
package app.graphql

data class FlagValue(
    val flag: Boolean?,
    val secondFlag: Boolean?,
    val thirdFlag: Boolean?,
    val values: List<String>?,
)
