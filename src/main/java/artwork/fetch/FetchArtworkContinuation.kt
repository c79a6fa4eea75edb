@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package artwork.fetch

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class FetchArtworkContinuation(
    @JvmField internal val owner: ArtworkFetchSource,
    completion: Continuation<Any?>
) : ContinuationImpl(completion) {
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0
    @JvmField var pathArg: Any? = null
    @JvmField var rowCursorArg: Any? = null

    // Stores the raw resume value, marks the call as resumed and re-enters the suspended function.
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        this.label = this.label or Int.MIN_VALUE
        return owner.loadArtwork(null, null, this)
    }
}
