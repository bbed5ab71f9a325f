// Stand-in for the share plug-in's success manager.
package k8

import java.util.concurrent.atomic.AtomicBoolean

/**
 * r tells whether the call was called back; q is the pending callback.
 */
class d_2 {
    val r = AtomicBoolean()
    var q: Any? = null
}
