// Stand-in for the window tracker's awaitClose cleanup.
package a0

import android.graphics.Rect
import java.util.function.Consumer

/**
 * Unregisters the listener from the tracker's backend; branch 1 is its only one.
 */
class b_2(val branch: Int, val tracker: l3.b_2, val listener: Consumer<Rect>) : () -> Unit {
    override fun invoke() = (tracker.r as m3.a_2).b(listener)
}
