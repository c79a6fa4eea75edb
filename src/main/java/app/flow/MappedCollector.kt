/*
 * Values are mapped and emitted one at a time and in order. The mapper may suspend before each
 * emit.
 */
package app.flow

import kotlinx.coroutines.flow.FlowCollector

/** Emits each collected value to [downstream] after [mapper] has mapped it. */
class MappedCollector(
  private val downstream: FlowCollector<Any?>,
  private val mapper: Dependencies
) : FlowCollector<Any?> {

  override suspend fun emit(value: Any?) {
    downstream.emit(mapper.map(value))
  }
}
