package on

/** Told when a view collapses or expands, or when the real-time bar is tapped away (true). */
fun interface CollapseListener {
    operator fun invoke(collapsed: Boolean)
}
