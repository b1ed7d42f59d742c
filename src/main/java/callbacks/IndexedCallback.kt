package callbacks

import android.app.Activity
import android.content.Intent
import android.net.Uri
import bindings.FragmentCommentThreadBinding
import conversationbeta.ConversationBetaViewModel
import hs.CommentListAdapter
import landaZo.core.domain.model.Comment
import landaZo.core.presentation.base.BaseMvvmFragment
import landaZo.core.presentation.flow.commentThread.CommentThreadActivity
import landaZo.core.presentation.flow.conversation.ConversationFragment
import landaZo.core.presentation.flow.preconversation.PreConversationModeFragment
import login.SignIn
import on.ValueCallback
import ps.openConversation

/**
 * Callbacks picked by index, with two captured values; 20: a changed comment of the thread (binding
 * second) replaces its row, and a new reply comes last with its parent's count raised; 22 and 24: a
 * comment tapped in the classic or beta conversation opens its thread; 23: sign in; 26: a comment
 * tapped in the Mode widget (first) opens the full conversation; 27: a pre-conversation link opens
 * in the browser (activity first). 25 (the reader, who does not change while the widget shows) and
 * 28 (a layout style, never set) have nothing to do.
 */
class IndexedCallback(private val index: Int, private val first: Any?, private val second: Any?) : ValueCallback<Any?> {
    override fun invoke(value: Any?) {
        when (index) {
            20 -> ((second as FragmentCommentThreadBinding).commentsList.adapter as CommentListAdapter).run {
                val changed = value as Comment
                submitList(if (comments.any { it.id == changed.id }) comments.map { if (it.id == changed.id) changed else it }
                else comments.map { if (it.id == changed.parentId) it.copy(repliesCount = it.repliesCount + 1) else it } + changed)
            }
            22 -> (first as ConversationFragment).run {
                val comment = value as Comment
                startActivity(CommentThreadActivity.newIntent(context, comment.id, comment.postId, themeResId, conversationOptions))
            }
            23 -> SignIn.start(second as Activity)
            24 -> ((first as BaseMvvmFragment<*>).createViewModel() as ConversationBetaViewModel).openCommentThread(value as Comment)
            26 -> (first as PreConversationModeFragment).openConversation()
            27 -> (value as String?)?.let { (first as Activity).startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
        }
    }
}
