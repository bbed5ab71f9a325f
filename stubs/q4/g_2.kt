// Stand-in for the store's message counter.
package q4

import java.util.concurrent.atomic.AtomicInteger

class g_2 {
    /** The messages still to consume. */
    val r = AtomicInteger()
}
