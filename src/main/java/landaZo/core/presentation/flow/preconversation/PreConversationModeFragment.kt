/*
 * Shows a compact preview of one conversation (a short comment list, typing and online indicators,
 * notifications, publisher ads, and legal and guideline links), with the content supplied by
 * PreConversationViewModel. inflateView builds the view binding by hand, looking up every required
 * child by id and failing at once if one is absent. The result is kept in binding, which almost
 * every later method dereferences with !!. onAttach injects dependencies, applies theme options
 * and builds the adapter; onCreate subscribes to the view model's LiveData and starts the load;
 * onViewCreated wires the list, the typing animation and click handlers. onResume and onPause add
 * and remove the real-time observers and view-tree listeners as a pair, and onDestroyView detaches
 * the adapter and resets reading-time state.
 */
package landaZo.core.presentation.flow.preconversation

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import rr.CoreComponentHolder

import landaZo.core.presentation.flow.ThemedFragment
import landaZo.core.view.PreConversationConstraintLayout
import landaZo.core.view.UserOnlineIndicatorView
import landaZo.core.view.notificationsview.NotificationCounterTextView
import landaZo.core.view.onlineusersviewingcounter.OnlineViewingUsersCounterView
import landaZo.core.view.typingview.RealTimeAnimationController
import landaZo.core.view.typingview.RealTimeLayout
import landaZo.core.view.typingview.TypingView

import `as`.BaseViewModel
import disposables.DisposableBag
import owners.ViewModelStoreProducer
import hs.ContainerListener
import hs.ConversationAdapter
import owners.CreationExtrasProducer
import callbacks.IndexedCallback
import preferences.PreferenceKey
import ps.FragmentGlobalLayoutListener
import ps.FragmentScrollChangedListener
import ps.HideWebViewJob
import ps.PreConversationCallback
import ps.PreConversationClickListener
import ps.PreConversationObserver
import ps.PreConversationViewModel
import ps.ShowWebViewJob
import ps.ViewModelCallback
import ps.ViewModelCleanupJob
import owners.ViewModelFactoryProducer
import qm.AdapterCallbacks
import qr.CounterLayoutBinding
import qr.SimpleLayoutBinding
import qr.LandazoCoreFragmentPreConversationBinding
import drawing.CommentListContext
import us.CommentTextFormatter
import screens.ConversationType
import xo.ConversationOptionsParser
import zn.applyPubColorsOn

class PreConversationModeFragment :
    ThemedFragment<PreConversationViewModel>() {
    /**
     * Hands the base class the same delegated instance this fragment uses, so both work on one
     * view model; the first read triggers the lazy lookup declared below.
     */
    override fun createViewModel(): PreConversationViewModel = viewModel

    /**
     * Assigned in inflateView before the view is returned. Methods that use it with !! must
     * therefore run only after inflation, which holds for onViewCreated, onResume and onPause in
     * the normal fragment lifecycle.
     */
    var binding: LandazoCoreFragmentPreConversationBinding? = null

    /**
     * When set, onDestroyView removes the "LandaZo_Android_JS" JavaScript interface from it; a
     * null value skips that step.
     */
    var webView: WebView? = null

    /**
     * Built in onAttach, attached to the RecyclerView in onViewCreated and detached in
     * onDestroyView, so it can outlive a single view instance.
     */
    var adapter: ConversationAdapter? = null

    /**
     * Created in onViewCreated and bound to the fragment lifecycle, together with the real-time
     * layout and the ids of its typing, count and blitz children.
     */
    internal var typingAnimationController: RealTimeAnimationController? = null

    /**
     * Cleared in onDestroyView, which disposes whatever was added to it during the view's life.
     */
    val subscriptions = DisposableBag()

    /**
     * Resolved on first access through the store, extras and factory producers passed here; later
     * reads return the same instance.
     */
    private val viewModel: PreConversationViewModel by createViewModelLazy(
        PreConversationViewModel::class,
        ViewModelStoreProducer(this, 6),
        CreationExtrasProducer(this, 5),
        ViewModelFactoryProducer(this)
    )

    /**
     * The ad view's scroll and layout listeners are kept as fields so that removeAdViewListeners
     * can pass back the very instances that were registered, because ViewTreeObserver removes
     * listeners by identity.
     */
    val publisherAdScrollListener = FragmentScrollChangedListener(this, 0)

    val publisherAdLayoutListener = FragmentGlobalLayoutListener(this, 0)

    /**
     * Same pairing as above, but for the web ad view; removeWebAdViewListeners relies on these
     * exact instances.
     */
    val publisherWebAdScrollListener = FragmentScrollChangedListener(this, 1)

    val publisherWebAdLayoutListener = FragmentGlobalLayoutListener(this, 1)

    /**
     * Registered on the show-comments button's ViewTreeObserver in onResume and removed in
     * onPause, so only one copy is active while the fragment is resumed.
     */
    val scrollListener = FragmentScrollChangedListener(this, 2)

    /**
     * Installed as the container's size-changed listener in onViewCreated.
     */
    val conversationListener = ContainerListener(this, 1)

    /**
     * Called from onPause. ViewTreeObserver ignores a listener that is not registered, so this can
     * run even when the ad listeners were never added.
     */
    fun removeAdViewListeners() {
        binding!!.landazoCorePublisherAdView.viewTreeObserver?.removeOnScrollChangedListener(publisherAdScrollListener)
        binding!!.landazoCorePublisherAdView.viewTreeObserver?.removeOnGlobalLayoutListener(publisherAdLayoutListener)
    }

    /**
     * Web-ad counterpart of removeAdViewListeners, also called from onPause.
     */
    fun removeWebAdViewListeners() {
        binding!!.landazoCorePublisherWebAdView.viewTreeObserver?.removeOnScrollChangedListener(publisherWebAdScrollListener)
        binding!!.landazoCorePublisherWebAdView.viewTreeObserver?.removeOnGlobalLayoutListener(publisherWebAdLayoutListener)
    }

    @JavascriptInterface
    fun hideWebView() {
        MainScope().launch(block = HideWebViewJob(this))
    }

    /**
     * The ad manager is told about the shown ad on the calling thread first; only the view changes
     * in ShowWebViewJob are moved to the main thread.
     */
    @JavascriptInterface
    fun showWebView() {
        advertisementManager.onWebAdShown()
        MainScope().launch(block = ShowWebViewJob(this))
    }

    /**
     * Does nothing while the fragment has no context. Otherwise it restyles the community-question
     * label through the view model, passing the dark-mode flag evaluated against the current
     * context.
     */
    fun updateQuestionLabel() {
        context?.let { context ->
            viewModel.applyCommunityQuestionStyle(
                binding!!.landazoCoreItemCommunityQuestionView.primaryView as TextView,
                themeParams.isDarkModeEnabled(context)
            )
        }
    }

    /**
     * The layout is inflated without attaching to parent, and each required child id is then
     * resolved in turn. Nested groups (community question, error, notification) are searched
     * inside their own container rather than from the root, and each group is wrapped in its own
     * small binding before the fragment binding is assembled.
     */
    override fun inflateView(
        themeResId: Int, inflater: LayoutInflater, parent: ViewGroup?
    ): View {
        val view = inflater.inflate(R.layout.landazo_core_fragment_pre_conversation, parent, false)

        // Fails like a generated view binding when a required child view is absent
        fun missingView(container: View, id: Int): Nothing {
            val resourceName = container.resources.getResourceName(id)
            // Declared as returning Nothing, so every elvis branch that calls it still type-checks
            // as the non-null view type of the lookup.
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        val openwebLogoAndIcon =
            ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.openweb_logo_and_icon)
                ?: missingView(view, R.id.openweb_logo_and_icon)
        // The layout root itself is cast. A different root class throws ClassCastException here,
        // before any view is used.
        val preConversationContainer = view as PreConversationConstraintLayout
        val showCommentsButton =
            ViewBindings.findChildViewById<AppCompatButton>(view, R.id.landazo_core_button_show_comments)
                ?: missingView(view, R.id.landazo_core_button_show_comments)
        // This lookup and the later ones whose result is not stored only check that the view
        // exists; the binding does not keep them.
        ViewBindings.findChildViewById<Barrier>(view, R.id.landazo_core_header_barrier)
            ?: missingView(view, R.id.landazo_core_header_barrier)
        val communityQuestionView =
            ViewBindings.findChildViewById<View>(view, R.id.landazo_core_item_community_question_view)
                ?: missingView(view, R.id.landazo_core_item_community_question_view)
        // Looked up inside communityQuestionView, so a same-named id elsewhere in the layout is
        // not picked up.
        val questionLabel =
            ViewBindings.findChildViewById<TextView>(communityQuestionView, R.id.question_lbl)
                ?: missingView(communityQuestionView, R.id.question_lbl)
        val questionSeparator =
            ViewBindings.findChildViewById<View>(communityQuestionView, R.id.separator_community_question)
                ?: missingView(communityQuestionView, R.id.separator_community_question)
        // updateQuestionLabel later casts this binding's primaryView to TextView, so the view
        // placed in that slot must be a TextView.
        val communityQuestionBinding = SimpleLayoutBinding(
            communityQuestionView as ConstraintLayout, questionLabel, questionSeparator, 6
        )
        val addCommentLayout =
            ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.landazo_core_layout_add_comment)
                ?: missingView(view, R.id.landazo_core_layout_add_comment)
        val avatarView =
            ViewBindings.findChildViewById<View>(view, R.id.landazo_core_layout_avatar)
                ?: missingView(view, R.id.landazo_core_layout_avatar)
        // onViewCreated casts this binding's primaryView to ImageView and, in dark mode, its
        // secondaryView to UserOnlineIndicatorView.
        val avatarBinding = SimpleLayoutBinding.bind(avatarView)
        val communityGuidelinesView =
            ViewBindings.findChildViewById<View>(view, R.id.landazo_core_layout_community_guidelines)
                ?: missingView(view, R.id.landazo_core_layout_community_guidelines)
        val communityGuidelinesBinding = SimpleLayoutBinding.bind(communityGuidelinesView)
        val errorView =
            ViewBindings.findChildViewById<View>(view, R.id.landazo_core_layout_error)
                ?: missingView(view, R.id.landazo_core_layout_error)
        val retryButton =
            ViewBindings.findChildViewById<AppCompatButton>(errorView, R.id.btnPreConvRetry)
                ?: missingView(errorView, R.id.btnPreConvRetry)
        val errorMessage =
            ViewBindings.findChildViewById<TextView>(errorView, R.id.tvErrorMessage)
                ?: missingView(errorView, R.id.tvErrorMessage)
        // onViewCreated casts this binding's primaryView to AppCompatButton to attach the retry
        // click listener.
        val errorBinding = SimpleLayoutBinding(errorView as ConstraintLayout, retryButton, errorMessage, 9)
        val realTimeLayout =
            ViewBindings.findChildViewById<RealTimeLayout>(view, R.id.landazo_core_layout_real_time)
                ?: missingView(view, R.id.landazo_core_layout_real_time)
        ViewBindings.findChildViewById<LinearLayout>(view, R.id.landazo_core_layout_typing)
            ?: missingView(view, R.id.landazo_core_layout_typing)
        val logo =
            ViewBindings.findChildViewById<ImageView>(view, R.id.landazo_core_logo)
                ?: missingView(view, R.id.landazo_core_logo)
        val notificationView =
            ViewBindings.findChildViewById<View>(view, R.id.landazo_core_notification_layout)
                ?: missingView(view, R.id.landazo_core_notification_layout)
        val notificationClose =
            ViewBindings.findChildViewById<AppCompatImageView>(notificationView, R.id.landazo_core_notification_close)
                ?: missingView(notificationView, R.id.landazo_core_notification_close)
        val notificationCounter =
            ViewBindings.findChildViewById<NotificationCounterTextView>(
                notificationView, R.id.landazo_core_notification_counter
            ) ?: missingView(notificationView, R.id.landazo_core_notification_counter)
        val notificationRoot = notificationView as ConstraintLayout
        ViewBindings.findChildViewById<AppCompatTextView>(notificationView, R.id.landazo_core_notification_title)
            ?: missingView(notificationView, R.id.landazo_core_notification_title)
        val notificationsIcon =
            ViewBindings.findChildViewById<ImageView>(notificationView, R.id.landazo_core_notifications_icon)
                ?: missingView(notificationView, R.id.landazo_core_notifications_icon)
        ViewBindings.findChildViewById<AppCompatTextView>(notificationView, R.id.landazo_core_view_notification)
            ?: missingView(notificationView, R.id.landazo_core_view_notification)
        // onViewCreated reads container, closeButton and counterView from this binding for click
        // handling and publisher colors.
        val notificationBinding =
            CounterLayoutBinding(notificationRoot, notificationClose, notificationCounter, notificationsIcon, 1)
        val onlineViewingUsers =
            ViewBindings.findChildViewById<OnlineViewingUsersCounterView>(view, R.id.landazo_core_online_viewing_users)
                ?: missingView(view, R.id.landazo_core_online_viewing_users)
        val publisherAdView =
            ViewBindings.findChildViewById<FrameLayout>(view, R.id.landazo_core_publisher_ad_view)
                ?: missingView(view, R.id.landazo_core_publisher_ad_view)
        val publisherWebAdView =
            ViewBindings.findChildViewById<FrameLayout>(view, R.id.landazo_core_publisher_web_ad_view)
                ?: missingView(view, R.id.landazo_core_publisher_web_ad_view)
        val readOnlyDisclaimer =
            ViewBindings.findChildViewById<TextView>(view, R.id.landazo_core_read_only_disclaimer)
                ?: missingView(view, R.id.landazo_core_read_only_disclaimer)
        val recyclerView =
            ViewBindings.findChildViewById<RecyclerView>(view, R.id.landazo_core_recycler_view)
                ?: missingView(view, R.id.landazo_core_recycler_view)
        val guidelinesSeparator =
            ViewBindings.findChildViewById<View>(view, R.id.landazo_core_separator_community_guidelines)
                ?: missingView(view, R.id.landazo_core_separator_community_guidelines)
        val addLandaZoText =
            ViewBindings.findChildViewById<TextView>(view, R.id.landazo_core_text_add_landazo)
                ?: missingView(view, R.id.landazo_core_text_add_landazo)
        val blitzText =
            ViewBindings.findChildViewById<TextView>(view, R.id.landazo_core_text_blitz)
                ?: missingView(view, R.id.landazo_core_text_blitz)
        val commentsCountText =
            ViewBindings.findChildViewById<TextView>(view, R.id.landazo_core_text_comments_count)
                ?: missingView(view, R.id.landazo_core_text_comments_count)
        val privacyText =
            ViewBindings.findChildViewById<TextView>(view, R.id.landazo_core_text_privacy)
                ?: missingView(view, R.id.landazo_core_text_privacy)
        val termsText =
            ViewBindings.findChildViewById<TextView>(view, R.id.landazo_core_text_terms)
                ?: missingView(view, R.id.landazo_core_text_terms)
        val typingCountText =
            ViewBindings.findChildViewById<TextView>(view, R.id.landazo_core_text_typing_count)
                ?: missingView(view, R.id.landazo_core_text_typing_count)
        ViewBindings.findChildViewById<TypingView>(view, R.id.landazo_core_text_typing_view)
            ?: missingView(view, R.id.landazo_core_text_typing_view)
        val textView =
            ViewBindings.findChildViewById<TextView>(view, R.id.landazo_core_text_view)
                ?: missingView(view, R.id.landazo_core_text_view)
        val writeCommentText =
            ViewBindings.findChildViewById<TextView>(view, R.id.landazo_core_text_write_comment)
                ?: missingView(view, R.id.landazo_core_text_write_comment)
        val coreView =
            ViewBindings.findChildViewById<View>(view, R.id.landazo_core_view)
                ?: missingView(view, R.id.landazo_core_view)

        // The arguments are positional and must follow the binding constructor's order. The root
        // layout is passed twice, once as the root and once as preConversationContainer.
        val newBinding = LandazoCoreFragmentPreConversationBinding(
            preConversationContainer, openwebLogoAndIcon, preConversationContainer, showCommentsButton,
            communityQuestionBinding, addCommentLayout, avatarBinding, communityGuidelinesBinding, errorBinding,
            realTimeLayout, logo, notificationBinding, onlineViewingUsers, publisherAdView, publisherWebAdView,
            readOnlyDisclaimer, recyclerView, guidelinesSeparator, addLandaZoText, blitzText, commentsCountText,
            privacyText, termsText, typingCountText, textView, writeCommentText, coreView
        )
        // Stored before returning, so that onViewCreated, which runs after this method, finds it
        // set.
        binding = newBinding
        return newBinding.root
    }

    /**
     * Runs before onCreate, so the adapter and theme parameters exist before any LiveData observer
     * registered in onCreate can fire.
     */
    override fun onAttach(context: Context) {
        // The component holder is initialized and injection happens before super.onAttach, so
        // injected members are already set when the base class's attach logic runs.
        CoreComponentHolder.getInstance().initialize(context)
        CoreComponentHolder.getInstance().coreComponent?.inject(this)

        super.onAttach(context)

        // A missing "conversation_options" bundle reaches the parser as null.
        val conversationOptions =
            ConversationOptionsParser.fromBundle(
                arguments?.getBundle("conversation_options")
            )
        // Theme parameters are applied before the adapter is built, because the adapter receives
        // the same themeParams below.
        setThemeParams(conversationOptions.themeParams)

        // A theme-aware context for the comment list, wrapping the attach context and handed to
        // the adapter.
        val themeContext = CommentListContext(context)

        // A new adapter is created on each attach and kept with its comments for the next view;
        // onDestroyView takes it off the old list.
        this.adapter = ConversationAdapter(
            IndexedCallback(26, this, context),
            themeContext,
            conversationOptions.themeParams,
            AdapterCallbacks.CONVERSATION_CALLBACK,
            viewModel,
            PreConversationCallback(this, 4),
            ViewModelCallback(this, 0),
            AdapterCallbacks.CLICK_TO_EXPAND_CALLBACK,
            ViewModelCallback(this, 1),
            ViewModelCallback(this, 2)
        )
    }

    /**
     * The observers here are registered once per fragment instance; the ones that follow the
     * resume/pause cycle live in onResume instead.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // View-state is observed first; the conversation and comment streams follow.
        observeLiveData(viewModel.viewStateLiveData, PreConversationObserver(this, 10))
        // Conversation update observation is handled by the view model itself, given this
        // fragment.
        viewModel.observeConversationUpdates(this)
        observeLiveData(viewModel.conversationLiveData, PreConversationObserver(this, 21))
        observeLiveData(viewModel.commentsLiveData, PreConversationObserver(this, 27))
        observeLiveData(viewModel.commentsPagesLiveData, PreConversationObserver(this, 28))
        observeLiveData(viewModel.userLiveData, PreConversationObserver(this, 29))
        observeLiveData(viewModel.commentsCountLiveData, PreConversationCallback(this, 0))
        observeLiveData(viewModel.typingSequencesLiveData, PreConversationCallback(this, 1))
        observeLiveData(viewModel.singleTypingStateLiveData, PreConversationCallback(this, 2))
        observeLiveData(viewModel.typingCounterVisibleLiveData, PreConversationCallback(this, 3))
        observeLiveData(viewModel.readStateLiveData, PreConversationObserver(this, 0))

        observeLiveData(viewModel.conversationConfigLiveData, PreConversationObserver(this, 1))
        observeLiveData(viewModel.loginPromptLiveData, PreConversationObserver(this, 2))
        observeLiveData(viewModel.notificationsLiveData, PreConversationObserver(this, 3))
        observeLiveData(viewModel.notificationsVisibleLiveData, PreConversationObserver(this, 4))
        observeLiveData(viewModel.notificationCounterLiveData, PreConversationObserver(this, 5))
        observeLiveData(viewModel.publisherAdLiveData, PreConversationObserver(this, 6))
        observeLiveData(viewModel.webAdLiveData, PreConversationObserver(this, 7))
        observeLiveData(viewModel.readOnlyLiveData, PreConversationObserver(this, 8))
        observeLiveData(viewModel.avatarLiveData, PreConversationObserver(this, 9))

        observeLiveData(viewModel.verificationStateLiveData, PreConversationObserver(this, 11))
        observeLiveData(viewModel.userVerificationLiveData, PreConversationObserver(this, 12))
        // User update observation is likewise delegated to the view model with this fragment.
        viewModel.observeUserUpdates(this)
        observeLiveData(viewModel.communityGuidelinesLiveData, PreConversationObserver(this, 13))
        observeLiveData(viewModel.termsLiveData, PreConversationObserver(this, 14))
        observeLiveData(viewModel.privacyLiveData, PreConversationObserver(this, 15))
        observeLiveData(viewModel.addLandaZoLiveData, PreConversationObserver(this, 16))
        observeLiveData(viewModel.blitzLiveData, PreConversationObserver(this, 17))
        observeLiveData(viewModel.communityQuestionLiveData, PreConversationObserver(this, 18))
        observeLiveData(viewModel.conversationErrorLiveData, PreConversationObserver(this, 19))
        observeLiveData(viewModel.extraDataLiveData, PreConversationObserver(this, 20))
        observeLiveData(viewModel.sortLiveData, PreConversationObserver(this, 22))
        observeLiveData(viewModel.loadingLiveData, PreConversationObserver(this, 23))
        observeLiveData(viewModel.emptyStateLiveData, PreConversationObserver(this, 24))
        observeLiveData(viewModel.blockUserLiveData, PreConversationObserver(this, 25))
        // Ad state comes from advertisementManager rather than the view model, but is observed the
        // same way.
        observeLiveData(advertisementManager.adStateLiveData, PreConversationObserver(this, 26))
        // Any previously stored conversation reading time is cleared before a fresh load.
        viewModel.readingTimeTracker
            .preferences
            .remove(PreferenceKey.CONVERSATION_READING_TIME)
        // Called last so that every observer above is already attached when the load posts its
        // results.
        viewModel.loadPreConversation()
    }

    /**
     * Undoes what onViewCreated and onResume set up on the view side, while the fragment and its
     * adapter may survive for a new view.
     */
    override fun onDestroyView() {
        // Detaching the adapter releases the old RecyclerView from the adapter, which is kept in a
        // fragment field across views.
        binding?.landazoCoreRecyclerView?.adapter = null
        viewModel.isScreenActive = false
        val readingTimeTracker = viewModel.readingTimeTracker
        // The tracker is reset and the stored start time is overwritten with 0, so a later resume
        // starts timing from scratch.
        readingTimeTracker.reset()
        readingTimeTracker.preferences.putLong(PreferenceKey.START_CONVERSATION_READING_TIME, 0L, true)
        // Cleanup runs as a job launched through BaseViewModel.launch on this view model.
        BaseViewModel.launch(viewModel, ViewModelCleanupJob(viewModel))
        // Cleared so that the next onViewCreated copies no stale reporter into a new container; it
        // copies one only when it is non-null.
        viewModel.heightReporter = null
        subscriptions.clear()
        webView?.removeJavascriptInterface("LandaZo_Android_JS")
        // Called last so the cleanup above runs while the view still exists.
        super.onDestroyView()
    }

    /**
     * Mirrors onResume. It marks the screen inactive, removes the ad and scroll listeners and
     * hides the web ad.
     */
    override fun onPause() {
        super.onPause()
        viewModel.isScreenActive = false
        removeAdViewListeners()
        removeWebAdViewListeners()
        hideWebView()
        // These four streams are observed in onResume with new callback instances. Removing them
        // here keeps each pause/resume cycle from stacking another observer on the same LiveData.
        viewModel.onlineUsersLiveData.removeObservers(this)
        viewModel.realTimeDataLiveData.removeObservers(this)
        viewModel.newMessagesLiveData.removeObservers(this)
        viewModel.adsLiveData.removeObservers(this)
        // Removes the same scrollListener instance that onResume added.
        binding!!.landazoCoreButtonShowComments.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
    }

    /**
     * Refreshes data and sets the current screen before reporting visibility, so the view model
     * reacts to visibility with up-to-date state.
     */
    override fun onResume() {
        super.onResume()
        viewModel.refresh()
        viewModel.currentScreen = ConversationType.PRE_CONVERSATION
        // getGlobalVisibleRect returns true when any part of the container is on screen, and that
        // flag is passed on together with true.
        viewModel.onVisibilityChanged(
            binding!!.preConversationContainer.getGlobalVisibleRect(Rect()), true
        )
        // Reading time starts only when the container is in the viewport. For example, if it is
        // scrolled off screen on resume, no start time is written, and the value 0 written in
        // onDestroyView or an older value stays in place.
        if (binding!!.preConversationContainer.isInViewport) {
            val readingTimeTracker = viewModel.readingTimeTracker
            readingTimeTracker.reset()
            val currentTimeMillis = System.currentTimeMillis()
            readingTimeTracker.preferences.putLong(
                PreferenceKey.START_CONVERSATION_READING_TIME, currentTimeMillis, true
            )
        }
        // Registered on every resume and removed in onPause, so at most one instance is attached
        // at a time.
        binding!!.landazoCoreButtonShowComments.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        // These observers are re-added on each resume and removed in onPause.
        observeLiveData(viewModel.realTimeDataLiveData, PreConversationCallback(this, 5))
        // Each call creates new PreConversationCallback objects, so this step depends on the
        // matching removeObservers calls in onPause to avoid duplicate handling.
        observeLiveData(viewModel.onlineUsersLiveData, PreConversationCallback(this, 6))
        observeLiveData(viewModel.newMessagesLiveData, PreConversationCallback(this, 7))
        observeLiveData(viewModel.adsLiveData, PreConversationCallback(this, 8))
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // A reporter already held by the view model is handed to the new container; without one,
        // the container keeps its own default.
        viewModel.heightReporter?.let {
            binding!!.preConversationContainer.heightReporter = it
        }
        binding!!.preConversationContainer.setSizeChangedListener(conversationListener)

        // Built on each new view because it holds the real-time layout of that view; the child ids
        // tell it which views inside that layout to drive.
        typingAnimationController = RealTimeAnimationController(
            lifecycle,
            binding!!.landazoCoreLayoutRealTime,
            R.id.landazo_core_text_typing_view,
            R.id.landazo_core_text_typing_count,
            R.id.landazo_core_text_blitz,
            CommentTextFormatter(requireContext()),
            PreConversationCallback(this, 9),
            ViewModelCallback(this, 3)
        )

        binding!!.landazoCoreRecyclerView.let {
            it.adapter = adapter
            val context = it.context
            // Vertical scrolling is disabled, so the list itself never scrolls; with nested
            // scrolling off as well, scroll gestures are left to the enclosing views.
            it.layoutManager = object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            it.isNestedScrollingEnabled = false
            // With no item animator, changes to the comment list appear at once, without change
            // animations.
            it.itemAnimator = null
        }

        // Raises the publisher ad view above its siblings in drawing order.
        binding!!.landazoCorePublisherAdView.bringToFront()

        // Skipped while detached. The write-comment view and the question label are styled using
        // the dark-mode flag evaluated against this context.
        context?.let {
            viewModel.setupWriteCommentView(
                binding!!.landazoCoreTextWriteComment, themeParams.isDarkModeEnabled(it), false
            )
            updateQuestionLabel()
        }
        binding!!.landazoCoreOnlineViewingUsers.bind(viewModel.onlineViewingUsersViewModel)
        // The same "conversation_options" bundle that onAttach parsed is parsed again and handed
        // to the view model.
        viewModel.setConversationOptions(
            ConversationOptionsParser.fromBundle(arguments?.getBundle("conversation_options"))
        )

        // Each clickable view gets its own PreConversationClickListener, created with a distinct
        // integer.
        binding!!.landazoCoreTextWriteComment.setOnClickListener(PreConversationClickListener(this, 0))

        (binding!!.landazoCoreLayoutAvatar.primaryView as ImageView)
            .setOnClickListener(PreConversationClickListener(this, 1))

        binding!!.landazoCoreButtonShowComments.setOnClickListener(PreConversationClickListener(this, 2))

        binding!!.landazoCoreTextTerms.setOnClickListener(PreConversationClickListener(this, 3))

        binding!!.landazoCoreTextPrivacy.setOnClickListener(PreConversationClickListener(this, 4))

        binding!!.landazoCoreTextAddLandazo.setOnClickListener(PreConversationClickListener(this, 5))

        (binding!!.landazoCoreLayoutError.primaryView as AppCompatButton)
            .setOnClickListener(PreConversationClickListener(this, 6))

        // A tap anywhere on the notification container and a tap on its close button are handled
        // by two separate listeners.
        binding!!.landazoCoreNotificationLayout.container.setOnClickListener(PreConversationClickListener(this, 7))

        binding!!.landazoCoreNotificationLayout.closeButton.setOnClickListener(PreConversationClickListener(this, 8))

        // Publisher colors are applied to the listed views once per view creation, after the
        // binding exists.
        themeParams.applyPubColorsOn(
            binding!!.preConversationContainer,
            binding!!.landazoCoreLayoutRealTime,
            binding!!.landazoCoreNotificationLayout.counterView,
            binding!!.landazoCorePublisherAdView,
            binding!!.landazoCorePublisherWebAdView,
            binding!!.landazoCoreItemCommunityQuestionView.root
        )

        // Only in dark mode is the online indicator's outer stroke recolored with
        // themeParams.darkColor; in light mode it keeps its default color.
        if (themeParams.isDarkModeEnabled(view.context)) {
            (binding!!.landazoCoreLayoutAvatar.secondaryView as UserOnlineIndicatorView)
                .setOuterStrokeColor(themeParams.darkColor)
        }
    }

    companion object {
        @JvmField
        val DEFAULT_VALUE = 0
    }
}
