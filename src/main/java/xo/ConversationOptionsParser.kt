/*
 * Holds the extra and argument keys every screen is opened with, so readers of these intents and
 * fragments must use the same strings. Every intent and fragment carries the options as a Bundle
 * under "conversation_options". The comment-creation intent also nests the theme inside that
 * Bundle under "theme", not as a separate extra.
 */
package xo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import events.OriginComponent
import gq.ConfigStore
import hq.ThemeParams
import landaZo.core.data.remote.model.CreateCommentInfo
import landaZo.core.data.remote.model.EditCommentInfo
import landaZo.core.data.remote.model.ReplyCommentInfo
import landaZo.core.domain.appenum.UserActionEventType
import landaZo.core.domain.model.Comment
import landaZo.core.presentation.flow.comment.CommentCreationActivity
import landaZo.core.presentation.flow.conversation.ConversationContainerFragment
import landaZo.core.presentation.flow.reportreasons.ReportReasonsActivity
import landaZo.core.presentation.flow.settings.SettingsActivity
import source.EntryPointSource

/** Reads the conversation options from a Bundle, and builds the intents and fragments of the screens. */
object ConversationOptionsParser {
    /** Options from a Bundle that ConfigStore.toBundle wrote; no Bundle gives the defaults. */
    @JvmStatic
    fun fromBundle(bundle: Bundle?): ConfigStore = if (bundle == null) ConfigStore() else ConfigStore.read(bundle)

    /**
     * Gives the same result as fromBundle.
     */
    @JvmStatic
    fun parse(bundle: Bundle?) = fromBundle(bundle)

    /** The intent of the settings screen, opened from the conversation's settings icon. */
    @JvmStatic
    fun createSettingsIntent(context: Context, options: ConfigStore) =
        Intent(context, SettingsActivity::class.java).putExtra("conversation_options", options.toBundle())

    /**
     * Passes the arguments straight to ReportReasonsActivity.newIntent. parentId is non-null, so
     * callers pass an empty string when there is no parent.
     */
    @JvmStatic
    fun createReportReasonsIntent(context: Context?, postId: String, messageId: String, parentId: String, options: ConfigStore) =
        ReportReasonsActivity.newIntent(context, postId, messageId, parentId, options)

    /**
     * The intent of the comment-creation screen: a new comment, a reply (replyCommentInfo) or an
     * edit (editCommentInfo) of the post, in the options with the given theme.
     */
    @JvmStatic
    fun createCommentCreationIntent(
        context: Context,
        postId: String,
        userActionEventType: UserActionEventType,
        createCommentInfo: CreateCommentInfo? = null,
        replyCommentInfo: ReplyCommentInfo? = null,
        editCommentInfo: EditCommentInfo? = null,
        isFromFullConversation: Boolean = false,
        isThread: Boolean = false,
        themeParams: ThemeParams = ThemeParams.DEFAULT,
        conversationOptions: ConfigStore = ConfigStore(),
        entryPointSource: EntryPointSource = EntryPointSource.FRAGMENT,
        originComponent: OriginComponent = OriginComponent.INTENT,
    ): Intent = Intent(context, CommentCreationActivity::class.java)
        .putExtra("post_id", postId)
        .putExtra("userActionType", userActionEventType)
        .putExtra("create comment info", createCommentInfo)
        .putExtra("reply comment info", replyCommentInfo)
        .putExtra("edit comment info", editCommentInfo)
        .putExtra("is_animate", isFromFullConversation)
        .putExtra("is_thread", isThread)
        .putExtra("conversation_options", conversationOptions.toBundle().apply { putBundle("theme", themeParams.toBundle()) })
        .putExtra("entry_point_source", entryPointSource)
        .putExtra("origin_component", originComponent)

    /**
     * This positional form maps isAnimate to isFromFullConversation and always leaves
     * entryPointSource as FRAGMENT.
     */
    @JvmStatic
    fun newCommentCreationIntent(
        context: Context, postId: String, userAction: UserActionEventType, createCommentInfo: CreateCommentInfo?,
        replyCommentInfo: ReplyCommentInfo?, editCommentInfo: EditCommentInfo?, isAnimate: Boolean, isThread: Boolean,
        themeParams: ThemeParams, options: ConfigStore, originComponent: OriginComponent,
    ) = createCommentCreationIntent(
        context, postId, userAction, createCommentInfo, replyCommentInfo, editCommentInfo, isAnimate, isThread, themeParams, options,
        originComponent = originComponent,
    )

    /** The full conversation of a post, with the arguments its fragments read: the start-up action, a linked comment, a thread to open. */
    @JvmStatic
    fun newContainerFragment(
        postId: String, totalMessageCount: Int?, comment: Comment?, userAction: UserActionEventType?, options: ConfigStore,
        isOpenedByPublisher: Boolean = false, openCreateComment: Boolean = false, openCommentThread: Boolean = false,
        threadCommentId: String? = null, originComponent: OriginComponent = OriginComponent.INTENT,
    ) = ConversationContainerFragment().apply {
        // The post key here is "post id", not the creation intent's "post_id". total_message_count
        // is written only when it is non-null, so readers can tell a missing count from zero.
        arguments = bundleOf(
            "post id" to postId, "conversation_options" to options.toBundle(), "comment" to comment, "userActionType" to userAction,
            "conv_fragment_opened_by_publisher" to isOpenedByPublisher, "open_create_comment" to openCreateComment,
            "open_comment_thread" to openCommentThread, "thread_comment_id" to threadCommentId, "origin_component" to originComponent,
        ).apply { totalMessageCount?.let { putInt("total_message_count", it) } }
    }
}
