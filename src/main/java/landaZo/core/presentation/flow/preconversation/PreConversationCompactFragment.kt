/*
 * Shows a compact preview of a conversation in one inflated layout whose ViewFlipper body switches
 * among four pages: empty (0), ended (1), text comment (2) and image comment (3). inflateView
 * finds every child view by ID and gathers them into one PreConversationCompactBinding, which the
 * other methods read and onDestroyView clears. onViewCreated connects the layout to the view
 * model's height reporter and resize listener, subscribes observers to the view model's live data,
 * applies the conversation options and opens on the empty page. The show methods pick a page, bind
 * the avatar and text, and set or clear the layout's click listener. onResume marks the screen
 * visible and refreshes the view model, and onPause marks it hidden.
 */
package landaZo.core.presentation.flow.preconversation

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.createViewModelLazy
import androidx.viewbinding.ViewBindings

import observeradapters.ObserverAdapter

import bindings.HeaderBinding
import bindings.IconTextBinding
import bindings.PreConversationCompactBinding
import bindings.ThreeViewBinding
import bindings.TwoViewBinding

import owners.CreationExtrasProducer
import callbacks.ResizeRootListener

import com.doapps.android.mln.app.R
import rr.CoreComponentHolder

import observers.HeaderObserver

import callbacks.IndexedCallback

import navigation.Screen

import xo.ConversationOptionsParser

import preconversation.CommentClickListener
import owners.ViewModelFactoryProducer
import preconversation.LiveDataObserver
import preconversation.PreConversationViewModel
import preconversation.ViewClickListener

import preferences.PreferenceKey
import preferences.PreferencesProvider

import owners.ViewModelStoreProducer

import landaZo.core.domain.appenum.ContentType
import landaZo.core.domain.model.Comment
import landaZo.core.presentation.flow.ThemedFragment
import landaZo.core.view.PreConversationLayout
import landaZo.core.view.onlineusersviewingcounter.OnlineViewingUsersCounterView

import us.CommentTextFormatter
import utils.ImageUtils

class PreConversationCompactFragment : ThemedFragment<PreConversationViewModel>() {

    /**
     * Built lazily from producers for the store, the creation extras and the factory, so the view
     * model is created on first access rather than when the fragment is constructed.
     */
    val viewModel: PreConversationViewModel by createViewModelLazy(
        PreConversationViewModel::class,
        ViewModelStoreProducer(this, 4),
        CreationExtrasProducer(this, 3),
        ViewModelFactoryProducer(this)
    )

    /**
     * Gives ThemedFragment the same lazily created instance the fragment uses.
     */
    override fun createViewModel() = viewModel

    /**
     * Set in inflateView and cleared in onDestroyView, so it is null outside the view's lifetime;
     * the `!!` reads in onResume and onViewCreated rely on the view existing at those points.
     */
    var binding: PreConversationCompactBinding? = null

    /**
     * One listener per fragment, registered on the layout in each onViewCreated.
     */
    val listener = ResizeRootListener(this, 0)

    companion object {
        const val DEFAULT_POSITION = 0
    }

    /**
     * Inflates with a null root, so the layout params in the XML root are not applied until a
     * parent adds the view. Each sub-binding is built from views found under its own item view,
     * and a missing ID throws from requireChildView.
     */
    override fun inflateView(i: Int, inflater: LayoutInflater, group: ViewGroup?): View {
        val view = inflater.inflate(R.layout.landazo_core_preconversation_compact, null, false)
        // The inflated root must be a PreConversationLayout, or this cast throws.
        val layout = view as PreConversationLayout
        val itemBody = requireChildView<ViewFlipper>(view, R.id.landazo_core_item_body)

        val emptyItemView = requireChildView<View>(view, R.id.landazo_core_item_empty)
        // The icon and text IDs recur in several item views, so they are looked up under each item
        // view rather than the root to get the right instances.
        val emptyIcon = requireChildView<ImageView>(emptyItemView, R.id.landazo_core_icon)
        val emptyText = requireChildView<TextView>(emptyItemView, R.id.landazo_core_textview)
        val itemEmpty = IconTextBinding(emptyItemView as LinearLayout, emptyIcon, emptyText, 2)

        val endedItemView = requireChildView<View>(view, R.id.landazo_core_item_ended)
        val endedIcon = requireChildView<ImageView>(endedItemView, R.id.landazo_core_icon)
        val endedText = requireChildView<TextView>(endedItemView, R.id.landazo_core_textview)
        val itemEnded = IconTextBinding(endedItemView as LinearLayout, endedIcon, endedText, 3)

        val errorItemView = requireChildView<View>(view, R.id.landazo_core_item_error)
        val errorButton =
            requireChildView<Button>(errorItemView, R.id.landazo_core_item_pre_conversation_error_button)
        val errorImage =
            requireChildView<ImageView>(errorItemView, R.id.landazo_core_item_pre_conversation_error_image)
        val errorText =
            requireChildView<TextView>(errorItemView, R.id.landazo_core_item_pre_conversation_error_text)
        val itemError =
            ThreeViewBinding(errorItemView as ConstraintLayout, errorButton, errorImage, errorText, 3)

        val headerItemView = requireChildView<View>(view, R.id.landazo_core_item_header_compact)
        val arrow = requireChildView<ImageView>(headerItemView, R.id.landazo_core_arrow)
        val onlineUsers = requireChildView<OnlineViewingUsersCounterView>(
            headerItemView,
            R.id.landazo_core_online_viewing_users
        )
        val commentsCount = requireChildView<TextView>(headerItemView, R.id.landazo_core_text_comments_count)
        val title = requireChildView<TextView>(headerItemView, R.id.landazo_core_text_view)
        val itemHeader =
            HeaderBinding(headerItemView as ConstraintLayout, arrow, onlineUsers, commentsCount, title, 2)

        val imageItemView = requireChildView<View>(view, R.id.landazo_core_item_image)
        val imageIcon = requireChildView<ImageView>(imageItemView, R.id.landazo_core_icon)
        // The avatar is a nested TwoViewBinding; bindAvatar treats its leading view as the avatar
        // image and its trailing view as the online indicator.
        val imageAvatar =
            TwoViewBinding.bind(requireChildView<View>(imageItemView, R.id.landazo_core_layout_avatar))
        val imageText = requireChildView<TextView>(imageItemView, R.id.landazo_core_textview)
        val itemImage = ThreeViewBinding(imageItemView as LinearLayout, imageIcon, imageAvatar, imageText, 5)

        val textItemView = requireChildView<View>(view, R.id.landazo_core_item_text)
        val textAvatar =
            TwoViewBinding.bind(requireChildView<View>(textItemView, R.id.landazo_core_layout_avatar))
        val textText = requireChildView<TextView>(textItemView, R.id.landazo_core_textview)
        val itemText = TwoViewBinding(textItemView as LinearLayout, textAvatar, textText, 8)

        // The layout is passed for both the root and the preConversationLayout fields, so code
        // reading either field gets the same view.
        binding = PreConversationCompactBinding(
            layout,
            layout,
            itemBody,
            itemEmpty,
            itemEnded,
            itemError,
            itemHeader,
            itemImage,
            itemText,
            5
        )
        return layout
    }

    // Throws with the resource name of the first child view missing from the inflated layout.
    private fun <T : View> requireChildView(parent: View, id: Int): T =
        ViewBindings.findChildViewById<T>(parent, id)
            ?: throw NullPointerException(
                "Missing required view with ID: " + parent.resources.getResourceName(id)
            )

    /**
     * The component holder is initialized and this fragment injected before super.onAttach, so
     * injected members are already set when the base class's attach logic runs.
     */
    override fun onAttach(context: Context) {
        CoreComponentHolder.getInstance().initialize(context)
        CoreComponentHolder.getInstance().coreComponent?.inject(this)
        super.onAttach(context)
    }

    /**
     * Theme params come from the "conversation_options" bundle argument; with no arguments the
     * parser receives null.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setThemeParams(
            ConversationOptionsParser.fromBundle(arguments?.getBundle("conversation_options")).themeParams
        )
    }

    /**
     * Dropping the binding after the view is gone means the fragment no longer holds the destroyed
     * view hierarchy while it stays alive.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Paired with onResume, so the flag is true only between resume and pause.
     */
    override fun onPause() {
        super.onPause()
        viewModel.isScreenVisible = false
    }

    override fun onResume() {
        super.onResume()
        // The current screen and visibility are set before refresh, so the refresh runs with the
        // screen already marked visible.
        viewModel.currentScreen = Screen.PRE_CONVERSATION
        viewModel.isScreenVisible = true
        viewModel.refresh()
        // If the layout is expanded when the fragment resumes, the reading-time tracker is reset
        // and a new start time is stored.
        binding!!.let {
            if ((it.preConversationLayout as PreConversationLayout).isExpanded) {
                val reporter = viewModel.readingTimeTracker
                reporter.reset()
                // The tracker's preferences must be a PreferencesProvider for the cast to work;
                // the wall-clock time in milliseconds is saved under
                // START_CONVERSATION_READING_TIME.
                val currentTimeMillis = System.currentTimeMillis()
                (reporter.preferences as PreferencesProvider).putLong(
                    PreferenceKey.START_CONVERSATION_READING_TIME,
                    currentTimeMillis,
                    true
                )
            }
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Not null here, because inflateView has just assigned it.
        val binding = binding!!
        val header = binding.itemHeader as HeaderBinding
        val onlineUsers = header.onlineViewingUsersView as OnlineViewingUsersCounterView
        val heightReporter = viewModel.heightReporter
        val layout = binding.preConversationLayout as PreConversationLayout
        // A null reporter leaves whatever reporter the layout already has.
        if (heightReporter != null) {
            layout.heightReporter = heightReporter
        }
        // Reuses the single listener field created with the fragment.
        layout.setOnResizeRootListener(listener)
        onlineUsers.bindViewModel(viewModel.onlineViewingUsersViewModel)
        val context = (binding.root as PreConversationLayout).context
        val commentTextFormatter = CommentTextFormatter(context)
        // Every observer gets the same binding, so all of them write into the one view hierarchy
        // built in inflateView.
        observeLiveData(viewModel.userLiveData, IndexedCallback(25, binding, context))
        observeLiveData(viewModel.headerLiveData, HeaderObserver(binding, 21))
        observeLiveData(viewModel.commentsLiveData, ObserverAdapter(this, binding, commentTextFormatter, 5))
        observeLiveData(viewModel.conversationStatusLiveData, LiveDataObserver(this, binding, 0))
        observeLiveData(viewModel.loadStatusLiveData, LiveDataObserver(this, binding, 1))
        // The options are applied after all observers are registered, using the same argument
        // bundle that onCreate read for the theme.
        viewModel.applyConversationOptions(
            ConversationOptionsParser.fromBundle(arguments?.getBundle("conversation_options"))
        )
        // The view opens on the empty page until a show method selects another one.
        showEmptyState(binding)
    }

    /**
     * Flips to page 1, hides the comment count and arrow, shows the online counter, and binds the
     * title and ended text with the current themeApplied value.
     */
    fun showEndedState(binding: PreConversationCompactBinding) {
        val header = binding.itemHeader as HeaderBinding
        val title = header.titleView as TextView
        val textComments = header.commentsCountView as TextView
        val onlineUsers = header.onlineViewingUsersView as OnlineViewingUsersCounterView
        val arrow = header.arrowView as ImageView
        textComments.visibility = View.GONE
        onlineUsers.visibility = View.VISIBLE
        arrow.visibility = View.GONE
        viewModel.bindHeaderTitle(title, themeApplied)

        val body = binding.itemBody as ViewFlipper
        body.displayedChild = 1

        val content = binding.itemEnded as IconTextBinding
        viewModel.bindEndedText(content.textView, themeApplied)
    }

    /**
     * The image in the leading view gets the comment user's image ID, which may be null when the
     * comment has no user.
     */
    fun bindAvatar(avatarBinding: TwoViewBinding, comment: Comment) {
        val online = avatarBinding.trailingView as ImageView
        val context = online.context!!
        val imageId = comment.commentUser?.imageId
        val avatar = avatarBinding.leadingView as ImageView
        ImageUtils.loadAvatar(context, imageId, avatar)

        // With no signed-in user no comment counts as the signed-in user's.
        val profileId = viewModel.userLiveData.value?.id
        // Example: an offline comment user whose ID matches the signed-in user's ID still gets the
        // indicator, and an online user gets it even when no one is signed in.
        val isProfileUser =
            comment.commentUser?.online == true || (profileId != null && profileId == comment.commentUser?.id)
        // The indicator shows for online users and the signed-in user, unless the view model hides it.
        online.visibility =
            if (isProfileUser && !viewModel.isOnlineIndicatorHidden()) View.VISIBLE else View.GONE
    }

    /**
     * Flips to page 0 and hides the comment count. It also sets a click listener on the whole
     * layout, which replaces any listener left by an earlier comment.
     */
    fun showEmptyState(binding: PreConversationCompactBinding) {
        val header = binding.itemHeader as HeaderBinding
        val textComments = header.commentsCountView as TextView
        textComments.visibility = View.GONE

        val body = binding.itemBody as ViewFlipper
        body.displayedChild = 0
        (binding.preConversationLayout as PreConversationLayout).setOnClickListener(ViewClickListener(this, 1))

        viewModel.bindEmptyText((binding.itemEmpty as IconTextBinding).textView, themeApplied)
    }

    /**
     * Examples: content [TEXT "hi"] shows "hi" on the text page; [IMAGE with empty caption, TEXT
     * "hi"] shows the image page captioned "hi"; [TEXT ""] shows the image page with a null image
     * ID and no click listener.
     */
    fun showComment(binding: PreConversationCompactBinding, comment: Comment) {
        // An image comment shows on the image page with its caption; otherwise the text shows.
        val imageContent = comment.content.firstOrNull { it.type == ContentType.IMAGE }
        val textContent = comment.content.firstOrNull { it.type == ContentType.TEXT }
        val text = if (imageContent == null) textContent?.text else null
        if (text?.isNotEmpty() == true) {
            showCommentText(binding, comment, text)
        } else {
            // Image path, reached for an image or when there is no text.
            val imageBody = binding.itemBody as ViewFlipper
            imageBody.displayedChild = 3

            val imageItem = binding.itemImage as ThreeViewBinding
            val imageUser = imageItem.middleView as TwoViewBinding
            bindAvatar(imageUser, comment)

            val preConversationLayout = binding.preConversationLayout as PreConversationLayout
            val imageId = comment.content.firstOrNull { it.type == ContentType.IMAGE }?.imageId
            ImageUtils.loadAvatar(preConversationLayout.context, imageId, imageItem.leadingView as ImageView)
            // The caption is the image's own text unless it is null or empty; then it falls back
            // to the first text content's text, which may also be null.
            imageItem.root.findViewById<TextView>(R.id.landazo_core_textview).text = imageContent?.text?.ifEmpty { null } ?: textContent?.text
            // A null or empty image ID leaves the layout with no click listener; otherwise
            // CommentClickListener gets this comment.
            if (imageId.isNullOrEmpty()) {
                preConversationLayout.setOnClickListener(null)
            } else {
                preConversationLayout.setOnClickListener(
                    CommentClickListener(this, comment, 2)
                )
            }
        }
    }

    /**
     * showCommentText switches the page and binds the avatar again, so the result equals calling
     * showCommentText with the first TEXT content's text.
     */
    fun showTextComment(binding: PreConversationCompactBinding, comment: Comment) {
        val body = binding.itemBody as ViewFlipper
        body.displayedChild = 2

        val textItem = binding.itemText as TwoViewBinding
        val textUser = textItem.leadingView as TwoViewBinding
        bindAvatar(textUser, comment)

        val text = comment.content.firstOrNull { it.type == ContentType.TEXT }?.text
        showCommentText(binding, comment, text)
    }

    /**
     * Null or empty text hides the text view and clears the click listener. Otherwise the text is
     * shown and the layout's click opens this comment through CommentClickListener, replacing any
     * listener from the previous comment.
     */
    fun showCommentText(binding: PreConversationCompactBinding, comment: Comment, text: String?) {
        val textBody = binding.itemBody as ViewFlipper
        textBody.displayedChild = 2

        val textItem = binding.itemText as TwoViewBinding
        val textUser = textItem.leadingView as TwoViewBinding
        bindAvatar(textUser, comment)

        val textText = textItem.trailingView as TextView
        val hideText = text.isNullOrEmpty()

        val preConversationLayout = binding.preConversationLayout as PreConversationLayout
        if (hideText) {
            textText.visibility = View.GONE
            preConversationLayout.setOnClickListener(null)
        } else {
            textText.visibility = View.VISIBLE
            textText.text = text
            preConversationLayout.setOnClickListener(
                CommentClickListener(
                    this,
                    comment,
                    0
                )
            )
        }
    }
}
