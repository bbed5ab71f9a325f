// Stand-in for the plug-in's preferences wrapper.
package b0

import androidx.datastore.preferences.core.Preferences

class c_2(val preferences: Preferences) {
    /** The value for the key, or null. */
    fun c(key: Preferences.Key<*>): Any? = preferences.asMap()[key]
}
