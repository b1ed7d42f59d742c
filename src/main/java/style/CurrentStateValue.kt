package style

/** The look of the full conversation: the classic list or the beta one. */
sealed class CurrentStateValue(val name: String)

object StandardStyle : CurrentStateValue("standard")

object BetaStyle : CurrentStateValue("beta")
