/*
 * Wraps an upstream flow so that each collection hands it a MappedCollector built from the
 * downstream collector and the given mapper; the companion also keeps a lazily built table for XOR
 * decoding of strings.
 */
package app.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedFlow(
  private val upstream: Flow<Any?>,
  private val mapper: Dependencies
) : Flow<Any?> {

  override suspend fun collect(collector: FlowCollector<Any?>) {
    upstream.collect(MappedCollector(collector, mapper))
  }
  companion object {
    private var table: CharArray? = null
    @JvmStatic fun decode(input: String): String {
        if (table == null) { val c = CharArray(0x7FFF); var p = 0x3; for (i in c.indices) { p = (p + (p xor i) + 0x4E) % 63; c[i] = p.toChar() }; table = c }
        return input.toCharArray().let { a -> CharArray(a.size) { i -> (a[i].code xor table!![i].code).toChar() }.concatToString() }
    }
}
}
