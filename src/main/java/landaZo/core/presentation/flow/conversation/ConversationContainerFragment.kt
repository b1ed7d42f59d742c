/*
 * Hosts the conversation list as a child fragment and routes comment-creation requests and
 * incoming comments to it. The child is chosen from the style in the options: StandardStyle gives
 * ConversationFragment and any other style gives ConversationBetaFragment. A pending comment is
 * kept so that a comment delivered before a child exists reaches it once one is set up. A view
 * model scoped to the hosting activity drives three paths: floating creation adds a fragment to
 * the child back stack, full-screen creation starts an activity, and applied comments go through
 * updateComment. A back callback pops that child back stack before letting back leave the screen.
 */
package landaZo.core.presentation.flow.conversation

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.createViewModelLazy
import bindings.ContainerFragmentBinding
import rr.CoreComponentHolder
import events.OriginComponent
import extensions.getSerializableValueKt
import xo.ConversationOptionsParser
import o7.Logger
import gq.ConfigStore
import landaZo.core.data.remote.model.CreateCommentInfo
import landaZo.core.data.remote.model.EditCommentInfo
import landaZo.core.data.remote.model.ReplyCommentInfo
import landaZo.core.domain.appenum.UserActionEventType
import landaZo.core.domain.model.Comment
import landaZo.core.presentation.flow.ThemedFragment
import landaZo.core.presentation.flow.comment.floating.FloatingCommentCreationFragment
import landaZo.core.presentation.flow.conversation.beta.fragments.ConversationBetaFragment
import style.ConversationStyle
import style.StandardStyle
import viewmodel.SharedConversationViewModel

class ConversationContainerFragment :
    ThemedFragment<SharedConversationViewModel>() {
    private var containerBinding: ContainerFragmentBinding? = null
    private var conversationFragment: ConversationFragment? = null
    private var commentsBetaFragment: ConversationBetaFragment? = null
    private var pendingComment: Comment? = null
    private var currentState: ConversationStyle? = null
    /**
     * The view model is stored in the activity's ViewModelStore, so this fragment shares one
     * instance with anything else in the activity that asks for SharedConversationViewModel from
     * that store, and the instance outlives this fragment's recreation.
     */
    private val viewModel: SharedConversationViewModel by createViewModelLazy(
        SharedConversationViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelCreationExtras },
        { viewModelFactory }
    )
    /**
     * The value is false when the key is absent; requireNotNull throws only when arguments is
     * null. Being lazy, it is read once.
     */
    private val isPublisherOpened by lazy {
        requireNotNull(arguments?.getBoolean("conv_fragment_opened_by_publisher", false))
    }
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun inflateView(resourceLayout: Int, inflater: LayoutInflater,
                             container: ViewGroup?) =
        ContainerFragmentBinding.inflate(inflater).apply {
            containerBinding = this
        }.root

    /**
     * Injection happens before super.onAttach; if the component is null, nothing is injected.
     */
    override fun onAttach(context: Context) {
        CoreComponentHolder.getInstance().initialize(context)
        val component = CoreComponentHolder.getInstance().coreComponent
        component?.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme comes from the options in the arguments and is set in onCreate, which runs
        // before the view is inflated.
        setThemeParams(getConversationOptions().themeParams)
    }

    override fun onDestroy() {
        super.onDestroy()
        conversationFragment = null
        commentsBetaFragment = null
        // Set in onViewCreated, so a fragment destroyed without a view has none to remove.
        if (::onBackPressedCallback.isInitialized) onBackPressedCallback.remove()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared with the view, so the next onViewCreated finds its child again (or builds one).
        currentState = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeLiveData(viewModel.openFloatingCreation) { userAction ->
            showFloatingCommentCreation(userAction)
        }
        observeLiveData(viewModel.openFullScreenCreation) { userAction ->
            startCommentCreation(userAction)
        }
        // Applied comments take the same path as the activity's calls, always with isNew false.
        observeLiveData(viewModel.applyComment) { comment ->
            updateComment(comment, false)
        }
        val conversationOptions = getConversationOptions()
        val containerBinding = requireNotNull(containerBinding)
        val oldState = currentState
        val newState = conversationOptions.style
        // The child is set only when the style differs from the last one applied: StandardStyle
        // has a ConversationFragment, the other style a ConversationBetaFragment. A child that the
        // child fragment manager restored after recreation is kept with its saved state.
        if (newState != oldState) {
            Logger.debug("style: $newState")
            currentState = newState
            val restored = childFragmentManager.fragments.firstOrNull { it is ConversationFragment || it is ConversationBetaFragment }
            if (newState is StandardStyle) {
                val fragment = restored as ConversationFragment? ?: ConversationFragment()
                fragment.arguments = arguments
                conversationFragment = fragment
                if (restored == null) replaceFragment(containerBinding, fragment)
                // The pending comment reaches the standard child through its view model and is
                // cleared here, so each set-up delivers it once.
                val pendingComment = pendingComment
                if (pendingComment != null) {
                    this.pendingComment = null
                    fragment.createViewModel().newPendingComment = pendingComment
                }
            } else {
                val fragment = restored as ConversationBetaFragment? ?: ConversationBetaFragment()
                fragment.arguments = arguments
                commentsBetaFragment = fragment
                if (restored == null) replaceFragment(containerBinding, fragment)
                // The beta child takes the pending comment directly, with isNew false.
                pendingComment?.let { pendingComment = null; fragment.applyComment(it, false) }
            }
        }

        // If the floating creation fragment is on the child back stack (count 1), back pops it. At
        // count 0 the callback disables itself and re-dispatches, so the press reaches the next
        // callback or the activity's default; left enabled, it would receive the same press again.
        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (childFragmentManager.backStackEntryCount > 0) {
                    childFragmentManager.popBackStack()
                } else {
                    isEnabled = false
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }
        }
        // The callback is tied to viewLifecycleOwner, so it is removed when the view is destroyed,
        // and each onViewCreated registers a new one.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)
    }

    /**
     * The arguments' bundle is parsed on every call rather than cached; a missing bundle passes
     * null to the parser.
     */
    fun getConversationOptions(): ConfigStore {
        return ConversationOptionsParser.fromBundle(arguments?.getBundle("conversation_options"))
    }

    override fun createViewModel(): SharedConversationViewModel = viewModel

    /**
     * All three info parameters default to null, and the observer in onViewCreated passes only the
     * action.
     */
    fun startCommentCreation(userAction: UserActionEventType, commentCreation: CreateCommentInfo? = null,
                             commentEdit: EditCommentInfo? = null, commentReply: ReplyCommentInfo? = null) {
        val context = requireContext()
        val postId = postId!!
        val conversationConfig = themeParams
        val creationConfig = viewModel.commentCreationConfig
        // The publisher flag is forwarded as the animation argument of the creation intent.
        val isAnimate = isPublisherOpened

        val originComponent =
            arguments?.getSerializableValueKt("origin_component", OriginComponent::class.java)
                ?: OriginComponent.INTENT

        startActivity(ConversationOptionsParser.newCommentCreationIntent(
            context, postId, userAction, commentCreation, commentReply, commentEdit, isAnimate, false,
            conversationConfig, creationConfig, originComponent))
    }

    fun replaceFragment(binding: ContainerFragmentBinding, fragment: ThemedFragment<*>) {
        val container = binding.fragmentContainer
        // The commit runs before this method returns, so the child is attached when onViewCreated
        // hands it the pending comment next; it is also allowed after state has been saved without
        // throwing.
        childFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .replace(container.id, fragment)
            .commitNowAllowingStateLoss()
    }

    fun showFloatingCommentCreation(
        userAction: UserActionEventType, commentReply: ReplyCommentInfo? = null,
                                    commentEdit: EditCommentInfo? = null,) {
        val postId = postId!!
        val conversationOptions = getConversationOptions()

        // The arguments always mark this as not opened by the publisher and not a thread.
        val floatingCommentCreationFragment = FloatingCommentCreationFragment()
        val bundle = Bundle()
        bundle.putString("post id", postId)
        bundle.putSerializable("userActionType", userAction)
        bundle.putParcelable("reply comment info", commentReply)
        bundle.putParcelable("edit comment info", commentEdit)
        bundle.putBoolean("conv_fragment_opened_by_publisher", false)
        bundle.putBundle("conversation_options", conversationOptions.toBundle())
        bundle.putBoolean("is_thread", false)
        floatingCommentCreationFragment.arguments = bundle

        // add, not replace, keeps the conversation child underneath. The back-stack entry lets the
        // back callback pop this fragment off.
        childFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .add(
                containerBinding!!.fragmentContainer.id,
                floatingCommentCreationFragment,
                FloatingCommentCreationFragment::class.java.name
            )
            .addToBackStack(FloatingCommentCreationFragment::class.java.name)
            .commit()

    }


    /**
     * The comment stays pending even when a child exists, so it is replayed to the next child set
     * up in onViewCreated. isNew reaches only the beta child; the standard child gets the comment
     * through its view model's newPendingComment.
     */
    fun updateComment(comment: Comment, isNew: Boolean) {
        pendingComment = comment
        conversationFragment?.createViewModel()?.newPendingComment = comment
        commentsBetaFragment?.applyComment(comment, isNew)
    }
}
