/*
 * Parks a loader until a target is set or a result arrives. The target setter resumes the one
 * stored continuation, and awaitResult suspends on the shared deferred that a caller completes
 * with a value or an error.
 */
package app.tasks

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CompletableDeferred

/**
 * A controller that the loader waits on.
 */
interface Controller

/**
 * Holds the target that branch 0 of SuspendLoaderCoroutine waits for and the result that branch 1
 * awaits; a caller completes result with the value or the error.
 */
class ControllerImpl : Controller {
    var pendingContinuation: Continuation<Unit>? = null
    val result = CompletableDeferred<Any?>()

    /** Setting the target resumes and clears the waiting continuation. */
    var target: Any? = null
        set(value) {
            field = value
            // Clearing the field before resuming means a later set finds nothing to resume.
            pendingContinuation?.also { pendingContinuation = null }?.resume(Unit)
        }

    suspend fun awaitResult(): Any? = result.await()
}
