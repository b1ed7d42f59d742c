package style

/** The look of the full conversation: the classic list or the beta one. */
sealed class ConversationStyle(val name: String)

object StandardStyle : ConversationStyle("standard")

object BetaStyle : ConversationStyle("beta")
