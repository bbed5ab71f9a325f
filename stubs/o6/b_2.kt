// Stand-in for the store's state-to-value flow.
package o6

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Maps each state of the flow to its value; a read error is thrown. Branch 23 is its only one.
 */
class b_2(val branch: Int, flow: Flow<Any?>) : Flow<Any?> by flow.map({ if (it is x.p0_2) throw it.b else (it as x.d_2).b })
