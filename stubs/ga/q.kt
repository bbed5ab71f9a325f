// Stand-in for kotlinx's internal producer coroutine.
package ga

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel

/**
 * A coroutine that sends into its channel and closes it when it completes, with the cause when it
 * fails. Cancelling it as a channel cancels the coroutine too.
 */
class q(context: CoroutineContext, private val buffer: Channel<Any?>) :
    AbstractCoroutine<Unit>(context, true, true), ProducerScope<Any?>, Channel<Any?> by buffer {

    override val channel: SendChannel<Any?> get() = this

    override fun onCompleted(value: Unit) {
        buffer.close()
    }

    /**
     * Drops an unhandled cause when the channel was already closed, unlike kotlinx, which hands
     * that cause to the exception handler.
     */
    override fun onCancelled(cause: Throwable, handled: Boolean) {
        buffer.close(cause)
    }

    override fun cancel(cause: CancellationException?) {
        buffer.cancel(cause)
        cancelCoroutine(cause)
    }
}
