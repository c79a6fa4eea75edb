/*
 * Pairs a name with a value-producing lambda and compares instances by name and provider equality,
 * ignoring the enabled argument. It also carries its own string decoder with a lazily filled key
 * table kept in the companion.
 */
package app.named

import app.util.Hashing
import com.unity3d.player.UnityPlayerActivity

class NamedProvider (
    val name: String,
    // accepted but not kept
    enabled: Boolean,
    val provider: () -> Any,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NamedProvider) return false
        if (name != other.name) return false
        if (provider != other.provider) return false

        return true
    }

    override fun hashCode(): Int {
        // Only name and provider feed the hash, the same fields equals compares, so equal
        // instances hash alike.
        val result = Hashing.combineBoolean(false, name.hashCode() * 31, 31)
        return provider.hashCode() + result
    }

    override fun toString(): String {
        return UnityPlayerActivity.adjustValue("26111A0A070F143500071D0C13172004111B011E45150B191358") + name +
            UnityPlayerActivity.adjustValue("42500F130F0F03001653160C0D1D044B451D003301080D0A5A") + provider + ")"
    }

    companion object {
        var keyTable: CharArray? = null

        // Decodes an obfuscated string with a generated key table
        fun decrypt (enc: String): String {
            if (keyTable == null) {
                // The table is built once and reused, so an input may hold at most 32767 chars
                // before indexing fails.
                keyTable = CharArray(Short.MAX_VALUE.toInt())
                var a = 3
                for (i in keyTable!!.indices) {
                    // Same recurrence as TextCipher but adding 11 instead of 74, so the tables
                    // differ; entries stay in 0..62.
                    a = (a xor i) + a + 11
                    a %= 63
                    keyTable!![i] = a.toChar()
                }
            }

            val encc = enc.toCharArray()
            val old = CharArray(enc.length)
            for (i in old.indices) {
                old[i] = ((encc[i].code xor keyTable!![i].code) + old[i].code).toChar()
            }
            return String(old)
        }
    }
}
