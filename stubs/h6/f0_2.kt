// Stand-in for kotlinx's flow operators; it hands on to kotlinx's own.
package h6

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.takeWhile

/**
 * Kind 20 is onCompletion, 21 onStart (a is the action, b the upstream), 22 dropWhile and 23
 * takeWhile; else a is the upstream.
 */
class f0_2(a: Any?, b: Any?, kind: Int, flag: Boolean) : Flow<Any?> by when (kind) {
    20 -> (a as Flow<Any?>).onCompletion(b as suspend FlowCollector<Any?>.(Throwable?) -> Unit)
    21 -> (b as Flow<Any?>).onStart(a as suspend FlowCollector<Any?>.() -> Unit)
    22 -> (a as Flow<Any?>).dropWhile(b as suspend (Any?) -> Boolean)
    else -> (a as Flow<Any?>).takeWhile(b as suspend (Any?) -> Boolean)
}
