package aq

/** The look of a comment thread: the classic fragment or the beta one. */
sealed class ThreadStyle(val name: String)

object ClassicThreadStyle : ThreadStyle("classic")

object BetaThreadStyle : ThreadStyle("beta")
