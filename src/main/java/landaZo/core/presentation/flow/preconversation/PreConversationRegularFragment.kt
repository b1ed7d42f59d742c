/*
 * A fragment that shows a preview of a conversation: a comment list, an add-comment bar, a header,
 * a footer, ads, and a real-time typing area, all taken from PreConversationBinding. onAttach
 * injects dependencies, and onCreate parses the "conversation_options" bundle, applies its theme
 * and builds the comment adapter. onViewCreated wires the layout, the list, the click listeners
 * and most ViewModel observers, then calls loadArguments. onResume and onPause form a pair: one
 * adds a scroll listener and three observers, and the other removes them along with the ad
 * listeners. Two JavaScript bridge methods switch the web view's visibility on the main thread.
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
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import rr.CoreComponentHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import owners.ViewModelStoreProducer
import owners.CreationExtrasProducer
import callbacks.ResizeRootListener
import observers.HeaderObserver
import observeradapters.ObserverAdapter
import callbacks.IndexedCallback
import databinding.AvatarBinding
import databinding.PreConversationBinding
import conversation.RealTimeErrorLogger
import preconversation.AdGlobalLayoutListener
import preconversation.BindingCallback
import preconversation.CommentCallbacks
import preconversation.ContextClickListener
import owners.ViewModelFactoryProducer
import preconversation.FragmentBindingCallback
import preconversation.FragmentCallback
import preconversation.FragmentClickListener
import preconversation.PreConversationScrollListener
import preconversation.PreConversationViewModel
import preconversation.ThemedBindingCallback
import preconversation.ThemedViewCallback
import preconversation.ViewModelCallbacks
import preferences.PreferenceKey
import hs.ConversationAdapter
import drawing.CommentListContext
import qm.AdapterCallbacks
import disposables.DisposableBag
import landaZo.core.presentation.flow.ThemedFragment
import landaZo.core.view.onlineusersviewingcounter.OnlineViewingUsersCounterView
import landaZo.core.view.staticVertical
import landaZo.core.view.typingview.RealTimeAnimationController
import landaZo.core.view.typingview.RealTimeLayout
import styles.BrandColor
import us.CommentTextFormatter
import screens.ConversationType
import xo.ConversationOptionsParser

class PreConversationRegularFragment : ThemedFragment<PreConversationViewModel>() {

    /**
     * The ViewModel is built on first access from the store, creation-extras and factory
     * producers, and later accesses return that same instance.
     */
    val viewModelLazy = createViewModelLazy(
        PreConversationViewModel::class,
        ViewModelStoreProducer(this, 7),
        CreationExtrasProducer(this, 6),
        ViewModelFactoryProducer(this)
    )

    /**
     * Every ViewModel use in this class goes through here, so the adapter, the callbacks and the
     * observers all share one ViewModel.
     */
    fun getViewModel(): PreConversationViewModel =
        viewModelLazy.value

    override fun createViewModel() = getViewModel()

    /**
     * Cleared in onDestroyView, so whatever a view adds here does not outlive that view.
     */
    val disposables = DisposableBag()

    /**
     * Nullable because it is only assigned in onCreate; the list's reference to it is dropped in
     * onDestroyView while the fragment keeps it.
     */
    var commentsAdapter: ConversationAdapter? = null

    /**
     * Created in onViewCreated and tied to the fragment lifecycle passed to it.
     */
    internal var realTimeAnimationController: RealTimeAnimationController? = null

    /**
     * Read only through safe calls, so while it is null the bridge methods and onDestroyView do
     * nothing to it.
     */
    var webView: WebView? = null

    /**
     * Set in inflateView; onViewCreated and onResume dereference it with !!, so both need
     * inflateView to have run first.
     */
    var viewBinding: PreConversationBinding? = null

    @JavascriptInterface
    fun hideWebView() {
        // Bridge calls arrive off the main thread, and views may only be touched on the main
        // thread, so the change is posted to the lifecycle scope. onPause also calls this method,
        // and the hide still runs later rather than at once.
        lifecycleScope.launch(Dispatchers.Main) {
            webView?.visibility = View.GONE
        }
    }

    /**
     * This is called from the JavaScript bridge thread like hideWebView. The ad manager hears of
     * the shown web ad right away on that thread, and the web view only becomes visible later,
     * once the main-thread coroutine runs.
     */
    @JavascriptInterface
    fun showWebView() {
        getAdvertisementManager().onWebAdShown()
        lifecycleScope.launch(Dispatchers.Main) {
            webView?.visibility = View.VISIBLE
        }
    }

    /**
     * layoutId and container are ignored. Inflating with a null parent means the root gets no
     * layout params from the container.
     */
    override fun inflateView(
        layoutId: Int,
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        val binding = PreConversationBinding.inflate(inflater, null, false)
        viewBinding = binding
        return binding.root
    }

    override fun onAttach(context: Context) {
        // The component is initialized and this fragment injected before super.onAttach. If
        // coreComponent is null, the safe call skips injection without any error.
        CoreComponentHolder.getInstance().initialize(context)
        CoreComponentHolder.getInstance().coreComponent?.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = requireContext()

        // The same bundle key is parsed again in onViewCreated for loadArguments. Only themeParams
        // are used here; the full options go to the adapter.
        val conversationOptions = ConversationOptionsParser.fromBundle(arguments?.getBundle("conversation_options"))
        setThemeParams(conversationOptions.themeParams)

        // The adapter is built once per fragment instance, before onViewCreated assigns it to the
        // list, and kept for the next view.
        commentsAdapter = ConversationAdapter(
            CommentCallbacks(this, 0),
            CommentListContext(context),
            conversationOptions,
            AdapterCallbacks.CONVERSATION_CALLBACK,
            getViewModel(),
            CommentCallbacks(getViewModel(), 1),
            ViewModelCallbacks(getViewModel(), 0),
            AdapterCallbacks.CLICK_TO_EXPAND_CALLBACK,
            ViewModelCallbacks(getViewModel(), 1),
            ViewModelCallbacks(getViewModel(), 2)
        )
    }

    override fun onDestroyView() {
        // Detaches the adapter so the list's view tree stops holding it, since the adapter is kept
        // across views.
        viewBinding?.landazoCoreList?.adapter = null
        disposables.clear()
        // The name must match the one the interface was registered under, or the bridge stays on
        // the web view.
        webView?.removeJavascriptInterface("LandaZo_Android_JS")
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Marks the preview inactive before its listeners and observers are torn down.
        getViewModel().isPreConversationActive = false
        viewBinding?.apply {
            // Removal only works with the same listener instances that were added, which is why
            // they are held as fields.
            removeAdViewListeners(landazoCorePublisherAdView)
            removeWebAdViewListeners(landazoCorePublisherWebAdView)
            landazoCoreButtonShowComments.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        }
        hideWebView()
        with(getViewModel()) {
            // Only these three observers are removed; onResume registers them again. Those from
            // onViewCreated stay.
            conversationDataState.removeObservers(this@PreConversationRegularFragment)
            scrollEvent.removeObservers(this@PreConversationRegularFragment)
            webViewEvent.removeObservers(this@PreConversationRegularFragment)
        }
    }

    override fun onResume() {
        super.onResume()
        getViewModel().run {
            currentScreen = ConversationType.PRE_CONVERSATION
            // The !! throws if no view exists. In the normal order, resume follows onViewCreated,
            // so the binding is set.
            updateScreenState(viewBinding!!.landazoCoreLayoutRoot.viewportState, true)

            // The reading-time start is reset and stamped with the current epoch milliseconds only
            // when the root is on screen. Otherwise no start is recorded for this resume.
            if (viewBinding!!.landazoCoreLayoutRoot.isShownOnScreen) {
                val conversationReadingTimeTracker = readingTimeTracker
                conversationReadingTimeTracker.reset()
                val currentTimeMillis = System.currentTimeMillis()
                conversationReadingTimeTracker.preferences.putLong(PreferenceKey.START_CONVERSATION_READING_TIME, currentTimeMillis, true)
            }
        }
        // Added here and removed in onPause with the same instance, so each resume leaves exactly
        // one registration.
        viewBinding!!.landazoCoreButtonShowComments.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        // These are dropped in onPause, so they are observed again on each resume.
        observe(getViewModel().scrollEvent, FragmentCallback(this, 6))
        observe(getViewModel().conversationDataState, ObserverAdapter(this, viewBinding!!, CommentTextFormatter(requireActivity()), 8))
        observe(getViewModel().webViewEvent, FragmentCallback(this, 4))
    }

    val visibleRect = Rect()

    /**
     * These listener fields exist so that removeAdViewListeners can pass the exact objects that
     * were registered.
     */
    val adScrollListener = PreConversationScrollListener(this, 1)

    val adGlobalLayoutListener = AdGlobalLayoutListener(this, 0)

    fun removeAdViewListeners(adView: FrameLayout) {
        // The safe call on viewTreeObserver turns a null observer into a no-op instead of a crash.
        adView.viewTreeObserver?.removeOnScrollChangedListener(adScrollListener)
        adView.viewTreeObserver?.removeOnGlobalLayoutListener(adGlobalLayoutListener)
    }

    val webAdScrollListener = PreConversationScrollListener(this, 2)

    val webAdGlobalLayoutListener = AdGlobalLayoutListener(this, 1)

    /**
     * Mirrors removeAdViewListeners for the web ad container, using its own pair of listener
     * instances.
     */
    fun removeWebAdViewListeners(webAdView: FrameLayout) {
        webAdView.viewTreeObserver?.removeOnScrollChangedListener(webAdScrollListener)
        webAdView.viewTreeObserver?.removeOnGlobalLayoutListener(webAdGlobalLayoutListener)
    }

    /**
     * Attached to the show-comments button's tree observer in onResume and removed in onPause.
     */
    val scrollListener = PreConversationScrollListener(this, 0)

    /**
     * Given to the root layout in onViewCreated through setListener.
     */
    val layoutListener = ResizeRootListener(this, 2)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = viewBinding!!
        val heightReporter = getViewModel().heightReporter
        val preConversationLayout = binding.landazoCoreLayoutRoot
        // A null reporter leaves whatever reporter the layout already has unchanged.
        if (heightReporter != null) {
            preConversationLayout.heightReporter = heightReporter
        }
        preConversationLayout.setListener(layoutListener)
        val rootView = binding.root
        val context = rootView.context
        // The three view ids are looked up inside the real-time layout cast from the binding.
        realTimeAnimationController = RealTimeAnimationController(
            lifecycle,
            binding.landazoCoreLayoutRealTime.root as RealTimeLayout,
            R.id.landazo_core_text_typing_view,
            R.id.landazo_core_text_typing_count,
            R.id.landazo_core_text_blitz,
            CommentTextFormatter(context!!),
            FragmentCallback(this, 7),
            RealTimeErrorLogger(this, 11)
        )
        val header = binding.landazoCoreItemHeader
        val onlineViewingUsers = header.landazoCoreOnlineViewingUsers as OnlineViewingUsersCounterView
        // Nested scrolling is off and itemAnimator is null, so list updates appear without item
        // animations.
        binding.landazoCoreList.run {
            adapter = commentsAdapter
            layoutManager = this.context.staticVertical()
            isNestedScrollingEnabled = false
            itemAnimator = null
        }
        val addComment = binding.landazoCoreLayoutAddComment
        // The add-comment text view is set up with the current dark-mode value. Its click listener
        // is attached below.
        getViewModel().setupWriteCommentView(
            addComment.secondaryView as TextView,
            isDarkMode,
            false
        )
        getViewModel().setupCommunityQuestionView(
            viewBinding!!.landazoCoreItemCommunityQuestion.primaryView as TextView,
            isDarkMode
        )
        onlineViewingUsers.setUseCase(getViewModel().onlineUsersUseCase)
        val errorLayout = binding.landazoCoreLayoutError
        // The retry button is tinted once here, before its click listener is attached.
        BrandColor.tint(errorLayout.btnPreConvRetry)
        val clickContext = rootView.context
        (addComment.secondaryView as TextView).setOnClickListener(FragmentClickListener(this, 0))
        ((addComment.primaryView as AvatarBinding).primaryView as ImageView).setOnClickListener(
            ContextClickListener(this, clickContext, 0)
        )
        binding.landazoCoreButtonShowComments.setOnClickListener(FragmentClickListener(this, 2))
        val footer = binding.landazoCoreFooter
        footer.landazoCoreTextTerms.setOnClickListener(FragmentClickListener(this, 3))
        footer.landazoCoreTextPrivacy.setOnClickListener(FragmentClickListener(this, 4))
        footer.landazoCoreLogo.setOnClickListener(FragmentClickListener(this, 5))
        footer.landazoCoreTextBrand.setOnClickListener(FragmentClickListener(this, 6))
        errorLayout.btnPreConvRetry.setOnClickListener(FragmentClickListener(this, 7))
        val notificationLayout = binding.landazoCoreNotificationLayout
        notificationLayout.landazoCoreNotificationClose.setOnClickListener(ContextClickListener(this, clickContext, 1))
        notificationLayout.landazoCoreNotificationCounter.setOnClickListener(FragmentClickListener(this, 8))
        binding.landazoCoreItemCommunityQuestion.root.setOnClickListener(FragmentClickListener(this, 1))

        // The dark-mode flag and the formatter are captured once here. Observers keep using these
        // values until the view is recreated.
        val activity = requireActivity()
        val darkMode = isDarkMode
        val commentTextFormatter = CommentTextFormatter(activity)
        // These observers are registered once per view and are not removed in onPause, unlike the
        // three in onResume.
        observe(getViewModel().loadingState, ObserverAdapter(activity, binding, this, 6))
        observe(getViewModel().conversationState, FragmentBindingCallback(this, binding, 2))
        observe(getViewModel().navigationEvent, FragmentCallback(this, 5))
        observe(getViewModel().writeCommentState, BindingCallback(binding, 10))
        observe(getViewModel().commentsCountState, ThemedBindingCallback(binding, commentTextFormatter, this, darkMode))
        observe(getViewModel().headerViewState, ThemedViewCallback(binding, this, darkMode))
        observe(getViewModel().userState, ThemedBindingCallback(this, activity, darkMode, binding))
        observe(getViewModel().readOnlyModeState, BindingCallback(binding, 11))
        observe(getViewModel().commentsState, FragmentBindingCallback(binding, this))
        observe(getViewModel().showCommentsButtonState, BindingCallback(binding, 0))
        observe(getViewModel().footerState, BindingCallback(binding, 1))
        observe(getViewModel().addCommentState, BindingCallback(binding, 2))
        observe(getViewModel().communityQuestionState, ThemedBindingCallback(binding, this, commentTextFormatter, darkMode))
        observe(getViewModel().communityGuidelinesState, BindingCallback(binding, 3))
        observe(getViewModel().readOnlyDisclaimerState, BindingCallback(binding, 4))
        observe(getViewModel().errorState, BindingCallback(binding, 5))
        observe(getViewModel().realTimeState, FragmentCallback(this, 0))
        observe(getViewModel().typingState, FragmentBindingCallback(this, binding, 0))
        observe(getViewModel().blitzState, FragmentCallback(this, 1))
        observe(getViewModel().profileEvent, ObserverAdapter(this, activity, activity, 7))
        observe(getViewModel().notificationState, FragmentCallback(this, 2))
        observe(getViewModel().headerTitleState, BindingCallback(binding, 6))
        observe(getViewModel().headerSubtitleState, BindingCallback(binding, 7))
        observe(getViewModel().publisherAdState, FragmentBindingCallback(this, binding, 1))
        observe(getViewModel().webAdState, BindingCallback(binding, 8))
        observe(getViewModel().adEvent, FragmentCallback(this, 3))
        // Link events go to IndexedCallback with both the activity and the fragment.
        observe(getViewModel().openLinkEvent, IndexedCallback(27, activity, this))
        observe(getViewModel().brandingState, HeaderObserver(footer, 22))
        observe(getViewModel().layoutStyleState, IndexedCallback(28, footer, header))
        observe(getViewModel().notificationVisibilityState, BindingCallback(binding, 9))
        // Runs after every observer above is registered. It uses options parsed fresh from the
        // same arguments bundle as onCreate.
        getViewModel().loadArguments(ConversationOptionsParser.fromBundle(arguments?.getBundle("conversation_options")))
    }
}
