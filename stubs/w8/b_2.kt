// Stand-in for the host's reply channel: the host program hands in the real one.
package w8

/**
 * Takes the one reply of a host call.
 */
fun interface b_2 {
    fun c(reply: Any?)
}
