// Stand-in for the plug-in's preferences wrapper.
package b0

import androidx.datastore.preferences.core.Preferences

typealias f_2 = Preferences.Key<*>

class c_2(val a: Preferences) {
    /** The value for the key, or null. */
    fun c(key: f_2): Any? = a.asMap()[key]
}
