/*
 * Routes the pre-conversation widget's callbacks through one class that switches on an integer
 * index. View-model observers, comment-list and real-time callbacks, click listeners and view-tree
 * listeners all end in invoke(Any?). The subclasses only shift the index by 30, 40, 50 or 60, and
 * the typed overrides box their argument, so a new action needs both a branch in invoke and a
 * matching index. Each branch reads the fragment's view model and binding at call time, so the
 * binding must be non-null whenever a callback fires. Actions that leave the widget start
 * activities built from the view model's post id and options.
 */
package ps

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.WebView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import cs.AdvertisementManager.AdState
import hs.labelParams
import kotlinx.coroutines.CoroutineScope
import landaZo.core.LandaZoSdkManager
import landaZo.core.data.remote.model.EditCommentInfo
import landaZo.core.data.remote.model.ReplyCommentInfo
import landaZo.core.domain.appenum.UserActionEventType
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.NotificationCounter
import landaZo.core.domain.model.RealTimeInfo
import landaZo.core.presentation.base.ListState
import landaZo.core.presentation.flow.notifications.NotificationsActivity
import landaZo.core.presentation.flow.preconversation.PreConversationModeFragment
import landaZo.core.view.notificationsview.NotificationCounterTextView
import login.SignIn
import o7.Logger
import on.CollapseListener
import on.RealTimeErrorHandler
import on.ValueCallback
import preferences.PreferenceKey
import repository.ConversationConfig
import xo.ConversationOptionsParser

/** How many of the newest comments the widget shows. */
private const val PREVIEW_SIZE = 3

/**
 * Opens the full conversation for the view model's post id (empty when null) with its options as a
 * bundle, and passes the optional action as the userActionType extra.
 */
fun PreConversationModeFragment.openConversation(action: UserActionEventType? = null) = createViewModel().let {
    startActivity(LandaZoSdkManager.newConversationIntent(requireContext(), it.postId.orEmpty(), it.options.toBundle()).putExtra("userActionType", action))
}

/**
 * The Mode widget's callbacks by index. PreConversationObserver 0-29 observe the view model; PreConversationCallback
 * 0-9 (30-39), ViewModelCallback 0-3 (40-43) and PreConversationClickListener 0-8 (50-58) are the counts, the comment list's,
 * the real-time bar's and the views' actions; FragmentScrollChangedListener 0-2 (60-62). The indexes left out observe data
 * that nothing here sends (see PreConversationViewModel), or have nothing to do (an ad's place on screen: no ad).
 */
open class PreConversationObserver(private val fragment: PreConversationModeFragment, private val index: Int) :
    ValueCallback<Any?>, CollapseListener, RealTimeErrorHandler, View.OnClickListener {
    /**
     * Resolves the view model and binding anew on each call, then dispatches on index; an index
     * with no branch does nothing.
     */
    override fun invoke(value: Any?) {
        val viewModel = fragment.createViewModel()
        val views = fragment.binding!!
        when (index) {
            // Index 1, config: gives the adapter new labels and redraws every row, then shows the
            // read-only disclaimer instead of the add-comment row when readOnly is true.
            1 -> with(value as ConversationConfig) {
                fragment.adapter?.run { labels = labelParams(value.labels); notifyDataSetChanged() }
                views.landazoCoreReadOnlyDisclaimer.isVisible = readOnly
                views.landazoCoreLayoutAddComment.isGone = readOnly
            }
            // Only false hides the banner; true leaves it as the counter branch set it.
            4 -> if (value == false) views.landazoCoreNotificationLayout.container.isVisible = false
            5 -> with(value as NotificationCounter) {
                (views.landazoCoreNotificationLayout.counterView as NotificationCounterTextView).setCounter(this)
                // Shown only with unread items and while the visibility flag is not false, so an
                // unset flag counts as not closed.
                views.landazoCoreNotificationLayout.container.isVisible = unread && viewModel.notificationsVisibleLiveData.value != false
            }
            // Index 6: replaces any earlier ad view with the delivered View and shows the frame.
            6 -> views.landazoCorePublisherAdView.run {
                removeAllViews()
                addView(value as View)
                isVisible = true
            }
            7 -> views.landazoCorePublisherWebAdView.run {
                // Index 7: the delivered URL loads in a new WebView that starts GONE; the fragment
                // keeps it so HideWebViewJob and ShowWebViewJob can toggle it later.
                val webView = WebView(context)
                webView.settings.javaScriptEnabled = true
                webView.addJavascriptInterface(fragment, "LandaZo_Android_JS")
                webView.visibility = View.GONE
                webView.loadUrl(value as String)
                removeAllViews()
                addView(webView)
                isVisible = true
                fragment.webView = webView
            }
            10 -> {
                // Index 10: ERROR shows only the error layout; EMPTY hides the list but keeps the
                // show-comments button; any other state shows both.
                views.landazoCoreLayoutError.root.isVisible = value == ListState.ERROR
                views.landazoCoreRecyclerView.isGone = value == ListState.ERROR || value == ListState.EMPTY
                views.landazoCoreButtonShowComments.isGone = value == ListState.ERROR
            }
            // Index 26: only NO_AD hides both ad frames and has the fragment remove the ad views'
            // listeners.
            26 -> if (value == AdState.NO_AD) {
                views.landazoCorePublisherAdView.isVisible = false
                views.landazoCorePublisherWebAdView.isVisible = false
                fragment.removeAdViewListeners()
                fragment.removeWebAdViewListeners()
            }
            // Index 27: keeps the first PREVIEW_SIZE comments, e.g. a list of 10 shows 3 and a
            // list of 2 shows 2.
            27 -> @Suppress("UNCHECKED_CAST") fragment.adapter?.submitList((value as List<Comment>).take(PREVIEW_SIZE))
            // Index 30: the plural form is chosen by the count and formatted with it, e.g. in
            // English 1 picks the singular, 12 the plural.
            30 -> views.landazoCoreTextCommentsCount.text =
                fragment.resources.getQuantityString(R.plurals.landazo_core_comments_count, value as Int, value)
            34 -> with(value as Comment) {
                // Index 34: a top-level comment uses its own id as parent, so a reply to a reply
                // stays under the same root.
                creation(UserActionEventType.ACTION_REPLY_COMMENT, ReplyCommentInfo(id, parentId ?: id, commentUser?.displayName))
            }
            35 -> fragment.typingAnimationController?.updateRealTimeInfo(value as RealTimeInfo)
            // Index 36: the viewer counter shows only for a positive count.
            36 -> views.landazoCoreOnlineViewingUsers.isVisible = value as Int > 0
            // Index 39 and the click at index 52 both open the conversation; only 39 tags the
            // launch with OPEN_BLITZ.
            39 -> fragment.openConversation(UserActionEventType.OPEN_BLITZ)
            52 -> fragment.openConversation()
            40 -> with(value as Comment) {
                fragment.startActivity(
                    ConversationOptionsParser.createReportReasonsIntent(fragment.context, postId, id, parentId.orEmpty(), viewModel.options),
                )
            }
            // Index 41: an edit reuses the create-comment action with the comment's id, text and
            // labels.
            41 -> with(value as Comment) { creation(UserActionEventType.ACTION_CREATE_COMMENT, edit = EditCommentInfo(id, text, labels)) }
            // Index 43: real-time failures are only logged.
            43 -> Logger.log("The real-time bar failed", value as Throwable)
            50 -> creation(UserActionEventType.ACTION_CREATE_COMMENT)
            51 -> SignIn.start(fragment.requireActivity())
            // Indexes 53 to 55 resolve a string resource and open it with ACTION_VIEW.
            53 -> link(R.string.landazo_core_terms_url)
            54 -> link(R.string.landazo_core_privacy_url)
            55 -> link(R.string.landazo_core_add_landazo_url)
            // Index 56: reloads the preview, sorted newest first.
            56 -> viewModel.loadPreConversation()
            57 -> fragment.startActivity(
                Intent(fragment.context, NotificationsActivity::class.java).putExtra("conversation_options", viewModel.options.toBundle()),
            )
            // Index 58: the counter branch reads this flag, so the banner stays hidden on later
            // counter updates.
            58 -> viewModel.notificationsVisibleLiveData.value = false
            // Index 62, on each scroll or layout: once the widget is in the viewport, a start time
            // is stored only when none is stored or it is 0, so later scrolls do not restart the
            // clock.
            62 -> if (views.preConversationContainer.isInViewport) viewModel.readingTimeTracker.preferences.run {
                if ((getLong(PreferenceKey.START_CONVERSATION_READING_TIME) ?: 0L) == 0L) {
                    putLong(PreferenceKey.START_CONVERSATION_READING_TIME, System.currentTimeMillis(), false)
                }
            }
        }
    }

    /**
     * Opens comment creation for the post with the fragment's theme and the view model's options;
     * reply and edit are null when unused.
     */
    private fun creation(action: UserActionEventType, reply: ReplyCommentInfo? = null, edit: EditCommentInfo? = null) {
        val viewModel = fragment.createViewModel()
        fragment.startActivity(
            ConversationOptionsParser.createCommentCreationIntent(
                fragment.requireContext(), viewModel.postId.orEmpty(), action, replyCommentInfo = reply, editCommentInfo = edit,
                themeParams = fragment.themeParams, conversationOptions = viewModel.options,
            ),
        )
    }

    /**
     * url is a string resource id; the resolved string is parsed and opened with ACTION_VIEW.
     */
    private fun link(url: Int) = fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(fragment.getString(url))))

    /**
     * The typed entry points box their argument and share the index dispatch; onClick passes the
     * View, which the click branches ignore.
     */
    override fun invoke(collapsed: Boolean) = invoke(collapsed as Any?)

    override fun invoke(error: Throwable) = invoke(error as Any?)

    override fun onClick(view: View) = invoke(view as Any?)
}

/**
 * Only offsets the index, e.g. PreConversationCallback 4 runs the branch for 34.
 */
class PreConversationCallback(fragment: PreConversationModeFragment, index: Int) : PreConversationObserver(fragment, 30 + index)

class ViewModelCallback(fragment: PreConversationModeFragment, index: Int) : PreConversationObserver(fragment, 40 + index)

class PreConversationClickListener(fragment: PreConversationModeFragment, index: Int) : PreConversationObserver(fragment, 50 + index)

/** 0, 1: the ad view's and the web ad's place on screen (FragmentGlobalLayoutListener too); 2: the reading time starts once the widget is seen. */
class FragmentScrollChangedListener(fragment: PreConversationModeFragment, index: Int) :
    PreConversationObserver(fragment, 60 + index), ViewTreeObserver.OnScrollChangedListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Both events pass null, since the branch for index 62 reads the view's position itself.
     */
    override fun onScrollChanged() = invoke(null as Any?)

    override fun onGlobalLayout() = invoke(null as Any?)
}

typealias FragmentGlobalLayoutListener = FragmentScrollChangedListener

/** The web ad's view hidden, on the main thread, as its JavaScript asks. */
class HideWebViewJob(private val fragment: PreConversationModeFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Does nothing if no web ad has been loaded.
        fragment.webView?.visibility = View.GONE
    }
}

/** The web ad's view shown, on the main thread, as its JavaScript asks. */
class ShowWebViewJob(private val fragment: PreConversationModeFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.webView?.visibility = View.VISIBLE
    }
}

/** Once the widget's view is gone, nothing polls for it. */
class ViewModelCleanupJob(private val viewModel: PreConversationViewModel) : suspend (CoroutineScope) -> Unit {
    /**
     * Stops real-time polling; the scope is not used.
     */
    override suspend fun invoke(scope: CoroutineScope) = viewModel.stopRealTime()
}
