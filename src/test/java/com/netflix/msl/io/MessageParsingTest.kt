/*
 * Round-trips encoded objects through every encoder format, then probes the parser's limits.
 * Nesting to depth 16 must parse, and depth 17 must fail. An object with 33 keys and a
 * 65-character string must also fail in each format. The nested helper builds the deep objects
 * used for these checks.
 */
package com.netflix.msl.io

import msl.encoding.EncoderContext
import msl.encoding.EncoderFormat
import msl.encoding.MslEncodedObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class MessageParsingTest {
    private val encoder = EncoderContext()

    /**
     * nested(1) is a single object holding "leaf" under "name", and each extra level wraps the one
     * below under "inner". So nested(3), stored under "o", needs two "inner" steps to reach the
     * leaf, as the read-back does.
     */
    private fun nested(depth: Int): MslEncodedObject =
        if (depth == 1) MslEncodedObject().put("leaf", "name") else MslEncodedObject().put(nested(depth - 1), "inner")

    @Test
    fun jsonAndCborReadBackWithinTheLimits() {
        for (format in EncoderFormat.values()) {
            val message = encoder.parseObject(encoder.encodeObject(MslEncodedObject().put(42L, "n").put(nested(3), "o"), format))
            assertEquals(42L, message.getLong("n"))
            assertEquals("leaf", message.getMslObject("o", encoder).getMslObject("inner", encoder).getMslObject("inner", encoder).getString("name"))
            // The deepest object that must parse; together with the 17-level case below, this pins
            // the depth limit between 16 and 17.
            encoder.parseObject(encoder.encodeObject(nested(16), format))
        }
    }

    @Test
    fun limitsAreEnforced() {
        for (format in EncoderFormat.values()) {
            assertThrows(MslEncoderParseException::class.java) { encoder.parseObject(encoder.encodeObject(nested(17), format)) }
            // The range 0..32 is inclusive, so the object has 33 keys, from "k0" to "k32".
            val wide = MslEncodedObject().apply { for (i in 0..32) put(i.toLong(), "k$i") }
            assertThrows(MslEncoderParseException::class.java) { encoder.parseObject(encoder.encodeObject(wide, format)) }
            assertThrows(MslEncoderParseException::class.java) { encoder.parseObject(encoder.encodeObject(MslEncodedObject().put(1L, "x".repeat(65)), format)) }
        }
        // CBOR without the self-describe tag is refused.
        assertThrows(MslEncoderParseException::class.java) { CborParser(byteArrayOf(0xa1.toByte(), 0x61, 0x6e, 0x01)).checkSelfDescribeTag().let { } }
    }
}
