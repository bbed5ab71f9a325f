/*
 * Takes the renderer type that the map SDK reports, marks initialization as done and resumes the
 * one waiting request with that type, clearing the wait first so that it resumes only once.
 */
package app.tasks

import android.content.Context
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * The map renderers, in the order that the request codes rely on.
 */
enum class RendererType { LEGACY, LATEST }

/**
 * Hears which renderer the map SDK chose, then resumes the request that waits for it.
 */
class RendererInitializer(val context: Context) : (RendererType) -> Unit {
    var isInitialized = false

    override fun invoke(type: RendererType) {
        isInitialized = true
        pendingContinuation?.also { pendingContinuation = null }?.resume(type)
    }

    companion object {
        /**
         * A single slot shared by every initializer.
         */
        var pendingContinuation: Continuation<Any?>? = null
    }
}
