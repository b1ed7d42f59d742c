/*
 * Wraps one app-private SharedPreferences file, keyed by each PreferenceKey's enum name, with
 * typed reads, writes and removal.
 */
package preferences

import android.content.Context

/** The library's preferences. */
class PreferencesProvider(context: Context) {
    private val preferences = context.getSharedPreferences("landazo_core", Context.MODE_PRIVATE)

    fun putLong(key: PreferenceKey, value: Long, commit: Boolean) {
        val editor = preferences.edit().putLong(key.name, value)
        // With commit the write finishes before returning; otherwise apply writes in the
        // background.
        if (commit) editor.commit() else editor.apply()
    }

    /**
     * Checks contains first, so a missing key gives null instead of the 0 default.
     */
    fun getLong(key: PreferenceKey): Long? = if (preferences.contains(key.name)) preferences.getLong(key.name, 0) else null

    fun putString(key: PreferenceKey, value: String) = preferences.edit().putString(key.name, value).apply()

    fun getString(key: PreferenceKey): String? = preferences.getString(key.name, null)

    fun remove(key: PreferenceKey) = preferences.edit().remove(key.name).apply()
}
