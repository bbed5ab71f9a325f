// Stand-in for DataStore's internal suspend lambdas over the store's state.
package x

import androidx.datastore.preferences.core.emptyPreferences

/**
 * Branch 2 reads the store's state, empty Preferences as version 0 the first time; branch 0
 * counts a collector of its data in.
 */
class n_2(val receiver: Any?, val continuation: Any?, val branch: Int) : suspend (Any?) -> Any? {

    override suspend fun invoke(value: Any?): Any? = create(value).invokeSuspend()

    fun create(value: Any?): n_2 = n_2(receiver, continuation, branch)

    suspend fun invokeSuspend(): Any? {
        val store = receiver as d0_2
        return when (branch) {
            0 -> store.collectors.incrementAndGet().let { Unit }
            else -> store.x_3.r.run {
                // Never reads a file and never fails, unlike DataStore, whose first read goes
                // through its serializer and can give a read-error state.
                compareAndSet(x0_2, d_2(emptyPreferences(), 0))
                value
            }
        }
    }
}

/** Counts a collector of the store's data out when it completes. */
class p_2(val receiver: Any?, val continuation: Any?) : suspend (Any?, Any?) -> Unit {
    override suspend fun invoke(collector: Any?, cause: Any?) {
        (receiver as d0_2).collectors.decrementAndGet()
    }
}

/** Keeps states while not Final; branch 2 is its only one. */
class o(val branch: Int, val continuation: Any?) : suspend (Any?) -> Boolean {
    override suspend fun invoke(state: Any?) = state !is n0_2
}
