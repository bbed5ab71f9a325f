// Stand-in for kotlinx's internal context join.
package ea

import kotlin.coroutines.CoroutineContext

object w_2 {
    /** The two contexts joined, b's elements over a's. */
    fun c(a: CoroutineContext, b: CoroutineContext, isNew: Boolean): CoroutineContext = a + b
}
