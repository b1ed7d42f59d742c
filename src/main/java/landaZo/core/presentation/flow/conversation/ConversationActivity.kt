/*
 * Hosts one conversation screen: it reads conversation options from the launching intent, wires
 * the toolbar icons to ConversationViewModel and places a single ConversationContainerFragment
 * under a fixed tag. Data from the intent reaches the fragment once, as its arguments when it is
 * created. Later comments reach the same fragment through updateComment, either from the view
 * model's openFullComment stream or from a new intent handled in onNewIntent. Dependencies must be
 * initialized and conversationOptions parsed before super.onCreate runs. On recreation the
 * fragment reference is taken from the fragment manager instead of building a new fragment.
 */
package landaZo.core.presentation.flow.conversation

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import bindings.ActivityConversationBinding
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import rr.CoreComponentHolder
import `as`.BaseViewModel
import customizable.CustomizableViewType
import events.OriginComponent
import extensions.getParcelableKt
import extensions.getSerializableKt
import xo.ConversationOptionsParser
import helper.InternalHelper
import gq.ConfigStore
import landaZo.core.data.remote.model.CreateCommentInfo
import landaZo.core.data.remote.model.ReplyCommentInfo
import landaZo.core.data.remote.model.ReportReasonsInfo
import landaZo.core.domain.appenum.ToolbarType
import landaZo.core.domain.appenum.UserActionEventType
import landaZo.core.domain.model.Comment
import landaZo.core.presentation.base.BaseMvvmActivity
import hq.ThemeParams
import viewmodel.ConversationViewModel

class ConversationActivity :
    BaseMvvmActivity<ConversationViewModel>(0) {
    private lateinit var binding: ActivityConversationBinding
    /**
     * Fixed for this activity; getToolbarType returns it unchanged.
     */
    private val toolbarType: ToolbarType = ToolbarType.DEPEND_ON_BRAND_COLOUR
    /**
     * Created lazily on first access, so that access must come after viewModelFactory has been
     * assigned in onCreate.
     */
    private val conversationViewModel: ConversationViewModel by viewModels { viewModelFactory }
    private val internalHelper = InternalHelper()
    /**
     * Null until onCreate finds the tagged fragment or builds one; every updateComment call goes
     * through a safe call, so a comment arriving while this is null is dropped.
     */
    private var containerFragment: ConversationContainerFragment? = null
    /**
     * Reading a lateinit field before it is assigned throws UninitializedPropertyAccessException,
     * so getThemeParams only works after the assignment in onCreate.
     */
    private lateinit var conversationOptions: ConfigStore

    override fun getThemeParams(): ThemeParams = conversationOptions.themeParams
    override fun getToolbarId() = R.id.includeConvToolbar
    override fun getViewModel(): ConversationViewModel = conversationViewModel

    override fun getToolbarType(): ToolbarType {
        return toolbarType
    }

    override fun onCreate(bundle: Bundle?) {
        // Dependencies have to be injected before the view model is created
        CoreComponentHolder.getInstance().initialize(this)
        // If the component is null, viewModelFactory and advertisementManager keep the values they
        // already hold.
        val component = CoreComponentHolder.getInstance().coreComponent
        if (component != null) {
            viewModelFactory = component.viewModelFactoryProvider.get()
            advertisementManager = component.provideAdvertisementManager()
        }
        // A missing "conversation_options" extra gives a null bundle, which is passed to the
        // parser as is.
        conversationOptions = ConversationOptionsParser.fromBundle(intent.getBundleExtra("conversation_options"))
        super.onCreate(bundle)
        binding = ActivityConversationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The options are set on the view model before loadConfig is launched below.
        conversationViewModel.options = conversationOptions
        // The settings intent is built from the options at click time.
        binding.toolbar.ivSettings.setOnClickListener { startActivity(ConversationOptionsParser.createSettingsIntent(this, conversationOptions)) }
        binding.toolbar.landazoCoreNotificationsIcon.setOnClickListener {
            conversationViewModel.onNotificationIconClicked()
        }
        BaseViewModel.launch(conversationViewModel) {
            conversationViewModel.loadConfig()
        }
        // Any value on the error stream closes the activity.
        observeLiveData(conversationViewModel.errorLiveData) {
            finish()
        }
        observeLiveData(conversationViewModel.openFullComment) { comment ->
            containerFragment?.updateComment(comment, false)
        }
        observeLiveData(conversationViewModel.notificationsIcon) { resource ->
            val notificationsIcon = ContextCompat.getDrawable(this, resource)?.mutate()
            notificationsIcon?.let {
                binding.toolbar.landazoCoreNotificationsIcon.apply {
                    setImageDrawable(it)
                    visibility = View.VISIBLE
                }
            }
        }
        observeLiveData(conversationViewModel.isShowSettingsIcon) { isVisible ->
            binding.toolbar.ivSettings.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
        // The counter is shown for any message; nothing in this activity hides it again.
        observeLiveData(conversationViewModel.unreadCountText) { message ->
            binding.toolbar.landazoCoreNotificationCounter.apply {
                setText(message)
                visibility = View.VISIBLE
            }
        }
        ActivityStyle.resolve(this)
        conversationViewModel.customizeViewUseCase.customizer.customize(
            CustomizableViewType.NAVIGATION_TITLE_TEXT_VIEW,
            binding.toolbar.toolbarTitle
        )
        supportActionBar?.setDisplayShowTitleEnabled(false)
        val fragmentManager = supportFragmentManager
        // After recreation the tagged fragment has already been restored by super.onCreate, so it
        // is reused here and the creation block below is skipped.
        containerFragment = fragmentManager.findFragmentByTag(convFragment) as ConversationContainerFragment?
        if (fragmentManager.findFragmentByTag(convFragment) == null) {
            val userAction = intent.getSerializableKt("userActionType", UserActionEventType::class.java)
            // A null or unlisted action maps to 0. For example, ACTION_REPLY_COMMENT gives 2 and
            // takes the first branch, while EXTERNAL_LINK gives 4 and shares the else branch with
            // 0.
            val userActionInt = when (userAction) {
                UserActionEventType.ACTION_CREATE_COMMENT -> 1
                UserActionEventType.ACTION_REPLY_COMMENT -> 2
                UserActionEventType.ACTION_REPORT_COMMENT -> 3
                UserActionEventType.EXTERNAL_LINK -> 4
                else -> 0
            }
            containerFragment = when (userActionInt) {
                1, 2, 3 -> {
                    val createCommentInfo =
                        intent.getParcelableKt("create comment info", CreateCommentInfo::class.java)
                    val replyCommentInfo =
                        intent.getParcelableKt("reply comment info", ReplyCommentInfo::class.java)
                    val reportReasonsInfo =
                        intent.getParcelableKt("report reasons info", ReportReasonsInfo::class.java)
                    // The three parcelables reach the fragment only when "open_create_comment" is
                    // true; otherwise newContainerFragment is given three nulls instead.
                    val is_create = intent.getBooleanExtra("open_create_comment", false)

                    if (is_create) {
                        // postId comes from the base class; !! throws NullPointerException if it
                        // is null, and the same holds in both branches.
                        val postId = postId!!
                        val bundle = Bundle()
                        bundle.putString("post id", postId)
                        bundle.putBundle("conversation_options", conversationOptions.toBundle())
                        // userAction is non-null here, because only the three listed actions lead
                        // to this branch.
                        bundle.putSerializable("userActionType", userAction!!)
                        bundle.putParcelable("create comment info", createCommentInfo)
                        bundle.putParcelable("reply comment info", replyCommentInfo)
                        bundle.putParcelable("report reasons info", reportReasonsInfo)
                        bundle.putBoolean("open_create_comment", true)
                        ConversationContainerFragment().apply { arguments = bundle }
                    } else
                        ConversationOptionsParser.newContainerFragment(
                            postId!!,
                            null,
                            null,
                            null,
                            conversationOptions
                        )
                }

                else -> {
                    val isOpenedByPublisher =
                        intent.getBooleanExtra("conv_fragment_opened_by_publisher", false)
                    val openCreateComment = intent.getBooleanExtra("open_create_comment", false)
                    val openCommentThread = intent.getBooleanExtra("open_comment_thread", false)
                    val threadCommentId = intent.getStringExtra("thread_comment_id")
                    val comment = intent.getParcelableKt("comment", Comment::class.java)
                    // The hasExtra check keeps a missing count (null) apart from an explicit count
                    // of 0, which getIntExtra alone cannot tell apart.
                    val totalMessageCount = if (intent.hasExtra("total_message_count")) {
                        intent.getIntExtra("total_message_count", 0)
                    } else {
                        null
                    }
                    // A missing origin falls back to INTENT.
                    val originComponent =
                        intent.getSerializableKt("origin_component", OriginComponent::class.java)
                            ?: OriginComponent.INTENT

                    ConversationOptionsParser.newContainerFragment(
                        postId!!,
                        totalMessageCount,
                        comment,
                        userAction,
                        conversationOptions,
                        isOpenedByPublisher,
                        openCreateComment,
                        openCommentThread,
                        threadCommentId,
                        originComponent
                    )
                }
            }
            // The fragment is added under the convFragment tag so that the lookup above finds it
            // after recreation.
            containerFragment?.let {
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.replace(
                    R.id.fragment_container, it, convFragment
                ).commit()
            }
        }
    }

    /**
     * setIntent is not called, so the activity's intent property still returns the launching
     * intent, not this one.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.hasExtra("userActionType")) {
            val action = intent.getSerializableKt("userActionType", UserActionEventType::class.java)
            // Create and reply forward the carried comment with isNew false, EXTERNAL_LINK closes
            // the screen, and report or any other action is ignored.
            when (action) {
                UserActionEventType.ACTION_CREATE_COMMENT -> {
                    val comment = intent.getParcelableKt("comment", Comment::class.java)
                    comment?.let {
                        containerFragment?.updateComment(it, false)
                    }
                }

                UserActionEventType.ACTION_REPLY_COMMENT -> {
                    val comment = intent.getParcelableKt("comment", Comment::class.java)
                    comment?.let {
                        containerFragment?.updateComment(it, false)
                    }
                }

                UserActionEventType.EXTERNAL_LINK -> {
                    finish()
                }
                else -> {}
            }
        }
    }

    companion object {
        /**
         * The same tag is used to add the container fragment and to look it up again.
         */
        const val convFragment = "openWebFullConversationFragment"
    }
}
