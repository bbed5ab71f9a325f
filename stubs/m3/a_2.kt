// Stand-in for the window backend (a device): it reports an activity's current window bounds.
package m3

import android.app.Activity
import android.graphics.Rect
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.function.Consumer

class a_2 {
    val listeners = ConcurrentHashMap<Consumer<Rect>, Pair<Activity, Executor>>()

    /** Keeps the listener and reports the activity's bounds to it through the executor. */
    fun a(activity: Activity, executor: Executor, listener: Consumer<Rect>) {
        listeners[listener] = activity to executor
        report(listener)
    }

    fun b(listener: Consumer<Rect>) {
        listeners.remove(listener)
    }

    /** Reports the bounds again to every listener, as when the layout changes. */
    fun c() = listeners.keys.forEach(::report)

    private fun report(listener: Consumer<Rect>) {
        val (activity, executor) = listeners[listener] ?: return
        executor.execute { listener.accept(activity.windowManager.currentWindowMetrics.bounds) }
    }
}
