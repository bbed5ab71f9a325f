// Stand-in for the plug-in's preference edit block.
package h9

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

/**
 * Sets the Long under the key, or removes the key when value is null. Branch 1 is its only one.
 */
class j_2(val key: Preferences.Key<*>, val value: Long?, val continuation: Any?, val branch: Int) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        val key = key as Preferences.Key<Long>
        if (value == null) preferences.remove(key) else preferences[key] = value
    }
}
