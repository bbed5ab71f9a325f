// Stand-in for the window tracker's listener.
package l3

import android.graphics.Rect
import java.util.function.Consumer
import kotlinx.coroutines.channels.ProducerScope

/**
 * Sends each report into the producer; branch 0 is its only one.
 */
class i_2(val branch: Int, val producer: ProducerScope<Any?>) : Consumer<Rect> {
    override fun accept(bounds: Rect) {
        producer.trySend(bounds)
    }
}
