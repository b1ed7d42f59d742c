package preconversation

import android.content.Intent
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ViewFlipper
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import bindings.PreConversationCompactBinding
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import cs.AdvertisementManager.AdState
import databinding.PreConversationBinding
import hs.ConversationAdapter
import hs.labelParams
import landaZo.core.domain.appenum.UserActionEventType
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.CommentUser
import landaZo.core.domain.model.NotificationCounter
import landaZo.core.domain.model.RealTimeInfo
import landaZo.core.presentation.base.BaseMvvmFragment
import landaZo.core.presentation.base.ListState
import landaZo.core.presentation.flow.preconversation.PreConversationCompactFragment
import landaZo.core.presentation.flow.preconversation.PreConversationRegularFragment
import landaZo.core.view.notificationsview.NotificationCounterTextView
import on.CollapseListener
import on.ValueCallback
import repository.ConversationConfig
import us.CommentTextFormatter
import utils.ImageUtils

private val BaseMvvmFragment<*>.model get() = createViewModel() as PreConversationViewModel

/**
 * The Regular widget's observers by the fragment: 0 the real-time bar, 2 the notification badge, 4 a
 * web ad (the stand-in serves none) with its JavaScript bridge, 5 a screen to open; 7 a tap on the
 * real-time bar opens the conversation newest first (OPEN_BLITZ). 1, 3 and 6 (bar availability, ad
 * event, scroll) are never set.
 */
class FragmentCallback(private val fragment: PreConversationRegularFragment, private val index: Int) : ValueCallback<Any?>, CollapseListener {
    override fun invoke(value: Any?) {
        when (index) {
            0 -> fragment.realTimeAnimationController?.updateRealTimeInfo(value as RealTimeInfo)
            2 -> (fragment.viewBinding?.landazoCoreNotificationLayout?.landazoCoreNotificationCounter as? NotificationCounterTextView)
                ?.setCounter(value as NotificationCounter)
            4 -> if (value == AdState.LOADED && fragment.getAdvertisementManager().webViewAdsAvailable) fragment.viewBinding?.landazoCorePublisherWebAdView?.run {
                fragment.webView = WebView(context).also { addView(it) }.apply {
                    settings.javaScriptEnabled = true
                    addJavascriptInterface(fragment, "LandaZo_Android_JS")
                }
                viewTreeObserver.addOnScrollChangedListener(fragment.webAdScrollListener)
                viewTreeObserver.addOnGlobalLayoutListener(fragment.webAdGlobalLayoutListener)
            }
            5 -> (value as Intent?)?.let(fragment::startActivity)
        }
    }

    override fun invoke(collapsed: Boolean) =
        fragment.startActivity(fragment.model.conversationIntent().putExtra("userActionType", UserActionEventType.OPEN_BLITZ))
}

/**
 * The Regular widget's views set from values: 0 the show-comments button (the count), 5 the error
 * view, 8 the web ad's container (ad state), 9 the notification badge, 11 read-only mode (the config).
 * The values of the others are never set.
 */
class BindingCallback(private val binding: PreConversationBinding, private val index: Int) : ValueCallback<Any?> {
    override fun invoke(value: Any?) {
        binding.apply {
            when (index) {
                0 -> landazoCoreButtonShowComments.isVisible = value as Int > 0
                5 -> landazoCoreLayoutError.root.isVisible = value == ListState.ERROR
                8 -> landazoCorePublisherWebAdView.isVisible = value == AdState.SHOWN
                9 -> landazoCoreNotificationLayout.root.isVisible = value == true
                11 -> (value as ConversationConfig).readOnly.let {
                    landazoCoreLayoutAddComment.root.isVisible = !it
                    landazoCoreReadOnlyDisclaimer.isVisible = it
                }
            }
        }
    }
}

/** The Regular widget's list and ad: 1 the ad's container (the stand-in has none), 2 the config's labels, 3 the newest comments; 0 (typing availability) is never set. */
class FragmentBindingCallback(private val fragment: Fragment, private val binding: PreConversationBinding, private val index: Int) : ValueCallback<Any?> {
    constructor(binding: PreConversationBinding, fragment: Fragment) : this(fragment, binding, 3)

    override fun invoke(value: Any?) {
        val adapter = binding.landazoCoreList.adapter as? ConversationAdapter
        when (index) {
            1 -> binding.landazoCorePublisherAdView.isVisible = value == AdState.LOADED
            2 -> adapter?.run {
                labels = labelParams((value as ConversationConfig).labels)
                notifyDataSetChanged()
            }
            @Suppress("UNCHECKED_CAST")
            3 -> adapter?.submitList((value as List<Comment>).take(PreConversationViewModel.PREVIEW))
        }
    }
}

/**
 * The Regular widget's themed views, one per constructor: the comment count (0), the reader's avatar
 * (1); the community question (2) and the header's look (3, ThemedViewCallback) are never set.
 */
@Suppress("UNUSED_PARAMETER")
class ThemedBindingCallback private constructor(
    private val binding: PreConversationBinding, private val fragment: Fragment, isDarkMode: Boolean, private val index: Int,
) : ValueCallback<Any?> {
    constructor(binding: PreConversationBinding, formatter: CommentTextFormatter, fragment: Fragment, isDarkMode: Boolean) : this(binding, fragment, isDarkMode, 0)
    constructor(fragment: Fragment, activity: FragmentActivity, isDarkMode: Boolean, binding: PreConversationBinding) : this(binding, fragment, isDarkMode, 1)
    constructor(binding: PreConversationBinding, fragment: Fragment, formatter: CommentTextFormatter, isDarkMode: Boolean) : this(binding, fragment, isDarkMode, 2)
    constructor(binding: PreConversationBinding, fragment: Fragment, isDarkMode: Boolean) : this(binding, fragment, isDarkMode, 3)

    override fun invoke(value: Any?) {
        when (index) {
            0 -> binding.landazoCoreItemHeader.landazoCoreTextCommentsCount.text =
                fragment.resources.getQuantityString(R.plurals.landazo_core_preconv_comments, value as Int, value)
            1 -> ImageUtils.loadAvatar(fragment.requireContext(), (value as CommentUser?)?.imageId,
                (binding.landazoCoreLayoutAddComment.primaryView as databinding.AvatarBinding).primaryView as ImageView)
        }
    }
}

typealias ThemedViewCallback = ThemedBindingCallback

/** The Compact widget's ended state (0, the config of a post without comments) and error state with retry (1). */
class LiveDataObserver(private val fragment: PreConversationCompactFragment, private val binding: PreConversationCompactBinding, private val index: Int) : ValueCallback<Any?> {
    override fun invoke(value: Any?) {
        when (index) {
            0 -> if ((value as ConversationConfig).readOnly && fragment.viewModel.commentsLiveData.value.isNullOrEmpty()) fragment.showEndedState(binding)
            1 -> if (value == ListState.ERROR) {
                (binding.itemBody as ViewFlipper).displayedChild = 4
                (binding.itemError.btnRetry as android.view.View).setOnClickListener(FragmentClickListener(fragment, 7))
            }
        }
    }
}

/** The comment list's actions: 0 a comment tapped opens the conversation; the view model's 1 reply, 2 report, 3 edit; 4 (a comment shown) has nothing to do. */
open class CommentCallbacks(private val target: Any, private val index: Int) : ValueCallback<Comment> {
    override fun invoke(value: Comment) {
        when (index) {
            0 -> (target as BaseMvvmFragment<*>).run { startActivity(model.conversationIntent()) }
            1 -> (target as PreConversationViewModel).reply(value)
            2 -> (target as PreConversationViewModel).report(value)
            3 -> (target as PreConversationViewModel).edit(value)
        }
    }
}

class ViewModelCallbacks(viewModel: PreConversationViewModel, index: Int) : CommentCallbacks(viewModel, 2 + index)
