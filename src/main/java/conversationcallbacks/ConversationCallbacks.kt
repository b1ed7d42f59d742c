package conversationcallbacks

import adapters.SortSpinnerAdapter
import android.view.View
import android.widget.AdapterView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import cs.AdvertisementManager.AdState
import databinding.ConversationBetaBinding
import hs.CommentListAdapter
import hs.labelParams
import landaZo.core.data.remote.model.CreateCommentInfo
import landaZo.core.data.remote.model.EditCommentInfo
import landaZo.core.data.remote.model.OWConversationSortOption
import landaZo.core.data.remote.model.ReplyCommentInfo
import landaZo.core.domain.appenum.UserActionEventType
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.RealTimeInfo
import landaZo.core.presentation.base.ListState
import landaZo.core.presentation.flow.commentThread.CommentThreadActivity
import landaZo.core.presentation.flow.conversation.beta.fragments.ConversationBetaFragment
import landaZo.core.presentation.flow.reportreasons.ReportReasonsActivity
import login.SignIn
import o7.Logger
import on.CollapseListener
import on.RealTimeErrorHandler
import on.ValueCallback
import repository.ConversationConfig
import xo.ConversationOptionsParser

private val ConversationBetaBinding.adapter get() = landazoCoreList.adapter as CommentListAdapter

/**
 * The beta conversation's value callbacks: 0 reply to a comment, 1 scroll to a position, 4 open a
 * comment's thread, 5 the ad answer, 6 a comment written elsewhere, 7 the comment count; as the
 * real-time bar's CollapseListener (9) a tap shows the newest comments. 2, 3 and 8 never come.
 */
class FragmentValueCallback(private val fragment: ConversationBetaFragment, private val index: Int) : ValueCallback<Any?>, CollapseListener {
    override fun invoke(value: Any?) {
        val viewModel = fragment.createViewModel()
        val binding by lazy { ConversationBetaBinding.bind(fragment.requireView()) }
        when (index) {
            0 -> (value as Comment).run { viewModel.openReplyComment(ReplyCommentInfo(id, parentId ?: id, commentUser?.displayName)) }
            1 -> if (value != null) {
                fragment.pendingScrollPosition = value as Int
                ConversationBetaFragment.restoreScrollPosition(binding, fragment)
            }
            4 -> if (value is Comment) {
                viewModel.openCommentThreadLiveData.value = null
                fragment.startActivity(CommentThreadActivity.newIntent(fragment.context, value.id, value.postId, fragment.themeResId, viewModel.options))
                fragment.requireActivity().overridePendingTransition(R.anim.animation_enter, R.anim.no_animation)
            }
            5 -> if (value != AdState.LOADED) binding.adapter.adContainer = null
            6 -> (value as? Comment)?.let(viewModel::applyComment)
            7 -> binding.layoutConversationInfo.commentsCount.text =
                fragment.resources.getQuantityString(R.plurals.landazo_core_beta_comments_count, value as Int, value)
        }
    }

    override fun invoke(collapsed: Boolean) {
        val viewModel = fragment.createViewModel()
        viewModel.changeSortOption(OWConversationSortOption.NEWEST, true)
        viewModel.scrollToPositionLiveData.value = 0
    }
}

/** A comment's actions: 0 report, 2 edit, 6 write a comment; as the bar's RealTimeErrorHandler (5) it logs. 1 (read more) and 3 (shown) need nothing. */
class FragmentCallback(private val fragment: ConversationBetaFragment, private val index: Int) : ValueCallback<Comment?>, RealTimeErrorHandler {
    override fun invoke(value: Comment?) {
        val viewModel = fragment.createViewModel()
        when (index) {
            0 -> value?.run { fragment.startActivity(ReportReasonsActivity.newIntent(fragment.context, postId, id, parentId.orEmpty(), viewModel.options)) }
            2 -> value?.let(viewModel::openEditComment)
            6 -> viewModel.openCreateComment(null)
        }
    }

    override fun invoke(error: Throwable) = Logger.log("Real-time bar failed", error)
}

/** A community question tapped: its callback writes an answer. */
class ClickForwarder(private val callback: FragmentCallback, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) = callback.invoke(null as Comment?)
}

/** 0 write a comment; 1 the article preview, which has no article to open. */
class FragmentClickListener(private val fragment: ConversationBetaFragment, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (index == 0) fragment.createViewModel().openCreateComment(null)
    }
}

/** The reader's avatar tapped: sign-in. */
class ActivityClickListener(private val fragment: ConversationBetaFragment, activity: FragmentActivity, index: Int) : View.OnClickListener {
    override fun onClick(view: View) = fragment.createViewModel().openLogin()
}

/** 2 opens sign-in (the stand-in); 0 a profile and 1 a web page never come. */
class ActivityCallback(private val fragment: ConversationBetaFragment, private val activity: FragmentActivity, private val index: Int) : ValueCallback<Any?> {
    constructor(activity: FragmentActivity, fragment: ConversationBetaFragment) : this(fragment, activity, 1)

    override fun invoke(value: Any?) {
        if (index != 2 || value != true) return
        fragment.createViewModel().openLoginLiveData.value = false
        SignIn.start(activity)
    }
}

/** 0 selects the sort in the spinner, 1 the refreshing spinner, 2 hides the footer of a read-only conversation. */
class BindingValueCallback(private val binding: ConversationBetaBinding, private val index: Int) : ValueCallback<Any?> {
    override fun invoke(value: Any?) {
        when (index) {
            0 -> binding.layoutConversationInfo.spSorting.run { setSelection((adapter as SortSpinnerAdapter).sortOptions.indexOf(value)) }
            1 -> binding.srConversation.isRefreshing = value == true
            2 -> binding.landazoCoreLayoutAddComment.root.isVisible = !(value as ConversationConfig).readOnly
        }
    }
}

/** The list's state: 0 loading, 2 the error view, 3 the empty view (the ended one when read-only); 1 the config's labels. */
class FragmentBindingCallback(private val fragment: ConversationBetaFragment, private val binding: ConversationBetaBinding, private val index: Int) :
    ValueCallback<Any?> {
    constructor(binding: ConversationBetaBinding, fragment: ConversationBetaFragment) : this(fragment, binding, 0)

    override fun invoke(value: Any?) {
        when (index) {
            0 -> binding.srConversation.isRefreshing = value == ListState.LOADING
            1 -> binding.adapter.run {
                labels = labelParams((value as ConversationConfig).labels)
                notifyDataSetChanged()
            }
            2 -> {
                binding.clConversationError.root.isVisible = value == ListState.ERROR
                binding.srConversation.isVisible = value != ListState.ERROR
            }
            3 -> {
                val ended = fragment.createViewModel().configLiveData.value?.readOnly == true
                binding.clEmptyConversation.root.isVisible = value == ListState.EMPTY && !ended
                binding.clEmptyEndedConversation.root.isVisible = value == ListState.EMPTY && ended
            }
        }
    }
}

/** 2 the comments into the list, 3 the read-only disclaimer, 0 opens comment creation (a new comment in the floating writer over the list); 1 an article never comes. */
class ConversationViewCallback(private val binding: ConversationBetaBinding, private val fragment: ConversationBetaFragment, private val index: Int) :
    ValueCallback<Any?> {
    constructor(binding: ConversationBetaBinding, activity: FragmentActivity, fragment: ConversationBetaFragment) : this(binding, fragment, 1)
    constructor(fragment: ConversationBetaFragment, activity: FragmentActivity, binding: ConversationBetaBinding) : this(binding, fragment, 2)
    constructor(binding: ConversationBetaBinding, fragment: ConversationBetaFragment, activity: FragmentActivity, index: Int) :
        this(binding, fragment, index)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        val viewModel = fragment.createViewModel()
        when (index) {
            0 -> if (value == Unit || value is CreateCommentInfo) {
                viewModel.footerLiveData.value = null
                fragment.getSharedViewModel().openFloatingCreation.value = UserActionEventType.ACTION_CREATE_COMMENT
            } else if (value != null) {
                viewModel.footerLiveData.value = null
                fragment.startActivity(
                    ConversationOptionsParser.createCommentCreationIntent(
                        fragment.requireContext(), viewModel.getConversationId(),
                        if (value is ReplyCommentInfo) UserActionEventType.ACTION_REPLY_COMMENT else UserActionEventType.ACTION_CREATE_COMMENT,
                        value as? CreateCommentInfo, value as? ReplyCommentInfo, value as? EditCommentInfo, true, false,
                        viewModel.options.themeParams, viewModel.options,
                    ),
                )
            }
            2 -> binding.adapter.submitList(value as List<Comment>)
            3 -> {
                binding.landazoCoreReadOnlyDisclaimer.root.isVisible = value == true
                FragmentBindingCallback(fragment, binding, 3)(viewModel.listStateLiveData.value)
            }
        }
    }
}

/** The real-time counts (0) into the bar; 1 and 2 (availability) never come. */
class ConversationStateObserver(private val fragment: ConversationBetaFragment, private val index: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        if (index == 0) fragment.typingAnimationController?.updateRealTimeInfo(value as RealTimeInfo)
    }
}

/** A sort chosen in the spinner. */
class SortSpinnerListener(private val adapter: SortSpinnerAdapter, private val fragment: ConversationBetaFragment) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) =
        fragment.createViewModel().changeSortOption(adapter.sortOptions[position], false)

    override fun onNothingSelected(parent: AdapterView<*>?) = Unit
}

/** Removes itself when the scroll to a restored position settles. */
class ScrollListener(private val fragment: ConversationBetaFragment) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) recyclerView.removeOnScrollListener(this)
    }
}

/** The list's scrolling: the adapter pages on its own. */
class ListScrollListener(private val fragment: ConversationBetaFragment) : RecyclerView.OnScrollListener()

/** The list's data changes: the view model's list state already drives the empty and error views. */
class ConversationObserver(binding: ConversationBetaBinding, adapter: CommentListAdapter, fragment: ConversationBetaFragment) :
    RecyclerView.AdapterDataObserver()

/** A comment's author tapped: there are no profiles to open. */
class ConversationAdapterListener(binding: ConversationBetaBinding, fragment: ConversationBetaFragment) : ValueCallback<Comment> {
    override fun invoke(value: Comment) = Unit
}
