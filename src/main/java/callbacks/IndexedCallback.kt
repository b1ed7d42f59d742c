package callbacks

import bindings.HeaderCompactBinding
import hs.CommentListAdapter
import landaZo.core.domain.model.Comment
import landaZo.core.presentation.flow.preconversation.PreConversationModeFragment
import on.ValueCallback
import ps.openConversation

/**
 * The decompiled (index, capture, capture) callbacks; 20: a changed comment of the thread (binding second) replaces its row;
 * 26: a comment tapped in the Mode widget (first) opens the full conversation.
 */
class IndexedCallback(private val index: Int, private val first: Any?, private val second: Any?) : ValueCallback<Any?> {
    override fun invoke(value: Any?) {
        when (index) {
            20 -> ((second as HeaderCompactBinding).commentsList.adapter as CommentListAdapter).run {
                val changed = value as Comment
                submitList(comments.map { if (it.id == changed.id) changed else it })
            }
            26 -> (first as PreConversationModeFragment).openConversation()
        }
    }
}
