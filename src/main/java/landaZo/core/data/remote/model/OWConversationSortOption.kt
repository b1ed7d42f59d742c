package landaZo.core.data.remote.model

/** The order of a conversation's comments; value is the server's name for it. */
enum class OWConversationSortOption(val value: String) {
    BEST("best"), NEWEST("newest"), OLDEST("oldest")
}
