/*
 * Acts as an Apollo adapter for a value that is only ever written into a request and never read
 * from a response. fromJson always throws the unsupported error built by AdapterErrors. toJson
 * passes the value to OutputGuard.check and then throws. The object also has a decodeString helper
 * that turns encoded text back into plain chars using a table it builds once and shares.
 */
package adapters

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import guard.OutputGuard
import support.AdapterErrors

public object InputOnlyAdapter : Adapter<Any?> {
    /**
     * Stays null until the first decodeString call. It is public and mutable, so setting it back
     * to null makes the next call rebuild it.
     */
    @JvmField
    var decodeTable: CharArray? = null

    // Builds the key table on first use, then XORs every char against it.
    @JvmStatic
    fun decodeString(encoded: String): String {
        if (decodeTable == null) {
            decodeTable = CharArray(32767)
            // Each entry depends on the one before it, so the table must be filled in index order
            // from the seed 3. The % 63 on a non-negative sum keeps every entry in 0..62.
            var value = 3
            for (index in 0 until 32767) {
                value = (value + (value xor index) + 66) % 63
                decodeTable!![index] = value.toChar()
            }
        }
        // Input may be at most 32767 chars long; a longer string runs past the table and throws
        // ArrayIndexOutOfBoundsException.
        val decoded = CharArray(encoded.length)
        val source = encoded.toCharArray()
        for (index in encoded.indices) {
            decoded[index] = (source[index].code xor decodeTable!![index].code).toChar()
        }
        return String(decoded)
    }

    public override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): Any? {
        // Because reading always throws, this adapter must never be registered for a response
        // field.
        throw AdapterErrors.unsupported(reader, "reader", customScalarAdapters, "customScalarAdapters", "Input type used in output position")
    }

    // The value type is never instantiated, so writing always fails.
    public override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: Any?
    ) {
        // The guard runs before the throw, so any exception or side effect from OutputGuard.check
        // happens first.
        OutputGuard.check(value)
        throw NullPointerException()
    }
}
