package model

/** Told when a pre-conversation root comes into view (true) or leaves it (false). */
fun interface LayoutListener {
    operator fun invoke(visible: Boolean)
}
