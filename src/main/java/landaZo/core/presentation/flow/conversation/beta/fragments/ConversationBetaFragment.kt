/*
 * Hosts the main comment list of a conversation screen: it reads the conversation options from its
 * arguments, builds the comment adapter, sort spinner and typing indicator, and hands every view
 * model stream to a small callback object. Lifecycle order matters here: onAttach injects
 * dependencies, onCreate parses the options that onViewCreated later reads, and onResume and
 * onStop bracket one reading-time interval. Launch arguments can request a one-shot action, such
 * as opening the composer, a reply, the report screen or newest-first sorting, and that action
 * runs only on first creation. Sort choice and ad state survive recreation through the saved
 * instance state.
 */
package landaZo.core.presentation.flow.conversation.beta.fragments

import adapters.BetaCommentListAdapter
import adapters.SortSpinnerAdapter
import events.ConversationViewType
import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import callbacks.EmptyCallbacks
import callbacks.LoginPromptCallback
import clicks.ViewClickListener
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import rr.CoreComponentHolder
import callbacks.IndexedCallback
import conversationbeta.ActivityMessageCallback
import conversationbeta.ConversationBetaViewModel
import conversationbeta.ConversationSpinnerEventsListener
import conversationbeta.SendReadingTimeTask
import conversationbeta.TrackConversationViewedTask
import conversationcallbacks.ActivityCallback
import conversationcallbacks.ActivityClickListener
import conversationcallbacks.BindingValueCallback
import conversationcallbacks.ClickForwarder
import conversationcallbacks.ConversationAdapterListener
import conversationcallbacks.ConversationObserver
import conversationcallbacks.ConversationStateObserver
import conversationcallbacks.ConversationViewCallback
import conversationcallbacks.FragmentBindingCallback
import conversationcallbacks.FragmentCallback
import conversationcallbacks.FragmentClickListener
import conversationcallbacks.FragmentValueCallback
import conversationcallbacks.ListScrollListener
import conversationcallbacks.ScrollListener
import conversationcallbacks.SortSpinnerListener
import customizable.CustomizableViewType
import databinding.ConversationBetaBinding
import disposables.DisposableBag
import extensions.getParcelableCompat
import extensions.getSerializableCompat
import us.CommentTextFormatter
import drawing.CommentListContext
import listeners.RefreshListener
import gq.ConfigStore
import xo.ConversationOptionsParser
import preferences.PreferenceKey
import screens.ConversationType
import landaZo.core.data.remote.model.CreateCommentInfo
import landaZo.core.data.remote.model.OWConversationSortOption
import landaZo.core.data.remote.model.ReplyCommentInfo
import landaZo.core.data.remote.model.ReportReasonsInfo
import landaZo.core.domain.appenum.UserActionEventType
import landaZo.core.domain.model.Comment
import landaZo.core.presentation.flow.ThemedFragment
import landaZo.core.presentation.flow.commentThread.CommentThreadActivity
import landaZo.core.presentation.flow.reportreasons.ReportReasonsActivity
import landaZo.core.view.typingview.RealTimeAnimationController
import `as`.BaseViewModel

/**
 * Most behaviour is delegated to numbered callback and listener objects that receive this
 * fragment, its binding or its activity, so the reaction to each stream lives in those types.
 */
class ConversationBetaFragment : ThemedFragment<ConversationBetaViewModel>() {

    companion object {
        /**
         * Only a target of exactly this value is reached with a smooth scroll; every other target
         * jumps directly.
         */
        const val DEFAULT_SCROLL_POSITION = 0

        @JvmStatic
        fun restoreScrollPosition(binding: ConversationBetaBinding, fragment: ConversationBetaFragment) {
            val recyclerView = binding.landazoCoreList
            val scrollPosition = fragment.pendingScrollPosition
            fragment.pendingScrollPosition = -1
            // The cast holds because onViewCreated installs a LinearLayoutManager on this list.
            val manager = recyclerView.layoutManager as LinearLayoutManager

            if (scrollPosition !in manager.findFirstVisibleItemPosition()..manager.findLastVisibleItemPosition()) {
                recyclerView.addOnScrollListener(fragment.scrollListener)

                when (scrollPosition) {
                    DEFAULT_SCROLL_POSITION -> recyclerView.smoothScrollToPosition(scrollPosition)
                    else -> recyclerView.scrollToPosition(scrollPosition)
                }
            }
        }
    }

    /**
     * Created in onViewCreated and stays null until then.
     */
    internal var typingAnimationController: RealTimeAnimationController? = null
    private var isPendingRefresh: Boolean = false
    private lateinit var conversationOptions: ConfigStore
    /**
     * Saved in onSaveInstanceState and read back in onViewCreated, so the closed state of the ad
     * survives recreation.
     */
    private var fullConvAdClosed = false
    private var binding: ConversationBetaBinding? = null
    private lateinit var conversationAdapter: BetaCommentListAdapter

    /**
     * -1 means no scroll is pending; restoreScrollPosition reads the value and resets it.
     */
    internal var pendingScrollPosition = -1

    private var spinnerEventsListener: ConversationSpinnerEventsListener = ConversationSpinnerEventsListener(this, 1)

    private val compositeDisposable = DisposableBag()

    private val conversationStateObserver: ConversationStateObserver
    private val scrollListener: ScrollListener

    private val viewModel: ConversationBetaViewModel by viewModels { viewModelFactory }

    /**
     * Both objects take this fragment in their constructors, so they are built here once the
     * instance exists.
     */
    init {
        conversationStateObserver = ConversationStateObserver(this, 0)
        scrollListener = ScrollListener(this)
    }

    /**
     * Returns the lazily delegated instance, so the base class and this fragment share one view
     * model.
     */
    override fun createViewModel(): ConversationBetaViewModel = viewModel

    override fun inflateView(
        themeResId: Int,
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        // The layout is inflated without a parent, so the container passed in does not supply
        // layout params. The binding is stored for the later lifecycle methods that read
        // binding!!.
        val view = inflater.inflate(R.layout.landazo_core_conversation_beta, null, false)

        val viewBinding = ConversationBetaBinding.bind(view)
        binding = viewBinding
        return viewBinding.root
    }

    /**
     * Dependencies are injected before super.onAttach, so injected members are already set when
     * the base class handles the attach. If the holder has no component, injection is skipped.
     */
    override fun onAttach(context: Context) {
        CoreComponentHolder.getInstance().initialize(context)
        CoreComponentHolder.getInstance().coreComponent?.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // conversationOptions is lateinit and onViewCreated reads it, so this assignment has to
        // happen in onCreate, which always runs first. A missing options bundle is passed to the
        // parser as null.
        conversationOptions = ConversationOptionsParser.fromBundle(arguments?.getBundle("conversation_options"))

        setThemeParams(conversationOptions.themeParams)
    }

    override fun onDestroy() {
        compositeDisposable.dispose()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Undoes the observe call in onResume, so realtime state stops reaching the fragment while
        // it is not in the foreground and is attached again on the next resume.
        viewModel.realtimeDataLiveData.removeObservers(this)
    }

    override fun onResume() {
        super.onResume()
        // The type is set again on every resume, so returning to this screen marks the view model
        // as showing the main conversation.
        viewModel.conversationType = ConversationType.CONVERSATION
        val readingTimeTracker = viewModel.readingTimeTracker
        // Any running tracker is reset and a new start time is stored, so each resume begins a
        // new reading interval that onStop then sends.
        readingTimeTracker.reset()
        val startTime = System.currentTimeMillis()
        readingTimeTracker.preferences.putLong(PreferenceKey.START_CONVERSATION_READING_TIME, startTime, true)
        viewModel.realtimeDataLiveData.observe(this, conversationStateObserver)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // as? keeps only a real sort option; any other selected item is saved as null.
        val selectedItem = binding!!.layoutConversationInfo.spSorting.selectedItem
        outState.putSerializable("saved_sort_type", selectedItem as? OWConversationSortOption)
        outState.putSerializable("full_conv_ad_closed", fullConvAdClosed)
        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        super.onStop()
        // Closes the interval opened in onResume and then launches the task that sends the reading
        // time.
        viewModel.readingTimeTracker.reset()
        BaseViewModel.launch(viewModel, SendReadingTimeTask(viewModel))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = requireActivity()
        val viewBinding = binding!!

        // Declared as var because the restore branch below clears it when a saved sort exists.
        var openedFromPublisherApp = arguments?.getSerializableCompat(
            "userActionType",
            UserActionEventType::class.java
        ) == UserActionEventType.OPEN_FROM_PUBLISHER_APP
        // One-shot launch actions run only on first creation. After a configuration change the
        // saved state is restored instead, so the composer or report screen does not open a second
        // time.
        if (savedInstanceState == null) {
            val userActionType = arguments?.getSerializableCompat("userActionType", UserActionEventType::class.java)
            if (userActionType != null) {
                when (userActionType) {
                    UserActionEventType.CREATE_COMMENT -> {
                        // Opening the composer also needs the open_create_comment flag. The create
                        // info may be missing and is passed on as null.
                        if (arguments?.getBoolean("open_create_comment") == true) {
                            viewModel.openCreateComment(
                                arguments?.getParcelableCompat("create comment info", CreateCommentInfo::class.java)
                            )
                        }
                    }
                    UserActionEventType.REPLY_COMMENT -> {
                        // A reply is opened only when reply info is present in the arguments.
                        arguments?.getParcelableCompat("reply comment info", ReplyCommentInfo::class.java)?.let { info ->
                            viewModel.openReplyComment(info)
                        }
                    }
                    UserActionEventType.REPORT_REASONS -> {
                        val reportReasonsInfo =
                            arguments?.getParcelableCompat("report reasons info", ReportReasonsInfo::class.java)
                        val conversationOptions = ConversationOptionsParser.fromBundle(arguments?.getBundle("conversation_options"))
                        // postId!! throws if the post id is absent. Missing message or parent ids
                        // fall back to empty strings.
                        val intent = ReportReasonsActivity.newIntent(
                            context,
                            postId!!,
                            reportReasonsInfo?.messageId ?: "",
                            reportReasonsInfo?.parentId ?: "",
                            conversationOptions
                        )
                        startActivity(intent)
                        // The new screen slides in with the enter animation while this one stays
                        // still.
                        requireActivity().overridePendingTransition(
                            R.anim.animation_enter,
                            R.anim.no_animation
                        )
                    }
                    UserActionEventType.NEWEST_SORT -> {
                        viewModel.changeSortOption(OWConversationSortOption.NEWEST, true)
                    }
                    else -> {}
                }
            } else {
                // With no user action, any comment passed in the arguments is held as pending for
                // the view model to use.
                arguments?.getParcelableCompat("comment", Comment::class.java)?.let { comment ->
                    viewModel.pendingComment = comment
                }
            }
        } else {
            if (savedInstanceState.containsKey("saved_sort_type")) {
                val sortOption = savedInstanceState.getSerializableCompat(
                    "saved_sort_type",
                    OWConversationSortOption::class.java
                )
                val conversationId = viewModel.getConversationId()
                // The saved sort is reapplied only when the repository holds no conversation data
                // for this id yet.
                if (viewModel.conversationRepository.getConversationLiveData(conversationId, false).value == null) {
                    viewModel.restoreSortOption(sortOption)
                }
                // A restored screen is no longer treated as a fresh open from the publisher app,
                // and initConversation below receives that.
                openedFromPublisherApp = false
            }
            if (savedInstanceState.containsKey("full_conv_ad_closed")) {
                fullConvAdClosed = savedInstanceState.getBoolean("full_conv_ad_closed")
            }
        }

        // This value is passed to every customize call below.
        val itemDecoration = themeApplied
        val conversationInfo = viewBinding.layoutConversationInfo
        conversationInfo.root.visibility = View.VISIBLE
        // Defaults to 0 when there are no arguments; getInt also returns 0 for a missing key.
        val totalMessageCount = arguments?.getInt("total_message_count") ?: 0
        // A publisher-opened fragment reports VIEWED and any other open reports MAIN_VIEWED. The
        // count goes along with the tracking task.
        val viewedEvent = if (arguments?.getBoolean("conv_fragment_opened_by_publisher") == true) {
            ConversationViewType.VIEWED
        } else {
            ConversationViewType.MAIN_VIEWED
        }
        BaseViewModel.launch(
            viewModel,
            TrackConversationViewedTask(viewModel, viewedEvent, totalMessageCount)
        )

        val realTimeLayout = binding!!.llRealtimeLayout
        val textFormatter = CommentTextFormatter(context)
        // The controller gets the fragment lifecycle along with the realtime layout and the ids of
        // its typing, count and blitz views inside that layout.
        typingAnimationController = RealTimeAnimationController(
            lifecycle,
            realTimeLayout,
            R.id.tvTypingView,
            R.id.tvTypingCount,
            R.id.tvBlitz,
            textFormatter,
            FragmentValueCallback(this, 9),
            FragmentCallback(this, 5)
        )

        val listContext = CommentListContext(context)
        conversationAdapter = BetaCommentListAdapter(
            IndexedCallback(24, this, context),
            listContext,
            conversationOptions,
            ConversationAdapterListener(viewBinding, this),
            viewModel,
            FragmentValueCallback(this, 0),
            FragmentCallback(this, 0),
            FragmentCallback(this, 1),
            FragmentCallback(this, 2),
            FragmentCallback(this, 3)
        ).apply {
            // Inside apply, this refers to the adapter, so the observer is given the binding, the
            // adapter and the fragment.
            registerAdapterDataObserver(
                ConversationObserver(
                    viewBinding,
                    this,
                    this@ConversationBetaFragment
                )
            )
            // Each new view gets a new ad container.
            adContainer = FrameLayout(context)
        }

        viewBinding.srConversation.setOnRefreshListener(RefreshListener(this, 21))

        viewBinding.landazoCoreList.apply {
            addOnScrollListener(ListScrollListener(this@ConversationBetaFragment))
            // Item changes do not resize the list, so RecyclerView can skip relayout of the list
            // itself on adapter updates.
            setHasFixedSize(true)

            adapter = conversationAdapter
            // This must stay a LinearLayoutManager because restoreScrollPosition casts to it.
            layoutManager = LinearLayoutManager(context)

            (itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        }

        // The order of this array sets the spinner positions: BEST is 0, NEWEST is 1 and OLDEST is
        // 2.
        val spinnerAdapter = SortSpinnerAdapter(
            themeContext,
            arrayOf(
                OWConversationSortOption.BEST,
                OWConversationSortOption.NEWEST,
                OWConversationSortOption.OLDEST
            ),
            conversationOptions
        )

        spinnerAdapter.setDropDownViewResource(
            R.layout.landazo_core_spinner_sort_item_b
        )

        val spinner = conversationInfo.spSorting
        spinner.adapter = spinnerAdapter
        spinner.onItemSelectedListener = SortSpinnerListener(
            spinnerAdapter,
            this
        )
        viewBinding.clConversationError.btnRetry.setOnClickListener(ViewClickListener(3, this, viewBinding))
        val addCommentLayout = viewBinding.landazoCoreLayoutAddComment
        addCommentLayout.landazoCoreTextWriteComment.setOnClickListener(FragmentClickListener(this, 0))
        addCommentLayout.landazoCoreAvatar.ivAvatar.setOnClickListener(ActivityClickListener(this, context, 0))
        spinner.spinnerEventsListener = ConversationSpinnerEventsListener(this, 1)
        viewBinding.articlePreview.root.setOnClickListener(FragmentClickListener(this, 1))

        // Both community question layouts forward their clicks to this one callback.
        val onCommunityQuestionClick = FragmentCallback(this, 6)
        val communityQuestionRegular = viewBinding.communityQuestionRegular
        communityQuestionRegular.root.setOnClickListener(ClickForwarder(onCommunityQuestionClick, 0))
        val communityQuestionCompact = viewBinding.communityQuestionCompact
        communityQuestionCompact.root.setOnClickListener(ClickForwarder(onCommunityQuestionClick, 1))

        // Ordinal 1 styles the regular community question layout, ordinal 2 the compact one
        when (conversationOptions.customizations.communityQuestionsStyle.ordinal) {
            1 -> {
                communityQuestionRegular.landazoCoreCommunityQuestion.let { textView ->
                    viewModel.customizeCommunityQuestion(textView, itemDecoration)
                }
            }
            2 -> {
                communityQuestionCompact.landazoCoreCommunityQuestion.let { textView ->
                    viewModel.customizeCommunityQuestion(textView, itemDecoration)
                }
            }
            else -> {}
        }
        // The empty and ended-empty messages are styled the same way.
        viewBinding.clEmptyConversation.tvEmptyMessage.let { textView ->
            viewModel.customizeEmptyState(textView, itemDecoration)
        }
        viewBinding.clEmptyEndedConversation.tvEmptyMessage.let { textView ->
            viewModel.customizeEmptyState(textView, itemDecoration)
        }

        addCommentLayout.root.let { view ->
            viewModel.customizationsHelper.customizer.customize(CustomizableViewType.CONVERSATION_FOOTER_VIEW, view)
        }

        val loginPromptText = viewBinding.landazoCoreLoginPromptView.landazoCoreLoginPromptTv
        loginPromptText.let { textView ->
            viewModel.customizationsHelper.customizer.customize(CustomizableViewType.LOGIN_PROMPT_TEXT_VIEW, textView)
        }

        viewBinding.landazoCoreReadOnlyDisclaimer.landazoCoreTextview.let { textView ->
            viewModel.customizeReadOnlyText(textView, itemDecoration)
        }

        addCommentLayout.landazoCoreTextWriteComment.let { textView ->
            viewModel.customizeSayControl(textView, itemDecoration, false)
        }

        // Runs after the individual customize calls above.
        viewModel.applyCustomizations()

        conversationInfo.landazoCoreOnlineViewingUsers.bind(viewModel.onlineViewingUsersViewModel)

        // The whole prompt is underlined, from 0 to its length. Because the span is inclusive at
        // both ends, text later inserted at either edge is underlined too. Empty text gets a
        // zero-length span.
        loginPromptText.apply {
            val promptText = text
            val spannable = SpannableStringBuilder.valueOf(promptText)
            spannable.setSpan(UnderlineSpan(), 0, promptText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            setText(spannable)
        }

        val formatter = CommentTextFormatter(context)

        // Each stream is routed to its own callback object. conversationLiveData is observed
        // twice, here and again at the end, by two different callbacks that both react to each
        // value.
        observeLiveData(viewModel.conversationLiveData, FragmentBindingCallback(this, viewBinding, 1))
        observeLiveData(viewModel.commentsCountLiveData, FragmentValueCallback(this, 7))
        observeLiveData(viewModel.articleLiveData, ConversationViewCallback(viewBinding, context, this))
        observeLiveData(viewModel.userLiveData, FragmentValueCallback(this, 8))

        viewModel.observeUserChanges(this)

        observeLiveData(viewModel.commentsLiveData, ConversationViewCallback(this, context, viewBinding))
        observeLiveData(viewModel.conversationErrorLiveData, FragmentBindingCallback(this, viewBinding, 2))
        observeLiveData(viewModel.toastLiveData, ActivityMessageCallback(context, 6))
        observeLiveData(viewModel.emptyConversationLiveData, FragmentBindingCallback(this, viewBinding, 3))
        observeLiveData(viewModel.readOnlyLiveData, ConversationViewCallback(viewBinding, this, context, 3))
        observeLiveData(viewModel.loginPromptLiveData, LoginPromptCallback(viewBinding, this, formatter, 4))
        observeLiveData(viewModel.errorMessageLiveData, ActivityMessageCallback(context, 3))
        // Notifications are observed, but every value is ignored.
        observeLiveData(viewModel.notificationsLiveData, EmptyCallbacks.IGNORE)

        // These two streams are observed directly with the view as owner, not through
        // observeLiveData.
        viewModel.blitzLiveData.observe(viewLifecycleOwner, ConversationStateObserver(this, 1))

        viewModel.typingLiveData.observe(viewLifecycleOwner, ConversationStateObserver(this, 2))

        observeLiveData(viewModel.sortOptionLiveData, BindingValueCallback(viewBinding, 0))
        observeLiveData(viewModel.loadingLiveData, FragmentBindingCallback(viewBinding, this))

        viewModel.observeConversationUpdates(this)

        observeLiveData(viewModel.scrollToPositionLiveData, FragmentValueCallback(this, 1))
        observeLiveData(viewModel.communityGuidelinesLiveData, FragmentValueCallback(this, 2))
        observeLiveData(viewModel.communityQuestionLiveData, FragmentValueCallback(this, 3))
        observeLiveData(viewModel.openProfileLiveData, ActivityCallback(this, context, 0))
        observeLiveData(viewModel.shareLiveData, ActivityMessageCallback(context, 4))
        observeLiveData(viewModel.openCommentThreadLiveData, FragmentValueCallback(this, 4))
        observeLiveData(viewModel.openWebViewLiveData, ActivityCallback(context, this))
        observeLiveData(viewModel.footerLiveData, ConversationViewCallback(viewBinding, this, context, 0))
        observeLiveData(viewModel.openLoginLiveData, ActivityCallback(this, context, 2))
        observeLiveData(viewModel.copyTextLiveData, ActivityMessageCallback(context, 5))
        observeLiveData(viewModel.refreshingLiveData, BindingValueCallback(viewBinding, 1))
        observeLiveData(viewModel.adLiveData, FragmentValueCallback(this, 5))
        // Events come from the shared view model, not from this fragment's own view model.
        observeLiveData(getSharedViewModel().conversationEventsLiveData, FragmentValueCallback(this, 6))
        observeLiveData(viewModel.conversationLiveData, BindingValueCallback(viewBinding, 2))

        // Loading starts only after every observer above is registered. It receives the publisher
        // flag, which the restore branch may have cleared.
        viewModel.initConversation(conversationOptions, openedFromPublisherApp)

        if (arguments?.getBoolean("open_comment_thread") == true) {
            // The flag is cleared in the arguments bundle, which outlives the view, so a later
            // onViewCreated does not open the thread a second time.
            arguments?.putBoolean("open_comment_thread", false)
            arguments?.getString("thread_comment_id")?.let { commentId ->
                val intent = CommentThreadActivity.newIntent(
                    context,
                    commentId,
                    postId!!,
                    getThemeResId(),
                    conversationOptions
                )
                startActivity(intent)
                activity?.overridePendingTransition(
                    R.anim.animation_enter,
                    R.anim.no_animation
                )
            }
        }
    }

    /**
     * The comment is always stored as pending. The thread page opens only when the caller asks for
     * it.
     */
    fun applyComment(comment: Comment, openCommentThreadPage: Boolean) {
        viewModel.pendingComment = comment
        if (openCommentThreadPage)
            viewModel.openCommentThread()
    }

}
