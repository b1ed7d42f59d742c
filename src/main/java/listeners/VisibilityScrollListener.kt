package listeners

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import landaZo.core.view.PreConversationConstraintLayout
import landaZo.core.view.PreConversationLayout

/** A scroll listener; index 2: tells a pre-conversation root's layout listener when the root comes into view or leaves it. */
class VisibilityScrollListener(private val root: View, private val index: Int) : ViewTreeObserver.OnScrollChangedListener {
    private var shown: Boolean? = null

    override fun onScrollChanged() {
        when (index) {
            2 -> {
                val now = root.getGlobalVisibleRect(Rect())
                if (now == shown) return
                shown = now
                when (root) {
                    is PreConversationLayout -> root.layoutListener
                    is PreConversationConstraintLayout -> root.layoutListener
                    else -> null
                }?.invoke(now)
            }
        }
    }
}
