package events

/** Whether a conversation view is the reader's first (MAIN_VIEWED) or a later one. */
enum class ConversationViewType { VIEWED, MAIN_VIEWED }
