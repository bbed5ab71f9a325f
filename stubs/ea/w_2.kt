// Stand-in for kotlinx's internal context join.
package ea

import kotlin.coroutines.CoroutineContext

/**
 * Ignores isNew and copies no CopyableThreadContextElement, unlike kotlinx, which copies those
 * elements when it joins contexts.
 */
object w_2 {
    /** The two contexts joined, added's elements over context's. */
    fun c(context: CoroutineContext, added: CoroutineContext, isNew: Boolean): CoroutineContext = context + added
}
