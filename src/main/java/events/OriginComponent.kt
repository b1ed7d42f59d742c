package events

/** Where the host opened the full conversation from. */
enum class OriginComponent { INTENT, PRE_CONVERSATION }
