// Stand-in for merged suspend lambdas of the share plug-in and the store.
package a0

import android.content.Intent

/**
 * Branch 3 builds the share intent from the params; branch 5 tells whether a state is a Data no
 * newer than the start state in receiver.
 */
class m_2(val receiver: Any?, val argument: Any?, val continuation: Any?, val branch: Int) : suspend (Any?) -> Any? {

    constructor(receiver: Any?, continuation: Any?, branch: Int) : this(receiver, null, continuation, branch)

    override suspend fun invoke(value: Any?): Any? = create(value).invokeSuspend()

    /** Branch 5 puts the call's value in argument. */
    fun create(value: Any?): m_2 =
        when (branch) {
            3 -> m_2(receiver, argument, continuation, branch)
            else -> m_2(receiver, value, continuation, branch)
        }

    suspend fun invokeSuspend(): Any? =
        when (branch) {
            3 -> {
                val params = argument as Map<*, *>
                val text = params["text"] as String?
                require(!text.isNullOrEmpty()) { "Non-empty text expected" }
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                (params["subject"] as String?)?.let { send.putExtra(Intent.EXTRA_SUBJECT, it) }
                Intent.createChooser(send, null)
            }
            else -> argument is x.d_2 && argument.version <= (receiver as x.w0_2).version
        }
}
