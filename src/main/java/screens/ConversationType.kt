package screens

/** The screen a view model serves. */
enum class ConversationType { PRE_CONVERSATION, CONVERSATION }
