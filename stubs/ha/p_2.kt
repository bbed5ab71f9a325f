// Stand-in for kotlinx's state flow type.
package ha

typealias p_2 = kotlinx.coroutines.flow.StateFlow<Any?>
