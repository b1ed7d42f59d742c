package preferences

/** The library's stored values. */
enum class PreferenceKey { START_CONVERSATION_READING_TIME, CONVERSATION_READING_TIME, GUEST_USER_ID, ADS_TEST_GROUP }
