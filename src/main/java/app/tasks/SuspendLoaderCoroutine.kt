/*
 * Wraps a controller operation in a coroutine body that passes its outcome to callback.c as a
 * list, whether the work succeeded or threw. invoke uses create to build a new instance with the
 * same fields, then runs invokeSuspend on that copy. branch picks the work: 0 waits for the
 * controller's target and then hands null to a.a_2.z, and any other value waits on awaitResult and
 * hands that result to a.a_2.z. Any Throwable is turned into a three-element list, so it does not
 * leave invokeSuspend.
 */
package app.tasks

import android.util.Log
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope

class SuspendLoaderCoroutine(
    val source : Controller,
    val callback : w8.b_2,
    val branch : Int
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(value: CoroutineScope): Any? =
        create(value).invokeSuspend()

    /**
     * Returns a new instance carrying the same source, callback and branch, and the coroutine
     * scope passed in is not stored.
     */
    fun create(value: CoroutineScope): SuspendLoaderCoroutine =
        SuspendLoaderCoroutine(source, callback, branch)

    suspend fun invokeSuspend(): Any? {
        return when (branch) {
            0 -> {
                val lst: List<Any?> =

                    try {
                        (source as ControllerImpl)
                            .let { controller ->
                                // Waits until the controller has its target, unless it is already set.
                                suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
                                    if (controller.target == null) {
                                        // Storing the continuation lets the controller resume this
                                        // coroutine later, and returning COROUTINE_SUSPENDED tells
                                        // the runtime the call has not finished yet.
                                        controller.pendingContinuation = continuation
                                        COROUTINE_SUSPENDED
                                    } else {
                                        // Returning Unit here instead of COROUTINE_SUSPENDED
                                        // carries on at once, so nothing waits when the target is
                                        // already present.
                                        Unit
                                    }
                                }
                            }
                            .let { a.a_2.z(null) }
                    } catch (t : Throwable)
                    {
                        // A HostApiError becomes its code, errorMessage and details in that order.
                        // Any other Throwable becomes its simple class name, its toString and a
                        // line with its cause and stack trace, so a failure always yields three
                        // elements.
                        if(t is HostApiError)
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

                callback.c(lst)
            }
            else -> {
                val lst : List<Any?> =
                    try {
                        // A failing cast of source to ControllerImpl is also caught here and
                        // mapped the same way as the branch above.
                        a.a_2.z((source as ControllerImpl).awaitResult())
                    } catch (t : Throwable){
                        if(t is HostApiError)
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

                callback.c( lst )
            }
        }
    }

}
