/*
 * Shows one post's comment conversation. inflateView checks for every required child view and
 * builds the FragmentConversationBinding. onCreate reads the conversation options and theme from
 * the arguments. onViewCreated wires the list adapter, sort spinner, click listeners and
 * view-model event observers, then calls setupConversation. All view-model access goes through
 * createViewModel, which returns one lazily created ConversationViewModel. On first creation, the
 * arguments' userActionType can open comment creation, a reply or the report screen, or switch the
 * sort to newest first; on recreation the saved sort and ad flag are restored instead.
 */
package landaZo.core.presentation.flow.conversation

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import `as`.BaseViewModel
import bundles.BundleUtils
import callbacks.IndexedCallback
import com.doapps.android.mln.app.R
import rr.CoreComponentHolder
import com.google.android.material.appbar.AppBarLayout
import comments.ActivityBindingObserver
import comments.ActivityEventObserver
import comments.BindingEventObserver
import comments.BindingObserver
import comments.CommentActionCallback
import hs.ConversationAdapter
import comments.ConversationDataObserver
import comments.ConversationScrollListener
import comments.ConversationSpinnerEventsListener
import comments.ConversationStopTask
import comments.ConversationViewModel
import comments.ConversationViewedTask
import owners.CreationExtrasProducer
import comments.FragmentAction
import comments.FragmentCallback
import comments.FragmentClickListener
import comments.FragmentObserver
import comments.LoadStateObserver
import comments.SortSpinnerListener
import adapters.SortSpinnerAdapter
import comments.ToolbarOffsetListener
import owners.ViewModelFactoryProducer
import databinding.ArticlePreviewBinding
import databinding.CommunityGuidelinesBinding
import databinding.ContainerBinding
import databinding.ConversationInfoBinding
import databinding.EmptyViewBinding
import databinding.ErrorViewBinding
import databinding.FragmentConversationBinding
import databinding.ItemViewBinding
import disposables.DisposableBag
import events.ConversationViewType
import drawing.CommentListContext
import listeners.RefreshListener
import xo.ConversationOptionsParser
import gq.ConfigStore
import owners.ViewModelStoreProducer
import preferences.PreferenceKey
import screens.ConversationType
import source.EntryPointSource
import landaZo.core.data.remote.model.CreateCommentInfo
import landaZo.core.data.remote.model.OWConversationSortOption
import landaZo.core.data.remote.model.ReplyCommentInfo
import landaZo.core.data.remote.model.ReportReasonsInfo
import landaZo.core.domain.appenum.UserActionEventType
import landaZo.core.domain.model.Comment
import landaZo.core.presentation.flow.ThemedFragment
import landaZo.core.view.SPCollapsingToolbarLayout
import landaZo.core.view.SortSpinner
import landaZo.core.view.UserOnlineIndicatorView
import landaZo.core.view.onlineusersviewingcounter.OnlineViewingUsersCounterView
import landaZo.core.view.typingview.RealTimeAnimationController
import landaZo.core.view.typingview.RealTimeLayout
import landaZo.core.view.typingview.TypingView
import styles.ThemeUtils
import utils.DimensionUtils
import us.CommentTextFormatter
import customizable.CustomizableViewType

/**
 * Fixed value that becomes the fragment's requestCode property.
 */
private const val REQUEST_CODE_SSO_LOGIN: Int = 87
/**
 * Argument key that onViewCreated reads a Comment parcelable from when no userActionType is given;
 * that comment is handed to the view model as commentFromDeepLink.
 */
internal const val COMMENT_POSITION_KEY: String = "comment"

/**
 * ConversationFragment is the main view of the comment section: the comments list,
 * the comment writing box and the sorting options. It receives its conversation options
 * in the fragment arguments.
 */
class ConversationFragment :
    ThemedFragment<ConversationViewModel>() {
    var isRealTimeEnabled: Boolean = false
    /**
     * Null until onViewCreated builds the ConversationAdapter and attaches it to the RecyclerView.
     */
    var adapter: ConversationAdapter? = null
    /**
     * Set in onCreate from the "conversation_options" argument bundle. onViewCreated reads it for
     * the sort adapter and setupConversation, which is safe because the lifecycle always runs
     * onCreate first.
     */
    lateinit var conversationOptions: ConfigStore
    /**
     * Restored from the saved state in onViewCreated and written back in onSaveInstanceState, so
     * the value survives recreation.
     */
    var fullConvAdClosed: Boolean = false
    /**
     * Comes from the "conv_fragment_opened_by_publisher" argument. It is passed as
     * isFromFullConversation when a comment or reply screen is opened.
     */
    var openedByPublisher: Boolean = false
    /**
     * Assigned in inflateView before the view is returned, so onViewCreated and
     * onSaveInstanceState can dereference it with !!.
     */
    var binding: FragmentConversationBinding? = null
    var scrollPosition: Int = 0
    var scrollOffset: Int = 0
    var sortAdapter: SortSpinnerAdapter? = null
    var selectedSortPosition: Int = -1
    val spinnerEventsListener = ConversationSpinnerEventsListener(this, 0)
    /**
     * Disposed in onDestroy, after which anything added to it is released together.
     */
    val disposables = DisposableBag()
    /**
     * Created in onViewCreated; it takes the fragment lifecycle and the real-time layout.
     */
    internal var realTimeAnimationController: RealTimeAnimationController? = null
    val requestCode: Int = REQUEST_CODE_SSO_LOGIN

    /**
     * The same observer instance is added in onResume and removed in onPause, so
     * conversationLiveData never holds it twice.
     */
    val conversationObserver = FragmentObserver(this, 0)

    val loadStateObserver = LoadStateObserver(this)

    /**
     * The view model is created on the first access to value, through createViewModel. The three
     * producers supply its store, creation extras and factory from this fragment, so the first
     * access must happen while the fragment is attached.
     */
    val viewModelLazy =
        createViewModelLazy(
            ConversationViewModel::class,
            ViewModelStoreProducer(this, 2),
            CreationExtrasProducer(this, 1),
            ViewModelFactoryProducer(this),
        )

    override fun inflateView(
        themeId: Int,
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): View {
        // Binds the views of the inflated layout; a missing required view fails with its resource name.
        val view = inflater.inflate(R.layout.landazo_core_fragment_conversation, null, false)
        // Each lookup below throws a NullPointerException naming the missing resource. A layout
        // without one of these views fails here at inflation, not later when the view is used.
        val abToolbar = ViewBindings.findChildViewById<AppBarLayout>(view, R.id.abToolbar)
            ?: throw missingViewException(view, R.id.abToolbar)
        val clConvAddComment = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.clConvAddComment)
            ?: throw missingViewException(view, R.id.clConvAddComment)
        // The layout's root must be a ConstraintLayout or this cast throws. The same object is
        // passed twice to the binding, as its root and as clConvRoot.
        val clConvRoot = view as ConstraintLayout

        // The error view's children are searched inside errorView, not the whole layout. Their ids
        // only need to be unique within that included view.
        val errorView = ViewBindings.findChildViewById<View>(view, R.id.clConversationError)
            ?: throw missingViewException(view, R.id.clConversationError)
        val btnRetry = ViewBindings.findChildViewById<Button>(errorView, R.id.btnRetry)
            ?: throw missingViewException(errorView, R.id.btnRetry)
        val ivError = ViewBindings.findChildViewById<ImageView>(errorView, R.id.ivError)
            ?: throw missingViewException(errorView, R.id.ivError)
        val tvErrorMessage = ViewBindings.findChildViewById<TextView>(errorView, R.id.tvErrorMessage)
            ?: throw missingViewException(errorView, R.id.tvErrorMessage)
        val tvRetry = ViewBindings.findChildViewById<TextView>(errorView, R.id.tvRetry)
            ?: throw missingViewException(errorView, R.id.tvRetry)
        val clConversationError =
            ErrorViewBinding(errorView as ConstraintLayout, btnRetry, ivError, tvErrorMessage, tvRetry, 5)

        // The empty-state children are looked up inside emptyView, whose root is cast to
        // LinearLayout.
        val emptyView = ViewBindings.findChildViewById<View>(view, R.id.clEmptyConversation)
            ?: throw missingViewException(view, R.id.clEmptyConversation)
        val btnWriteComment = ViewBindings.findChildViewById<Button>(emptyView, R.id.btnWriteComment)
            ?: throw missingViewException(emptyView, R.id.btnWriteComment)
        val ivEmpty = ViewBindings.findChildViewById<ImageView>(emptyView, R.id.ivEmpty)
            ?: throw missingViewException(emptyView, R.id.ivEmpty)
        val tvEmptyMessage = ViewBindings.findChildViewById<TextView>(emptyView, R.id.tvEmptyMessage)
            ?: throw missingViewException(emptyView, R.id.tvEmptyMessage)
        val clEmptyConversation =
            EmptyViewBinding(emptyView as LinearLayout, btnWriteComment, ivEmpty, tvEmptyMessage, 10)

        val crdConvDataContainer =
            ViewBindings.findChildViewById<CoordinatorLayout>(view, R.id.crdConvDataContainer)
                ?: throw missingViewException(view, R.id.crdConvDataContainer)

        // infoView is cast once and passed twice to ConversationInfoBinding, as root and as
        // layout. The sort spinner, separator, viewer counter and comment count are found inside
        // it.
        val infoView = ViewBindings.findChildViewById<View>(view, R.id.layoutConversationInfo)
            ?: throw missingViewException(view, R.id.layoutConversationInfo)
        val infoLayout = infoView as ConstraintLayout
        val spSorting = ViewBindings.findChildViewById<SortSpinner>(infoView, R.id.spSorting)
            ?: throw missingViewException(infoView, R.id.spSorting)
        val infoVerticalSeparator = ViewBindings.findChildViewById<View>(
            infoView,
            R.id.landazo_core_conversation_info_vertical_separator,
        ) ?: throw missingViewException(infoView, R.id.landazo_core_conversation_info_vertical_separator)
        val onlineViewingUsers = ViewBindings.findChildViewById<OnlineViewingUsersCounterView>(
            infoView,
            R.id.landazo_core_online_viewing_users,
        ) ?: throw missingViewException(infoView, R.id.landazo_core_online_viewing_users)
        val tvCommentsCount = ViewBindings.findChildViewById<TextView>(infoView, R.id.tvCommentsCount)
            ?: throw missingViewException(infoView, R.id.tvCommentsCount)
        val layoutConversationInfo = ConversationInfoBinding(
            infoLayout,
            infoLayout,
            spSorting,
            infoVerticalSeparator,
            onlineViewingUsers,
            tvCommentsCount,
            2,
        )

        // Only llRealtimeLayout is kept. The typing layout lookup on the next line is done just to
        // check that the view exists.
        val llRealtimeLayout = ViewBindings.findChildViewById<RealTimeLayout>(view, R.id.llRealtimeLayout)
            ?: throw missingViewException(view, R.id.llRealtimeLayout)
        // The result is discarded; the lookup only makes inflation fail early when the typing
        // layout is absent.
        ViewBindings.findChildViewById<LinearLayout>(view, R.id.llTypingLayout)
            ?: throw missingViewException(view, R.id.llTypingLayout)
        // This RecyclerView is set up in onViewCreated with the adapter, a LinearLayoutManager and
        // a scroll listener.
        val rvConversation = ViewBindings.findChildViewById<RecyclerView>(view, R.id.rvConversation)
            ?: throw missingViewException(view, R.id.rvConversation)
        val collapsingToolbarLayout = ViewBindings.findChildViewById<SPCollapsingToolbarLayout>(
            view,
            R.id.landazo_core_collapsing_toolbar_layout,
        ) ?: throw missingViewException(view, R.id.landazo_core_collapsing_toolbar_layout)
        val communityGuidelinesWrapper = ViewBindings.findChildViewById<LinearLayout>(
            view,
            R.id.landazo_core_community_guidelines_wrapper,
        ) ?: throw missingViewException(view, R.id.landazo_core_community_guidelines_wrapper)

        // The article preview is looked up inside the header container. The header root is later
        // given a click listener and its preview is themed.
        val headerView = ViewBindings.findChildViewById<View>(view, R.id.landazo_core_conversation_header)
            ?: throw missingViewException(view, R.id.landazo_core_conversation_header)
        val articlePreview = ViewBindings.findChildViewById<View>(headerView, R.id.articlePreview)
            ?: throw missingViewException(headerView, R.id.articlePreview)
        val articlePreviewBinding = ArticlePreviewBinding.bind(articlePreview)
        val conversationHeader = ContainerBinding(headerView as LinearLayout, 0, articlePreviewBinding)

        // The separator, toolbar, guidelines, community question and avatar are searched from the
        // layout root. The last three are bound through their own binding helpers.
        val infoSeparator = ViewBindings.findChildViewById<View>(view, R.id.landazo_core_conversation_info_separator)
            ?: throw missingViewException(view, R.id.landazo_core_conversation_info_separator)
        val headerToolbar = ViewBindings.findChildViewById<Toolbar>(view, R.id.landazo_core_header_toolbar)
            ?: throw missingViewException(view, R.id.landazo_core_header_toolbar)
        val guidelinesView = ViewBindings.findChildViewById<View>(view, R.id.landazo_core_item_community_guidelines)
            ?: throw missingViewException(view, R.id.landazo_core_item_community_guidelines)
        val communityGuidelines = CommunityGuidelinesBinding.bind(guidelinesView)
        val questionView = ViewBindings.findChildViewById<View>(view, R.id.landazo_core_item_community_question)
            ?: throw missingViewException(view, R.id.landazo_core_item_community_question)
        val communityQuestion = ItemViewBinding.bindCommunityQuestion(questionView)
        val avatarView = ViewBindings.findChildViewById<View>(view, R.id.landazo_core_layout_avatar)
            ?: throw missingViewException(view, R.id.landazo_core_layout_avatar)
        val avatar = ItemViewBinding.bindAvatar(avatarView)

        // The login prompt text is looked up inside the prompt view, whose root must be a
        // ConstraintLayout.
        val loginPromptView = ViewBindings.findChildViewById<View>(view, R.id.landazo_core_login_prompt_view)
            ?: throw missingViewException(view, R.id.landazo_core_login_prompt_view)
        val loginPromptText = ViewBindings.findChildViewById<TextView>(loginPromptView, R.id.landazo_core_login_prompt_tv)
            ?: throw missingViewException(loginPromptView, R.id.landazo_core_login_prompt_tv)
        val loginPrompt = ContainerBinding(loginPromptView as ConstraintLayout, 3, loginPromptText)

        val readOnlyDisclaimer =
            ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.landazo_core_read_only_disclaimer)
                ?: throw missingViewException(view, R.id.landazo_core_read_only_disclaimer)
        // The disclaimer text is searched from the layout root, not from inside
        // readOnlyDisclaimer.
        val readOnlyDisclaimerText =
            ViewBindings.findChildViewById<TextView>(view, R.id.landazo_core_read_only_disclaimer_text)
                ?: throw missingViewException(view, R.id.landazo_core_read_only_disclaimer_text)
        val textWriteComment = ViewBindings.findChildViewById<TextView>(view, R.id.landazo_core_text_write_comment)
            ?: throw missingViewException(view, R.id.landazo_core_text_write_comment)
        val srConversation = ViewBindings.findChildViewById<SwipeRefreshLayout>(view, R.id.srConversation)
            ?: throw missingViewException(view, R.id.srConversation)
        val tvBlitz = ViewBindings.findChildViewById<TextView>(view, R.id.tvBlitz)
            ?: throw missingViewException(view, R.id.tvBlitz)
        // Like the typing layout, tvTypingCount and tvTypingView are only checked for presence
        // here. RealTimeAnimationController later gets their ids and finds them itself.
        ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvTypingCount)
            ?: throw missingViewException(view, R.id.tvTypingCount)
        ViewBindings.findChildViewById<TypingView>(view, R.id.tvTypingView)
            ?: throw missingViewException(view, R.id.tvTypingView)
        val viewAddCommentTopSeparator = ViewBindings.findChildViewById<View>(view, R.id.viewAddCommentTopSeparator)
            ?: throw missingViewException(view, R.id.viewAddCommentTopSeparator)
        val viewReadOnlyTopSeparator = ViewBindings.findChildViewById<View>(view, R.id.viewReadOnlyTopSeparator)
            ?: throw missingViewException(view, R.id.viewReadOnlyTopSeparator)

        // The argument order must match the FragmentConversationBinding constructor. clConvRoot
        // appears twice, as the binding root and as a named field.
        binding =
            FragmentConversationBinding(
                clConvRoot,
                abToolbar,
                clConvAddComment,
                clConvRoot,
                clConversationError,
                clEmptyConversation,
                crdConvDataContainer,
                layoutConversationInfo,
                llRealtimeLayout,
                rvConversation,
                collapsingToolbarLayout,
                communityGuidelinesWrapper,
                conversationHeader,
                infoSeparator,
                headerToolbar,
                communityGuidelines,
                communityQuestion,
                avatar,
                loginPrompt,
                readOnlyDisclaimer,
                readOnlyDisclaimerText,
                textWriteComment,
                srConversation,
                tvBlitz,
                viewAddCommentTopSeparator,
                viewReadOnlyTopSeparator,
            )
        // Returns the same object that was inflated, cast to its ConstraintLayout type.
        return clConvRoot
    }

    /**
     * Initialises the core component and injects this fragment before super.onAttach, so injected
     * members are already set when the base class's attach logic runs.
     */
    override fun onAttach(context: Context) {
        CoreComponentHolder.getInstance().initialize(context)
        CoreComponentHolder.getInstance().coreComponent?.inject(this)
        super.onAttach(context)
    }

    /**
     * Runs before onViewCreated, so conversationOptions and the theme params are ready when the
     * view is wired.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        conversationOptions = ConversationOptionsParser.fromBundle(arguments?.getBundle("conversation_options"))
        // A missing arguments bundle gives null here, and the == true comparison turns that into
        // false.
        openedByPublisher = arguments?.getBoolean("conv_fragment_opened_by_publisher") == true
        // Theme params come from the parsed options. Later code reads themeParams for dialogs, the
        // adapter and view styling.
        setThemeParams(conversationOptions.themeParams)
    }

    override fun onDestroy() {
        // Disposing before super.onDestroy releases the bag's subscriptions while the fragment is
        // still in a valid state.
        disposables.dispose()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the observe call in onResume. While paused no conversation updates reach
        // conversationObserver; when it is added again, LiveData delivers the latest value that
        // has been set.
        createViewModel().conversationLiveData.removeObservers(this)
    }

    override fun onResume() {
        super.onResume()
        // Marks the screen as the conversation each time it becomes visible again.
        createViewModel().screenType = ConversationType.CONVERSATION
        val readingTimeTracker = createViewModel().readingTimeTracker
        // The reading timer is reset and a fresh start time is written under
        // START_CONVERSATION_READING_TIME. Reading time is therefore counted from the latest
        // resume, not from first creation.
        readingTimeTracker.reset()
        val currentTimeMillis = System.currentTimeMillis()
        readingTimeTracker.preferences.putLong(
            PreferenceKey.START_CONVERSATION_READING_TIME,
            currentTimeMillis,
            true,
        )
        // Re-adds the observer removed in onPause, with the fragment as lifecycle owner.
        createViewModel().conversationLiveData.observe(this, conversationObserver)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the sort shown in the spinner by mapping its selected position to the adapter's
        // sortOptions. Before onViewCreated sortAdapter is null, so null is saved; binding is
        // already set whenever sortAdapter is.
        val sortOption =
            sortAdapter?.let {
                val selectedItemPosition =
                    (binding!!.layoutConversationInfo.spSorting as SortSpinner).selectedItemPosition
                it.sortOptions[selectedItemPosition]
            }
        // putSerializable stores the key even when the value is null, so a restore always finds
        // "saved_sort_type" after this method has run.
        outState.putSerializable("saved_sort_type", sortOption)
        // The Boolean is boxed as a Serializable, and onViewCreated reads it back with getBoolean.
        outState.putSerializable("full_conv_ad_closed", fullConvAdClosed)
        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        super.onStop()
        val viewModel = createViewModel()
        // Resets the same tracker that onResume restarts, then launches ConversationStopTask on
        // the view model.
        viewModel.readingTimeTracker.reset()
        BaseViewModel.launch(viewModel, ConversationStopTask(viewModel))
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        val fragmentActivity = requireActivity()
        // True only when the arguments hold userActionType OPEN_FROM_PUBLISHER_APP; any other
        // value, or no arguments, gives false. The value is var because a restore below can clear
        // it.
        var openedFromPublisherApp: Boolean =
            arguments?.let {
                BundleUtils.getSerializableCompat(it, "userActionType", UserActionEventType::class.java)
            }?.let { it == UserActionEventType.OPEN_FROM_PUBLISHER_APP } == true

        // The user action is carried out only on first creation. After a rotation the fragment
        // does not open the comment, reply or report screen a second time.
        if (savedInstanceState == null) {
            val userActionEventType =
                arguments?.let {
                    BundleUtils.getSerializableCompat(it, "userActionType", UserActionEventType::class.java)
                }
            // Each branch reads its own parcelable from the arguments. For example, REPLY_COMMENT
            // reads "reply comment info" and calls openReplyCreation with freshly parsed
            // conversation options.
            if (userActionEventType != null) {
                when (userActionEventType) {
                    // A null CreateCommentInfo is passed through to openCommentCreation as is.
                    UserActionEventType.ADD_COMMENT -> {
                        val createCommentInfo =
                            arguments?.let {
                                BundleUtils.getParcelableCompat(it, "create comment info", CreateCommentInfo::class.java)
                            }
                        openCommentCreation(
                            createCommentInfo,
                            ConversationOptionsParser.fromBundle(arguments?.getBundle("conversation_options")),
                        )
                    }

                    UserActionEventType.REPLY_COMMENT -> {
                        val replyCommentInfo =
                            arguments?.let {
                                BundleUtils.getParcelableCompat(it, "reply comment info", ReplyCommentInfo::class.java)
                            }
                        openReplyCreation(
                            replyCommentInfo,
                            ConversationOptionsParser.fromBundle(arguments?.getBundle("conversation_options")),
                        )
                    }

                    // Opens the report reasons activity directly, with the same enter transition
                    // the comment screens use.
                    UserActionEventType.REPORT_REASONS -> {
                        val reportReasonsInfo =
                            arguments?.let {
                                BundleUtils.getParcelableCompat(it, "report reasons info", ReportReasonsInfo::class.java)
                            }
                        val reportOptions =
                            ConversationOptionsParser.fromBundle(arguments?.getBundle("conversation_options"))
                        // postId must be non-null here, or the !! throws. Absent report info
                        // falls back to empty ids.
                        startActivity(
                            ConversationOptionsParser.createReportReasonsIntent(
                                requireContext(),
                                postId!!,
                                reportReasonsInfo?.messageId ?: "",
                                reportReasonsInfo?.parentId ?: "",
                                reportOptions,
                            ),
                        )
                        // Replaces the default activity transition. The new screen animates in
                        // while this one stays still.
                        requireActivity().overridePendingTransition(
                            R.anim.animation_enter,
                            R.anim.no_animation,
                        )
                    }

                    // Switches the conversation to newest first.
                    UserActionEventType.OPEN_BLITZ -> {
                        createViewModel().updateSortOption(OWConversationSortOption.NEWEST, true)
                    }

                    else -> {}
                }
            } else {
                // With no user action, a Comment stored under COMMENT_POSITION_KEY is handed to
                // the view model. No comment means nothing is set.
                arguments?.let {
                    val comment: Comment? = BundleUtils.getParcelableCompat(it, COMMENT_POSITION_KEY, Comment::class.java)
                    if (comment != null) {
                        createViewModel().commentFromDeepLink = comment
                    }
                }
            }
        } else {
            // The sort saved here is applied only while the repository holds no sort for this
            // post. Restoring also forces openedFromPublisherApp to false before it is handed to
            // setupConversation.
            if (savedInstanceState.containsKey("saved_sort_type")) {
                // The sort read back may be null if none was selected before saving.
                val viewModel = createViewModel()
                val sortOption =
                    BundleUtils.getSerializableCompat(savedInstanceState, "saved_sort_type", OWConversationSortOption::class.java)
                val postId = viewModel.getPostId()
                // The saved sort is only restored when none is stored for this post yet.
                if (viewModel.conversationRepository.getSortOption(postId, false).value == null) {
                    viewModel.setSortOption(sortOption)
                }
                openedFromPublisherApp = false
            }
            // Keeps the closed state of the full-conversation ad across recreation.
            if (savedInstanceState.containsKey("full_conv_ad_closed")) {
                fullConvAdClosed = savedInstanceState.getBoolean("full_conv_ad_closed")
            }
        }

        // Shadows the field with a non-null local. This throws only if inflateView did not run
        // first.
        val binding = binding!!
        val conversationInfo = binding.layoutConversationInfo
        conversationInfo.getRoot().visibility = View.VISIBLE
        val viewModel = createViewModel()
        // getInt already returns 0 for a missing key; the elvis operator covers missing arguments.
        val totalMessageCount = arguments?.getInt("total_message_count") ?: 0
        val isOpenedByPublisher = arguments?.getBoolean("conv_fragment_opened_by_publisher") == true
        // Publisher-opened conversations report VIEWED and all others MAIN_VIEWED, together with
        // the total message count from the arguments.
        val viewType = if (isOpenedByPublisher) ConversationViewType.VIEWED else ConversationViewType.MAIN_VIEWED
        BaseViewModel.launch(viewModel, ConversationViewedTask(viewModel, viewType, totalMessageCount))

        val realtimeLayout = binding.llRealtimeLayout
        // The controller receives view ids rather than views for the typing view, typing count and
        // blitz text. inflateView has already checked that all three exist in the layout.
        realTimeAnimationController =
            RealTimeAnimationController(
                lifecycle,
                realtimeLayout,
                R.id.tvTypingView,
                R.id.tvTypingCount,
                R.id.tvBlitz,
                CommentTextFormatter(fragmentActivity),
                FragmentAction(this, 10),
                FragmentCallback(this, 4),
            )
        // Reacts to the app bar's collapse offset as the user scrolls.
        binding.abToolbar.addOnOffsetChangedListener(ToolbarOffsetListener(this, 0))

        // The list context is built from the activity, and the adapter shares the same view-model
        // instance that createViewModel returns everywhere else.
        val listContext = CommentListContext(fragmentActivity)
        val adapterViewModel = createViewModel()
        val conversationAdapter =
            ConversationAdapter(
                IndexedCallback(22, this, fragmentActivity),
                listContext,
                themeParams,
                CommentActionCallback(binding, this),
                adapterViewModel,
                FragmentAction(this, 0),
                FragmentCallback(this, 0),
                FragmentCallback(this, 1),
                FragmentCallback(this, 2),
                FragmentCallback(this, 3),
            )
        adapter = conversationAdapter
        // Observes changes to the adapter's data, with access to the binding and this fragment.
        conversationAdapter.registerAdapterDataObserver(ConversationDataObserver(binding, this))

        // Pull-to-refresh on the list goes to a RefreshListener bound to this fragment.
        binding.srConversation.setOnRefreshListener(RefreshListener(this, 20))

        val rvConversation = binding.rvConversation
        rvConversation.addOnScrollListener(ConversationScrollListener(this))
        // Tells the RecyclerView that adapter changes do not alter its own size, so item updates
        // do not re-measure the list itself.
        rvConversation.setHasFixedSize(true)
        rvConversation.adapter = adapter
        // LinearLayoutManager defaults to a vertical list.
        rvConversation.layoutManager = LinearLayoutManager(requireContext())

        (rvConversation.itemAnimator as? SimpleItemAnimator)?.apply {
            // Turns off change animations so an updated comment is rebound in place without a
            // cross-fade. The safe cast skips this when another animator is installed.
            supportsChangeAnimations = false
        }

        // The spinner offers exactly these three options. onSaveInstanceState reads the chosen one
        // back through the adapter's sortOptions using the selected position.
        val sortOptionsAdapter =
            SortSpinnerAdapter(
                themeContext,
                arrayOf(
                    OWConversationSortOption.BEST,
                    OWConversationSortOption.NEWEST,
                    OWConversationSortOption.OLDEST,
                ),
                conversationOptions,
            )
        sortAdapter = sortOptionsAdapter
        sortOptionsAdapter.setDropDownViewResource(R.layout.landazo_core_item_drop_down)
        val spinner = conversationInfo.spSorting as SortSpinner
        spinner.adapter = sortOptionsAdapter
        // Selecting an item in the spinner is handled by SortSpinnerListener.
        spinner.onItemSelectedListener = SortSpinnerListener(this, 1)

        (binding.clConversationError.btnRetry as Button).setOnClickListener(FragmentClickListener(this, 0))
        val writeCommentText = binding.landazoCoreTextWriteComment
        writeCommentText.setOnClickListener(FragmentClickListener(this, 1))
        val avatar = binding.landazoCoreLayoutAvatar
        (avatar.primaryView as ImageView).setOnClickListener(FragmentClickListener(this, 2))
        (binding.clEmptyConversation.btnWriteComment as Button).setOnClickListener(FragmentClickListener(this, 3))
        // A new spinner events listener is attached here for the spinner's open and close events.
        spinner.setSpinnerEventsListener(ConversationSpinnerEventsListener(this, 0))
        val header = binding.landazoCoreConversationHeader
        (header.rootView as LinearLayout).setOnClickListener(FragmentClickListener(this, 4))
        // Styles the write-comment prompt for the current dark or light mode.
        createViewModel().applyWriteCommentStyle(writeCommentText, isDarkMode, false)

        val communityQuestion = binding.landazoCoreItemCommunityQuestion
        // These views all receive the theme colours in one ThemeUtils.applyTheme call.
        val themedViews =
            arrayOf<View>(
                binding.clConvRoot,
                (header.content as ArticlePreviewBinding).clArticle,
                conversationInfo.getRoot(),
                binding.clConvAddComment,
                spinner,
                realtimeLayout,
                communityQuestion.getRoot(),
                binding.landazoCoreCommunityGuidelinesWrapper,
            )
        ThemeUtils.applyTheme(this.themeParams, themedViews)

        // In dark mode the online indicator's outer stroke takes the theme background colour.
        if (isDarkMode) {
            (avatar.secondaryView as UserOnlineIndicatorView).setOuterStrokeColor(this.themeParams.backgroundColor)
        }

        createViewModel().applyCommunityQuestionStyle(communityQuestion.primaryView as TextView, isDarkMode)

        // Lets the customizer adjust the add-comment footer as the CONVERSATION_FOOTER_VIEW type.
        createViewModel().customizeViewHandler.customizer.customize(
            CustomizableViewType.CONVERSATION_FOOTER_VIEW,
            binding.clConvAddComment,
        )

        // Ad placeholder for the comments list
        adapter?.adPlaceholder = FrameLayout(fragmentActivity)

        // Ads are requested before the ad observers below are registered, and the viewer counter
        // is bound to its own view model.
        createViewModel().loadAds()
        (binding.layoutConversationInfo.landazoCoreOnlineViewingUsers as OnlineViewingUsersCounterView)
            .bindViewModel(createViewModel().onlineViewingUsersViewModel)

        // Most streams are registered through observeData with an observer bound to this fragment,
        // the binding or the activity. They are registered only after the adapter, spinner and
        // binding exist, because their handlers use those objects.
        observeData(createViewModel().onlineUsersCountEvent, BindingEventObserver(this, binding, 2))
        observeData(createViewModel().realTimeVisibilityEvent, BindingEventObserver(this, binding, 4))
        observeData(createViewModel().typingBadgeEvent, ActivityBindingObserver(fragmentActivity, binding, this))
        observeData(createViewModel().conversationStateEvent, FragmentAction(this, 9))
        // Typing updates are registered by the view model itself with this fragment passed in, not
        // through observeData.
        createViewModel().observeTypingUpdates(this)
        observeData(createViewModel().userProfileLaunchEvent, BindingEventObserver(this, binding, 5))
        observeData(createViewModel().openProfileEvent, ActivityBindingObserver(binding, this, fragmentActivity))
        observeData(createViewModel().openUrlEvent, ActivityEventObserver(fragmentActivity, 2))
        observeData(createViewModel().openInternalLinkEvent, BindingEventObserver(binding, this, 6))
        observeData(createViewModel().confirmReportingEvent, BindingEventObserver(binding, this, 7))
        observeData(createViewModel().checkCommentIdEvent, BindingObserver(binding, 0))
        observeData(createViewModel().commentDeletedEvent, BindingObserver(binding, 1))
        observeData(createViewModel().commentImpressionEvent, FragmentAction(this, 1))
        observeData(createViewModel().commentCreationResponseEvent, BindingObserver(binding, 2))
        // Observed with the view as owner, so these observers go with the view.
        createViewModel().adLoadedLiveData.observe(viewLifecycleOwner, FragmentObserver(this, 1))
        createViewModel().noAdLiveData.observe(viewLifecycleOwner, FragmentObserver(this, 2))
        observeData(createViewModel().scrollToCommentEvent, BindingEventObserver(this, binding, 0))
        observeData(createViewModel().typingTextEvent, BindingEventObserver(binding, this, 1))
        // Ad updates are also registered by the view model itself with this fragment.
        createViewModel().observeAdUpdates(this)
        observeData(createViewModel().profileBottomSheetEvent, FragmentAction(this, 2))
        observeData(createViewModel().typingNavigationEvent, FragmentAction(this, 3))
        observeData(createViewModel().writeCommentTypingEvent, FragmentAction(this, 4))
        // SSO start and the login dialog prompt are handled with access to the activity.
        observeData(createViewModel().startSsoEvent, IndexedCallback(23, this, fragmentActivity))
        observeData(createViewModel().loginDialogPromptEvent, ActivityEventObserver(fragmentActivity, 0))
        observeData(createViewModel().signInSignUpEvent, FragmentAction(this, 5))
        observeData(createViewModel().bottomSheetForResultEvent, ActivityEventObserver(fragmentActivity, 1))
        observeData(createViewModel().manageCommentEvent, BindingEventObserver(binding, this, 3))
        observeData(createViewModel().adJumpScrollEvent, FragmentAction(this, 6))
        observeData(createViewModel().scrollToPositionEvent, FragmentAction(this, 7))
        observeData(createViewModel().manageCommentFromDialogEvent, BindingObserver(binding, 3))
        // Comments submitted elsewhere arrive through the shared view model, not the conversation
        // view model.
        observeData(getSharedViewModel().submittedCommentEvent, FragmentAction(this, 8))

        // Called last, after every observer above is registered. openedFromPublisherApp is false
        // here if a saved sort was found.
        createViewModel().setupConversation(conversationOptions, openedFromPublisherApp)

        // In landscape the empty-state view fills its parent. In portrait it is a fixed 280 dp
        // tall, for example 560 px on a display with density 2.0.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.clEmptyConversation.getRoot().layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            binding.clEmptyConversation.getRoot().layoutParams.height = DimensionUtils.dpToPx(fragmentActivity, 280)
        }
    }

    /**
     * Each call returns the same lazily created instance, so the many createViewModel calls in
     * this class all share one view model.
     */
    override fun createViewModel(): ConversationViewModel = viewModelLazy.value

    /**
     * Opens the comment creation screen for a new comment, or the login flow when login is required first.
     */
    fun openCommentCreation(
        createCommentInfo: CreateCommentInfo?,
        conversationOptions: ConfigStore,
    ) {
        // The click is tracked before the login check, so it is recorded even when only the login
        // flow opens. New comments report null reply and parent ids.
        createViewModel().trackCommentCreationClick(
            "comment",
            null,
            null,
        )
        // When login is required the login flow starts, and no comment screen is opened by this
        // call.
        if (createViewModel().isLoginRequired()) {
            createViewModel().startLoginFlow(requireActivity(), themeParams)
        } else {
            // postId must be non-null, or the !! throws.
            startActivity(
                ConversationOptionsParser.createCommentCreationIntent(
                    context = requireContext(),
                    postId = postId!!,
                    userActionEventType = UserActionEventType.ADD_COMMENT,
                    createCommentInfo = createCommentInfo,
                    isFromFullConversation = openedByPublisher,
                    themeParams = themeParams,
                    conversationOptions = conversationOptions,
                    entryPointSource = EntryPointSource.FRAGMENT,
                ),
            )
            // Same transition as the reply and report screens: the new screen slides in and this
            // one does not animate.
            requireActivity().overridePendingTransition(
                R.anim.animation_enter,
                R.anim.no_animation,
            )
        }
    }

    /**
     * Opens the comment creation screen for a reply on an existing comment, or the login flow when login is
     * required first.
     */
    fun openReplyCreation(
        replyCommentInfo: ReplyCommentInfo?,
        conversationOptions: ConfigStore,
    ) {
        // Reply and parent ids come from replyCommentInfo; both are null when it is absent.
        createViewModel().trackCommentCreationClick(
            "reply",
            replyCommentInfo?.replyToId,
            replyCommentInfo?.parentId,
        )
        // As for new comments, a required login starts the login flow instead of the reply screen.
        if (createViewModel().isLoginRequired()) {
            createViewModel().startLoginFlow(requireActivity(), themeParams)
        } else {
            // postId must be non-null here, or the !! throws before the activity starts.
            startActivity(
                ConversationOptionsParser.createCommentCreationIntent(
                    context = requireContext(),
                    postId = postId!!,
                    userActionEventType = UserActionEventType.REPLY_COMMENT,
                    replyCommentInfo = replyCommentInfo,
                    isFromFullConversation = openedByPublisher,
                    themeParams = themeParams,
                    conversationOptions = conversationOptions,
                    entryPointSource = EntryPointSource.FRAGMENT,
                ),
            )
            requireActivity().overridePendingTransition(
                R.anim.animation_enter,
                R.anim.no_animation,
            )
        }
    }

    /**
     * Sets the bottom margin, in dp, of the community guidelines wrapper.
     */
    fun setCommunityGuidelinesBottomMargin(
        binding: FragmentConversationBinding,
        bottomMarginDp: Int,
    ) {
        // The cast requires the wrapper's parent to use margin layout params.
        val wrapper: View = binding.landazoCoreCommunityGuidelinesWrapper
        val params = wrapper.layoutParams as ViewGroup.MarginLayoutParams
        // Sets left, top and right to 0 and the bottom to the converted value. A call with 16
        // becomes 32 px at density 2.0, and any earlier side margins are cleared.
        params.setMargins(0, 0, 0, DimensionUtils.dpToPx(requireContext(), bottomMarginDp))
        // Reassigning the layout params makes the view apply the new margin on its next layout.
        wrapper.layoutParams = params
    }

    /**
     * The message uses Resources.getResourceName, which gives the full package:type/entry name of
     * the id. This makes the missing view easy to identify in a crash report.
     */
    private fun missingViewException(
        parent: View,
        id: Int,
    ): NullPointerException =
        NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

    companion object {
        const val DEFAULT_POSITION: Int = 0
    }
}
