package styles

import state.DefaultState

object DefaultStyles {
    @JvmField
    val DEFAULT = DefaultState
}
