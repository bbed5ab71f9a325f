/*
 * Drives the program's suspending tasks from outside: the loader that waits on a controller, the
 * renderer request, collecting a channel flow, sharing text, tracking the window layout, and
 * preferences in an in-memory store. Each task runs through SuspendLoaderCoroutine or
 * SuspendTaskCoroutine, and a branch number picks the task. The host replies of a task land in
 * replies in the order they were sent. Coroutines started by start run on the test thread until
 * they suspend, so a setter or a completed deferred drives them on at once.
 */
package app.tasks

import android.app.Activity
import android.content.Intent
import android.os.Looper.getMainLooper
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.preferencesOf
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart.UNDISPATCHED
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric supplies the application, the activities and a main looper that the test idles
 * itself.
 */
@RunWith(RobolectricTestRunner::class)
class TasksTest {
    /**
     * Every reply a task sends is appended here in order, so one assertion can check the whole
     * sequence across several calls.
     */
    private val replies = mutableListOf<Any?>()
    private val reply = w8.b_2 { replies += it }
    private val key = longPreferencesKey("count")
    /**
     * JUnit builds a new instance for each test, so each test gets an empty store whose scope it
     * can cancel on its own.
     */
    private val store = x.d0_2(CoroutineScope(Job()))

    /** Starts a job on the calling thread; it goes on there when it is resumed. */
    private fun start(job: suspend CoroutineScope.() -> Unit) = CoroutineScope(Dispatchers.Unconfined).launch(block = job)

    @Test
    fun loaderRepliesOnceTheTargetIsSet() {
        val controller = ControllerImpl()
        start { SuspendLoaderCoroutine(controller, reply, 0)(this) }
        // No target is set yet, so the loader is still waiting.
        assertEquals(listOf<Any?>(), replies)
        // With Unconfined, setting the target runs the resumed loader inside this setter, so its
        // reply is recorded before the next line.
        controller.target = "map"
        start { SuspendLoaderCoroutine(controller, reply, 0)(this) }
        // Each reply is a one-element list holding null. The second loader found the target
        // already set and replied without waiting.
        assertEquals(listOf(listOf(null), listOf(null)), replies)
    }

    @Test
    fun loaderRepliesTheResultOrAnErrorTriple() {
        val outcomes = listOf(5, HostApiError("code", "message", "details"), IllegalStateException("boom"))
        for (outcome in outcomes) {
            val controller = ControllerImpl()
            start { SuspendLoaderCoroutine(controller, reply, 1)(this) }
            // Completing the deferred resumes the loader at once on this thread, so the replies
            // arrive in the order of the outcomes.
            if (outcome is Throwable) controller.result.completeExceptionally(outcome) else controller.result.complete(outcome)
        }
        // A value is replied as a one-element list, and a HostApiError as its code, message and
        // details.
        assertEquals(listOf(listOf(5), listOf("code", "message", "details")), replies.take(2))
        val other = replies[2] as List<*>
        // Any other error gives its simple class name, then its toString.
        assertEquals(listOf("IllegalStateException", "java.lang.IllegalStateException: boom"), other.take(2))
        // (?s) lets .* run across the line breaks of the stack trace.
        assertTrue((other[2] as String).matches(Regex("(?s)Cause: .*, Stacktrace: java.lang.IllegalStateException: boom.*")))
    }

    @Test
    fun rendererRepliesItsTypeAndRefusesFurtherRequests() {
        val initializer = RendererInitializer(RuntimeEnvironment.getApplication())
        val request = { type: RendererType? -> start { SuspendTaskCoroutine(initializer, type, reply, 0)(null) } }
        // Nothing is replied yet, because the SDK's choice is only posted to the main looper.
        request(RendererType.LEGACY)
        // A second request made while the first still waits is refused at once, so this refusal is
        // the first reply.
        request(null)
        // Running the posted callback resumes the first request with the legacy type.
        shadowOf(getMainLooper()).idle()
        request(RendererType.LATEST)
        // The refusal is a triple of code, message and null details, and it is the same whether a
        // request is pending or initialization is done.
        val refused = listOf("Renderer already initialized", "Renderer initialization called multiple times", null)
        assertEquals(listOf(refused, listOf(RendererType.LEGACY), refused), replies)
        assertTrue(initializer.isInitialized)
    }

    @Test
    fun channelFlowIsCollectedThroughTheProducer() = runBlocking<Unit> {
        // coroutineScope returns only after all three sent values have reached the collector, in
        // order.
        coroutineScope(SuspendTaskCoroutine(FlowCollector<Any?> { replies += it }, channelFlow { send(1); send(2); send(3) }, 1))
        assertEquals(listOf(1, 2, 3), replies)
        val failed = runCatching {
            // An exception thrown in the producer comes out of coroutineScope as that IOException,
            // with its message.
            coroutineScope(SuspendTaskCoroutine(FlowCollector<Any?> { replies += it }, channelFlow<Int> { throw IOException("lost") }, 1))
        }.exceptionOrNull()
        assertTrue(failed is IOException && failed.message == "lost")
    }

    @Test
    fun shareStartsAChooserWithTheText() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Errors are ignored here, so a failure would show only as no started activity.
        val call = k8.a_2(k8.a_2.State(k8.d_2())) { _, _, _ -> }
        runBlocking { SuspendTaskCoroutine(g6.a_2(activity), call, mapOf("text" to "hello"), 2)(null) }
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the send intent, and that intent's text extra is the shared text.
        assertEquals("hello", chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun shareWithoutTextReportsFailure() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A pending callback is set so the test can see the failure clear it.
        val manager = k8.d_2().apply { q = "pending" }
        val call = k8.a_2(k8.a_2.State(manager)) { code, message, _ -> replies.addAll(listOf(code, message)) }
        runBlocking { SuspendTaskCoroutine(g6.a_2(activity), call, mapOf("text" to ""), 2)(null) }
        assertNull(shadowOf(activity).nextStartedActivity)
        // The failure marks the call as answered and drops the pending callback.
        assertTrue(manager.r.get())
        assertNull(manager.q)
        // The code and message of the failure: the message is the one from the failed text check.
        assertEquals(listOf("Share failed", "Non-empty text expected"), replies)
    }

    @Test
    fun layoutFlowReportsBoundsAndUnregistersWhenClosed() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val backend = m3.a_2()
        // Registering reports the bounds once. Each collected value makes the backend report
        // again, so take(2) gets its second value and then ends the flow.
        val layouts = runBlocking { l3.b_2(backend).a(activity).onEach { backend.c() }.take(2).toList() }
        val bounds = activity.windowManager.currentWindowMetrics.bounds
        assertEquals(listOf(bounds, bounds), layouts)
        // Ending the collection must have removed the listener from the backend.
        assertTrue(backend.listeners.isEmpty())
    }

    @Test
    fun preferenceReadGivesTheValueOrTheFallback() = runBlocking<Unit> {
        val prefs = u6.b_2(store)
        // Branch 4 finds no value under the key and gives back the fallback.
        assertEquals(-1L, SuspendTaskCoroutine(prefs, key, -1L, 4)(null))
        // edit goes through updateData, so the read below sees the written value.
        store.edit { it[key] = 3L }
        assertEquals(3L, SuspendTaskCoroutine(prefs, key, -1L, 4)(null))
    }

    @Test
    fun preferenceWriteStoresTheLongAndNullRemovesIt() = runBlocking<Unit> {
        SuspendTaskCoroutine(u6.b_2(store), key, 7L, 5)(null)
        assertEquals(7L, store.data.first()[key])
        SuspendTaskCoroutine(u6.b_2(store), key, null, 5)(null)
        // Writing null removed the only key, which leaves the data equal to empty Preferences.
        assertEquals(emptyPreferences(), store.data.first())
    }

    @Test
    fun dataGivesTheValueNowThenEachChange() = runBlocking<Unit> {
        // UNDISPATCHED subscribes before the update below, so the collector sees the current value
        // and then the change.
        val seen = async(start = UNDISPATCHED) { store.data.take(2).toList() }
        store.updateData { preferencesOf(key to 1L) }
        assertEquals(listOf(emptyPreferences(), preferencesOf(key to 1L)), seen.await())
    }

    @Test
    fun dataEndsWhenTheStoreScopeEnds() = runBlocking<Unit> {
        val seen = async(start = UNDISPATCHED) { store.data.toList() }
        // Cancelling the store's scope makes its state Final, and the data flow then ends without
        // an error after the one value it gave.
        store.s.cancel()
        assertEquals(listOf(emptyPreferences()), seen.await())
    }

    @Test
    fun updateReturnsTheNewValueAndAFailingTransformKeepsTheData() = runBlocking<Unit> {
        assertEquals(preferencesOf(key to 2L), store.updateData { preferencesOf(key to 2L) })
        // A throwing transform makes updateData fail with that exception.
        val failed = runCatching { store.updateData { throw IOException("disk") } }.exceptionOrNull()
        assertTrue(failed is IOException)
        // The failed update stored nothing, so the first update's value remains.
        assertEquals(preferencesOf(key to 2L), store.data.first())
    }
}
