// Stand-in for kotlinx's and the store's merged suspend lambdas.
package ia

import java.lang.reflect.InvocationTargetException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.internal.ChannelFlow

/**
 * Branch 0 runs the ChannelFlow in receiver into the producer that the call hands in; branch 8 is
 * the write actor's consumer loop.
 */
class b_2(val receiver: Any?, val argument: Any?, val branch: Int) : suspend (Any?) -> Unit {

    override suspend fun invoke(value: Any?) = create(value).invokeSuspend()

    /** The call's value goes in argument. */
    fun create(value: Any?): b_2 = b_2(receiver, value, branch)

    suspend fun invokeSuspend() {
        when (branch) {
            0 -> try {
                // collectTo is protected in kotlinx.
                val collectTo = ChannelFlow::class.java.getDeclaredMethod(
                    "collectTo", ProducerScope::class.java, Continuation::class.java
                ).apply { isAccessible = true }
                suspendCoroutineUninterceptedOrReturn<Unit> { collectTo.invoke(receiver, argument, it) }
            } catch (e: InvocationTargetException) {
                throw e.targetException
            }
            // Receives and consumes messages until none is left to consume.
            else -> {
                val actor = receiver as x.d0_2.Actor
                // Makes no ensureActive check before each receive, unlike DataStore's actor loop,
                // which checks the scope first.
                do actor.consume(actor.t.receive() as x.o0_2) while (actor.u_3.r.decrementAndGet() != 0)
            }
        }
    }
}
