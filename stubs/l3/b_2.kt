// Stand-in for the window tracker, built on the window backend in r.
package l3

import android.app.Activity
import app.tasks.SuspendTaskCoroutine
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow

class b_2(val r: Any) {
    /** The activity's window layout: a callbackFlow of branch 3, collected through branch 1. */
    fun a(activity: Activity): Flow<Any?> {
        val layouts = callbackFlow<Any?> { SuspendTaskCoroutine(this@b_2, activity, 3)(this) }
        return flow { coroutineScope(SuspendTaskCoroutine(this@flow, layouts, 1)) }
    }
}
