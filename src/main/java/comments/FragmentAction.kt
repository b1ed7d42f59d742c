package comments

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.doapps.android.mln.app.R
import com.google.android.material.appbar.AppBarLayout
import databinding.FragmentConversationBinding
import events.ConversationViewType
import hs.labelParams
import kotlinx.coroutines.CoroutineScope
import landaZo.core.data.remote.model.EditCommentInfo
import landaZo.core.data.remote.model.OWConversationSortOption
import landaZo.core.data.remote.model.ReplyCommentInfo
import landaZo.core.domain.appenum.UserActionEventType
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.RealTimeInfo
import landaZo.core.presentation.base.ListState
import landaZo.core.presentation.flow.conversation.ConversationFragment
import landaZo.core.view.SortSpinner
import o7.Logger
import on.CollapseListener
import on.RealTimeErrorHandler
import on.ValueCallback
import xo.ConversationOptionsParser

/**
 * What ConversationFragment does for its list, bar and view model: 0 reply to a comment, 7 scroll
 * to a position, 8 show a comment written in creation, 9 show the list's state, 10 the real-time bar
 * tapped (the newest comments); FragmentCallback 11 report, 13 edit, 15 a real-time error;
 * BindingEventObserver 22 the readers viewing; FragmentClickListener 30 retry, 31 and 33 write,
 * 32 sign in; FragmentObserver 50 the real-time counts, 51 an ad, 52 no ad. The others' events
 * have no source here.
 */
open class FragmentAction(private val fragment: ConversationFragment, private val index: Int) :
    ValueCallback<Any?>, CollapseListener, RealTimeErrorHandler, View.OnClickListener, Observer<Any?> {
    override fun invoke(value: Any?) {
        val viewModel = fragment.createViewModel()
        val binding = fragment.binding ?: return
        when (index) {
            0 -> (value as Comment).let { fragment.openReplyCreation(ReplyCommentInfo(it.id, it.parentId ?: it.id, it.commentUser?.displayName), fragment.conversationOptions) }
            7 -> binding.rvConversation.scrollToPosition(value as Int)
            8 -> viewModel.newPendingComment = value as Comment
            9 -> with(binding) {
                val state = viewModel.listStateLiveData.value
                val config = viewModel.configLiveData.value
                srConversation.isRefreshing = state == ListState.LOADING
                clConversationError.root.isVisible = state == ListState.ERROR
                clEmptyConversation.root.isVisible = state == ListState.EMPTY
                fragment.adapter?.run {
                    labels = labelParams(config?.labels.orEmpty())
                    submitList(viewModel.commentsLiveData.value.orEmpty())
                }
                val count = viewModel.totalCountLiveData.value ?: 0
                root.findViewById<TextView>(R.id.tvCommentsCount).text = root.resources.getQuantityString(R.plurals.landazo_core_comments_count, count, count)
                landazoCoreReadOnlyDisclaimer.isVisible = config?.readOnly == true
                landazoCoreTextWriteComment.isVisible = config?.readOnly != true
                fragment.sortAdapter?.let { (layoutConversationInfo.spSorting as SortSpinner).setSelection(it.sortOptions.indexOf(viewModel.sortOption)) }
            }
            10 -> viewModel.updateSortOption(OWConversationSortOption.NEWEST, true)
            11, 13 -> (value as Comment).let {
                val context = fragment.requireContext()
                val options = fragment.conversationOptions
                fragment.startActivity(
                    if (index == 11) ConversationOptionsParser.createReportReasonsIntent(context, it.postId, it.id, it.parentId.orEmpty(), options)
                    else ConversationOptionsParser.createCommentCreationIntent(
                        context, it.postId, UserActionEventType.ACTION_CREATE_COMMENT, editCommentInfo = EditCommentInfo(it.id, it.text, it.labels),
                        themeParams = options.themeParams, conversationOptions = options,
                    ),
                )
            }
            15 -> {
                Logger.log("real-time bar", value as Throwable)
                fragment.realTimeAnimationController?.hideLayout(true)
            }
            22 -> listOf(R.id.landazo_core_conversation_info_vertical_separator, R.id.landazo_core_online_viewing_users)
                .forEach { binding.root.findViewById<View>(it).isVisible = (value as Int) > 0 }
            30 -> viewModel.loadPost()
            31, 33 -> fragment.openCommentCreation(null, fragment.conversationOptions)
            32 -> viewModel.startSsoEvent.value = Unit
            50 -> fragment.realTimeAnimationController?.updateRealTimeInfo(value as RealTimeInfo)
            51, 52 -> if (index == 52 || fragment.fullConvAdClosed) fragment.adapter?.adPlaceholder = null
        }
    }

    override fun invoke(collapsed: Boolean) = invoke(collapsed as Any?)

    override fun invoke(error: Throwable) = invoke(error as Any?)

    override fun onClick(v: View) = invoke(v as Any?)

    override fun onChanged(value: Any?) = invoke(value)
}

class FragmentCallback(fragment: ConversationFragment, index: Int) : FragmentAction(fragment, 11 + index)

class BindingEventObserver(first: Any, second: Any, index: Int) :
    FragmentAction(first as? ConversationFragment ?: second as ConversationFragment, 20 + index)

class FragmentClickListener(fragment: ConversationFragment, index: Int) : FragmentAction(fragment, 30 + index)

/** The sort drop-down opened (false) or closed (true): the list follows the chosen order, not these. */
class ConversationSpinnerEventsListener(fragment: ConversationFragment, index: Int) : FragmentAction(fragment, 40 + index)

class FragmentObserver(fragment: ConversationFragment, index: Int) : FragmentAction(fragment, 50 + index)

/** The list's own views: 2 to the top when a written comment came in; 0, 1 and 3 have no source here. */
class BindingObserver(private val binding: FragmentConversationBinding, private val index: Int) : ValueCallback<Any?> {
    override fun invoke(value: Any?) {
        if (index == 2) binding.rvConversation.scrollToPosition(0)
    }
}

/** The login dialog (0), bottom sheet (1) and URL (2) events: nothing here posts them. */
class ActivityEventObserver(activity: FragmentActivity, index: Int) : ValueCallback<Any?> {
    override fun invoke(value: Any?) = Unit
}

/** The typing badge and profile events: nothing here posts them (there are no profiles). */
class ActivityBindingObserver(first: Any, second: Any, third: Any) : ValueCallback<Any?> {
    override fun invoke(value: Any?) = Unit
}

/** A comment's author tapped: there are no profiles to open. */
class CommentActionCallback(binding: FragmentConversationBinding, fragment: ConversationFragment) : ValueCallback<Comment> {
    override fun invoke(value: Comment) = Unit
}

/** Pull to refresh only while the header is fully out. */
class ToolbarOffsetListener(private val fragment: ConversationFragment, index: Int) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        fragment.binding?.srConversation?.isEnabled = verticalOffset == 0
    }
}

/** The list's changes and scrolling need nothing more: the adapter pages itself. */
class ConversationDataObserver(binding: FragmentConversationBinding, fragment: ConversationFragment) : RecyclerView.AdapterDataObserver()

class ConversationScrollListener(fragment: ConversationFragment) : RecyclerView.OnScrollListener()

/** The list's state reaches the fragment through conversationStateEvent. */
class LoadStateObserver(fragment: ConversationFragment)

/** Stops the real-time polling when the screen stops. */
class ConversationStopTask(private val viewModel: ConversationViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.stopRealTime()
}

class ConversationViewedTask(private val viewModel: ConversationViewModel, private val type: ConversationViewType, private val count: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = Logger.log("conversation ${viewModel.postId} $type with $count comments")
}
