package preferences

/**
 * Measures how long the reader stays on a conversation: the screen stores its start time, and
 * reset() turns it into the reading time (a start of 0 is no start).
 */
class ReadingTimeTracker(val preferences: PreferencesProvider, private val clock: () -> Long = System::currentTimeMillis) {
    fun reset() {
        val start = preferences.getLong(PreferenceKey.START_CONVERSATION_READING_TIME)?.takeIf { it > 0 } ?: return
        preferences.putLong(PreferenceKey.CONVERSATION_READING_TIME, clock() - start, false)
        preferences.remove(PreferenceKey.START_CONVERSATION_READING_TIME)
    }
}
