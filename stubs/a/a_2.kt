// Stand-in for the host bridge's helper that wraps a result for its reply.
package a

object a_2 {
    /** Wraps a result as a one-element list. */
    fun z(result: Any?): List<Any?> = listOf(result)
}
