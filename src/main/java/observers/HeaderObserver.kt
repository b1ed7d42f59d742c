package observers

/** The decompiled observers of a screen's events; 19 the thread view model's, which posts none. */
@Suppress("UNUSED_PARAMETER")
class HeaderObserver(target: Any, index: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) = Unit
}
