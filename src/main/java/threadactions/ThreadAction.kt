/*
 * A single callback class whose index selects the action. invoke fetches the fragment's thread
 * view model, then either starts the activity that intent builds or updates the thread views.
 * ThreadClickAction offsets its index by 11 so that click callbacks share the same switch.
 */
package threadactions

import android.content.Intent
import android.widget.Toast
import androidx.core.view.isVisible
import bindings.FragmentCommentThreadBinding
import hs.CommentListAdapter
import landaZo.core.data.remote.model.EditCommentInfo
import landaZo.core.data.remote.model.ReplyCommentInfo
import landaZo.core.domain.appenum.UserActionEventType
import landaZo.core.domain.model.Comment
import landaZo.core.presentation.base.BaseMvvmFragment
import landaZo.core.presentation.flow.commentThread.CommentThreadActivity
import landaZo.core.presentation.flow.reportreasons.ReportReasonsActivity
import on.ValueCallback
import thread.CommentThreadBetaViewModel
import xo.ConversationOptionsParser

/**
 * What the thread fragments do: 0 open the thread of a reply with replies, 1 reply in this thread,
 * 2-3 the loading spinner, 4 show the comments, 5 the error state, 9 a toast; ThreadClickAction's
 * 0-2 are 11 report, 12 edit, 13 a comment shown. 6-8 and 10 (empty, sort, filter, dialog) and 13
 * have nothing to do in a thread.
 */
open class ThreadAction(private val fragment: BaseMvvmFragment<*>, private val index: Int) : ValueCallback<Any?> {
    override fun invoke(value: Any?) {
        // The fragment's view model must be a CommentThreadBetaViewModel, otherwise the cast
        // throws ClassCastException.
        val viewModel = fragment.createViewModel() as CommentThreadBetaViewModel
        // The binding is lazy, so only the branches that touch views bind them, and the intent
        // branches do not.
        val views by lazy { FragmentCommentThreadBinding.bind(fragment.requireView()) }
        when (index) {
            // A null intent means nothing is started.
            0, 1, 11, 12 -> intent(value as Comment, viewModel)?.let(fragment::startActivity)
            2, 3 -> views.swipeRefresh.isRefreshing = value == true
            // Labels are set before submitList so that the rows bound from this list use the
            // current labels.
            4 -> (views.commentsList.adapter as CommentListAdapter).run {
                labels = viewModel.labels
                @Suppress("UNCHECKED_CAST")
                submitList(value as List<Comment>)
            }
            5 -> views.error.isVisible = value == true
            9 -> Toast.makeText(fragment.requireContext(), value as Int, Toast.LENGTH_SHORT).show()
        }
    }

    private fun intent(comment: Comment, viewModel: CommentThreadBetaViewModel): Intent? {
        val context = fragment.requireContext()
        val options = viewModel.options
        return when (index) {
            // Nothing opens for the thread's own root or for a comment with no replies. For
            // example, a reply with repliesCount 2 opens its own thread.
            0 -> if (comment.id == viewModel.rootId || comment.repliesCount == 0) null else CommentThreadActivity.newIntent(context, comment.id, comment.postId, 0, options)
            // A comment without a parent sends an empty parentId.
            11 -> ReportReasonsActivity.newIntent(context, comment.postId, comment.id, comment.parentId.orEmpty(), options)
            else -> ConversationOptionsParser.createCommentCreationIntent(
                context, comment.postId, if (index == 1) UserActionEventType.ACTION_REPLY_COMMENT else UserActionEventType.ACTION_CREATE_COMMENT,
                replyCommentInfo = if (index == 1) ReplyCommentInfo(comment.id, viewModel.rootId, comment.commentUser?.displayName) else null,
                editCommentInfo = if (index == 12) EditCommentInfo(comment.id, comment.text, comment.labels) else null,
                isThread = true, themeParams = options.themeParams, conversationOptions = options,
            )
        }
    }
}

/**
 * Click index 0 becomes 11 (report), 1 becomes 12 (edit) and 2 becomes 13.
 */
class ThreadClickAction(fragment: BaseMvvmFragment<*>, index: Int) : ThreadAction(fragment, 11 + index)
