/*
 * Packs several suspend bodies into one function object, chosen by branch, with receiver, argument
 * and callback holding each body's inputs under different types. invoke calls create to copy the
 * instance. The copy takes the invoke argument into receiver for branches 1 and 3 and for the else
 * branch, and into argument for branch 6. Then invokeSuspend runs on the copy. The bodies cover
 * renderer start-up reported as a list, buffered flow production, a share step, listener
 * registration held open until a producer closes, reading and writing a Preferences key, a data
 * flow built from an x.d0_2 store, and queuing a message whose acknowledgement is awaited.
 */
package app.tasks

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import java.util.concurrent.CancellationException
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.onClosed
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SuspendTaskCoroutine(
    var receiver : Any?,
    var argument : Any?,
    val callback : Any?,
    val branch : Int
) : suspend (Any?) -> Any? {

    /**
     * Sets up the queued-message body: branch 7, with the store in argument and the block in
     * callback. create fills receiver with the scope later.
     */
    constructor(store: x.d0_2, block: suspend (Any?) -> Any?) : this(null, store, block, 7)

    constructor(argument: Any?, callback: Any?, branch: Int) : this(null, argument, callback, branch)

    /**
     * Sets up the data-flow body: branch 6, with the store in callback. create later fills
     * argument with the collector.
     */
    constructor(store: x.d0_2) : this(null, null, store, 6)

    override suspend fun invoke(value: Any?): Any? =
        create(value).invokeSuspend()

    fun create(value: Any?): SuspendTaskCoroutine =
        when (branch) {
            // These branches read only the fields set at construction, so create copies them
            // unchanged.
            0, 2, 4, 5 -> SuspendTaskCoroutine(receiver, argument, callback, branch)
            // The three-argument constructor leaves receiver null, so it is set afterwards to the
            // invoke argument: the scope for branch 1 or the producer for branch 3.
            1, 3 -> SuspendTaskCoroutine(argument, callback, branch).also { it.receiver = value }
            6 -> SuspendTaskCoroutine(callback as x.d0_2).also { it.argument = value }
            else -> SuspendTaskCoroutine(argument as x.d0_2, callback as suspend (Any?) -> Any?)
                .also { it.receiver = value }
        }

    suspend fun invokeSuspend(): Any? {
        return when (branch) {
            0 ->{
                val list: List<Any?> =
                    try {
                        val initializer = receiver as RendererInitializer
                        val rendererType = argument as RendererType?
                        // Suspends until the initializer resumes the stored continuation.
                        val result = suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                            if (initializer.isInitialized || RendererInitializer.pendingContinuation != null) {
                                throw HostApiError(
                                    "Renderer already initialized",
                                    "Renderer initialization called multiple times",
                                    null
                                )
                            }
                            RendererInitializer.pendingContinuation = continuation
                            // Example: a null rendererType gives code 0, the first enum constant
                            // gives 1, and any later constant gives 2.
                            val rendererCode = when (rendererType?.ordinal) {
                                null -> 0
                                0 -> 1
                                else -> 2
                            }
                            l5.g_2.K(initializer.context, rendererCode, initializer)
                            COROUTINE_SUSPENDED
                        }
                        a.a_2.z(result)
                    } catch (t: Throwable) {
                        if (t is HostApiError)
                            listOf(
                                t.code,
                                t.errorMessage,
                                t.details
                            )
                        else
                            listOf(
                                t.javaClass.simpleName,
                                t.toString(),
                                "Cause: ${t.cause}, Stacktrace: ${Log.getStackTraceString(t)}"
                            )
                    }
                (callback as w8.b_2).c(list)
                // The outcome reaches the caller only through callback.c, and invoke itself
                // returns Unit.
                Unit
            }
            1 ->{
                val scope = receiver as CoroutineScope
                val collector = argument as FlowCollector<Any?>
                val flow = callback as ChannelFlow<Any?>
                // An optional channel capacity falls back to the buffered default.
                val capacity = if (flow.capacity == -3) Channel.BUFFERED else flow.capacity
                val collectBlock = ia.b_2(flow, null, 0)
                val buffer = Channel<Any?>(capacity, flow.onBufferOverflow)
                val combined = ea.w_2.c(scope.coroutineContext, flow.context, true)
                val producerContext =
                    if (combined !== Dispatchers.Default && combined[ContinuationInterceptor] == null)
                        combined + Dispatchers.Default
                    else combined
                val producer = ga.q(producerContext, buffer)
                // CoroutineStart.ATOMIC schedules the producer so that it cannot be cancelled
                // before it starts, so collectBlock begins even if cancellation is already
                // pending.
                producer.start(CoroutineStart.ATOMIC, producer, collectBlock)
                // emitAll receives from the producer channel until it closes and forwards each
                // element to the collector in order.
                collector.emitAll(producer)
                Unit
            }
            2 ->{
                val share = argument as k8.a_2
                val errors = share.r
                val state = share.q
                val shareTask = receiver as g6.a_2

                try {
                    // The intent is built on shareTask.u_3 used as a dispatcher, with the callback
                    // map passed into the block.
                    val intent = withContext(
                        shareTask.u_3 as CoroutineDispatcher,
                        a0.m_2(shareTask, callback as Map<*, *>, null, 3)
                    )
                    g6.a_2.a(shareTask, intent as Intent)
                } catch (e: CancellationException) {
                    throw e
                } catch (t: Throwable) {
                    (state.s as k8.d_2).also { manager ->
                        manager.r.set(true)
                        manager.q = null
                    }
                    errors.b( "Share failed", t.message, t )
                }
                Unit
            }
            3 -> {
                val producer = receiver as ga.q
                val client = argument as l3.b_2
                val activity = callback as Activity
                val listener = l3.i_2(0, producer)
                (client.r as m3.a_2).a(activity, m1.a_2(1), listener)
                // awaitClose keeps this body suspended until the producer's channel closes, and
                // then runs the a0.b_2 block built from the client and listener.
                producer.awaitClose(a0.b_2(1, client, listener))
                Unit
            }
            4 ->{
                (receiver as u6.b_2).c.t().firstOrNull()
                    .let { it?.c(argument as Preferences.Key<*>) ?: callback }
            }
            5 -> {
                val database = (receiver as u6.b_2).c
                val key = argument as Preferences.Key<*>
                // The edit block receives the key and the Long taken from callback, and a null
                // callback stays null.
                database.edit( h9.j_2(key, callback as Long?, null, 1))
            }
            6 -> {
                val data = callback as x.d0_2
                val collector = argument as FlowCollector<Any?>
                // The state is read on the context of data.s, and its type decides what happens
                // first. x.d_2 emits its b value before the update flow. x.x0_2 throws
                // IllegalStateException. x.p0_2 rethrows its stored throwable. x.n0_2 ends without
                // emitting. Any other state goes on to the update flow without an initial emit.
                val state = withContext(data.s.coroutineContext, x.n_2(data, null, 2)) as x.w0_2
                if (state is x.d_2) {
                    collector.emit(state.b)
                } else {
                    if (state is x.x0_2) {
                        error("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    }
                    if (state is x.p0_2) {
                        throw state.b
                    }
                    if (state is x.n0_2) {
                        return Unit
                    }
                }
                val updates = data.x_3.r
                // The update flow is built in four h6.f0_2 layers, starting from data.x_3.r. The
                // state read above is fed into the third layer, and data goes into the outer one.
                val first = h6.f0_2(x.n_2(data, null, 0), updates, 21, false)
                val second = h6.f0_2(first, x.o(2, null), 23, false)
                val third = h6.f0_2(second, a0.m_2(state, null, 5), 22, false)
                val flow = h6.f0_2(o6.b_2(23, third), x.p_2(data, null), 20, false)
                collector.emitAll(flow)
                Unit
            }
            else -> {
                val data = argument as x.d0_2
                val scope = receiver as CoroutineScope
                // ack is carried inside the message, so this caller stays suspended until
                // something completes it.
                val ack = CompletableDeferred<Any?>()
                val message = x.o0_2(
                    callback as suspend (Any?) -> Any?,
                    ack,
                    data.x_3.g(),
                    scope.coroutineContext
                )
                val actor = data.B
                val sendResult = actor.t.trySend(message)
                // If the channel was closed with a cause, that cause is rethrown, and a normal
                // close throws ClosedSendChannelException. Any other failure to send, such as a
                // full channel, fails the check below with IllegalStateException.
                sendResult.onClosed { throw it ?: ClosedSendChannelException("Channel was closed normally") }
                check(sendResult.isSuccess)
                // Starts the consumer only when the queue was empty before this message.
                if (actor.u_3.r.getAndIncrement() == 0) {
                    // Only the sender that moves the counter up from 0 launches the consumer, so
                    // sends made while the count is above zero rely on the consumer already
                    // running.
                    actor.r.launch(block = ia.b_2(actor, null, 8))
                }
                // The value the deferred completes with becomes the result of invoke.
                ack.await()
            }
        }
    }

}
