package callbacks

import bindings.HeaderCompactBinding
import conversationbeta.ConversationBetaViewModel
import hs.CommentListAdapter
import landaZo.core.domain.model.Comment
import landaZo.core.presentation.base.BaseMvvmFragment
import on.ValueCallback

/** The decompiled (index, capture, capture) callbacks; 20: a changed comment of the thread (binding second) replaces its row; 24: a comment tapped in the beta conversation (fragment first) opens its thread. */
class IndexedCallback(private val index: Int, private val first: Any?, private val second: Any?) : ValueCallback<Any?> {
    override fun invoke(value: Any?) {
        when (index) {
            20 -> ((second as HeaderCompactBinding).commentsList.adapter as CommentListAdapter).run {
                val changed = value as Comment
                submitList(comments.map { if (it.id == changed.id) changed else it })
            }
            24 -> ((first as BaseMvvmFragment<*>).createViewModel() as ConversationBetaViewModel).openCommentThread(value as Comment)
        }
    }
}
