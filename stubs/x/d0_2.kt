// Stand-in for DataStore's internal store, its states and its update message.
package x

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import app.tasks.SuspendTaskCoroutine
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.completeWith
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * A DataStore<Preferences> kept in memory. Its data runs SuspendTaskCoroutine's branch 6 and its
 * updateData branch 7. When its scope ends, the state becomes Final and the write queue closes.
 */
class d0_2(val s: CoroutineScope) : DataStore<Preferences> {
    val x_3 = Cache()
    val B = Actor()

    /** The collectors of data now. */
    val collectors = AtomicInteger()

    init {
        // The Final state here carries no exception, and this handler completes no ack of a queued
        // update, unlike DataStore, whose Final holds the scope's cause and which fails each
        // undelivered update with that cause.
        s.coroutineContext[Job]?.invokeOnCompletion {
            x_3.r.value = n0_2
            B.t.close(it)
        }
    }

    override val data: Flow<Preferences> = flow { SuspendTaskCoroutine(this@d0_2)(this) }

    override suspend fun updateData(transform: suspend (t: Preferences) -> Preferences): Preferences =
        coroutineScope(SuspendTaskCoroutine(this, transform as suspend (Any?) -> Any?)) as Preferences

    /** The data, each Preferences wrapped. */
    fun t(): Flow<b0.c_2> = data.map { b0.c_2(it) }

    class Cache {
        val r = MutableStateFlow<w0_2>(x0_2)

        /** The state now. */
        fun g(): w0_2 = r.value
    }

    /** The write queue: t holds the messages and u_3 counts those still to consume. */
    inner class Actor {
        val r = s
        val t = Channel<Any?>(Channel.UNLIMITED)
        val u_3 = q4.g_2()

        /**
         * Runs the transform in the caller's context on the value now, stores a changed value as
         * the next version, and completes the ack with the value or the error.
         */
        suspend fun consume(message: o0_2) {
            message.ack.completeWith(runCatching {
                val state = n_2(this@d0_2, null, 2)(null) as d_2
                val value = withContext(message.callerContext) { message.transform(state.b) } as Preferences
                if (value != state.b) x_3.r.value = d_2(value, state.version + 1)
                value
            })
        }
    }
}

/** A state of the store, with its version. */
abstract class w0_2(val version: Int)

/** Not read yet. */
object x0_2 : w0_2(-1)

class d_2(val b: Preferences, version: Int) : w0_2(version)

/** A read that failed with b. */
class p0_2(val b: Throwable, version: Int) : w0_2(version)

/** Final: the store's scope has ended. */
object n0_2 : w0_2(Int.MAX_VALUE)

class o0_2(
    val transform: suspend (Any?) -> Any?,
    val ack: CompletableDeferred<Any?>,
    val state: w0_2,
    val callerContext: CoroutineContext
)
