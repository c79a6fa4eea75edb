/*
 * Lists the error codes as an enum whose rawValue is always the constant's own name, so rawValue
 * and name match for every entry.
 */
package apollo.payload

/**
 * The error codes a sign-in or profile lookup can answer with. The schema's own values are not in the
 * code, so each stands under the number StatusMapper gives it; UNKNOWN__ is any value this build does not know.
 */
enum class ErrorCode(val rawValue: String) {
    /**
     * Numbered from 0 to 14 with no gaps, and the number is part of the raw string too.
     */
    ERROR_TYPE_0("ERROR_TYPE_0"),
    ERROR_TYPE_1("ERROR_TYPE_1"),
    ERROR_TYPE_2("ERROR_TYPE_2"),
    ERROR_TYPE_3("ERROR_TYPE_3"),
    ERROR_TYPE_4("ERROR_TYPE_4"),
    ERROR_TYPE_5("ERROR_TYPE_5"),
    ERROR_TYPE_6("ERROR_TYPE_6"),
    ERROR_TYPE_7("ERROR_TYPE_7"),
    ERROR_TYPE_8("ERROR_TYPE_8"),
    ERROR_TYPE_9("ERROR_TYPE_9"),
    ERROR_TYPE_10("ERROR_TYPE_10"),
    ERROR_TYPE_11("ERROR_TYPE_11"),
    ERROR_TYPE_12("ERROR_TYPE_12"),
    ERROR_TYPE_13("ERROR_TYPE_13"),
    ERROR_TYPE_14("ERROR_TYPE_14"),
    UNKNOWN__("UNKNOWN__"),
}
