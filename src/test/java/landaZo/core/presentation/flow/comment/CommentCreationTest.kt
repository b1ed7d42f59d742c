/*
 * Drives comment writing end to end against a stub CommentsServer. Each case starts the SDK on
 * that server through withServer. It opens the full-screen creation activity or the floating
 * writer fragment, types and sends, then checks two things: the comment handed back to the
 * conversation, and what the server stored. The main looper is idled after each UI action so
 * posted work runs before the next step.
 */
package landaZo.core.presentation.flow.comment

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import kotlinx.coroutines.runBlocking
import landaZo.core.LandaZoSdkManager
import landaZo.core.data.remote.LandaZoApi
import landaZo.core.data.remote.model.CreateCommentInfo
import landaZo.core.data.remote.model.EditCommentInfo
import landaZo.core.data.remote.model.OWConversationSortOption
import landaZo.core.data.remote.model.ReplyCommentInfo
import landaZo.core.domain.appenum.UserActionEventType
import landaZo.core.domain.model.Comment
import landaZo.core.presentation.flow.comment.floating.FloatingCommentCreationFragment
import landaZo.core.presentation.flow.conversation.ConversationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import repository.CommentRequest
import repository.ConversationRepositoryImpl
import sdk.SdkConfig
import stubs.CommentsServer
import testing.waitFor
import viewmodel.SharedConversationViewModel
import xo.ConversationOptionsParser

@RunWith(RobolectricTestRunner::class)
class CommentCreationTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Set anew by withServer for each case. It is only valid inside that block.
     */
    private lateinit var server: CommentsServer
    /**
     * Built on each read from the current sdkConfig, so it must only be used after withServer has
     * called init.
     */
    private val repository get() = ConversationRepositoryImpl(LandaZoApi(LandaZoSdkManager.sdkConfig!!))

    /**
     * Runs the tasks queued on the paused Robolectric main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The server is closed by use when the case returns or throws. init points the SDK at its URL
     * before the test body runs.
     */
    private fun withServer(test: () -> Unit) = CommentsServer().use { server = it; LandaZoSdkManager.init(context, it.url); test() }

    /**
     * Every case works on the post "rain". The create and reply infos are optional and depend on
     * the action.
     */
    private fun open(action: UserActionEventType, create: CreateCommentInfo? = null, reply: ReplyCommentInfo? = null) =
        Robolectric.buildActivity(
            CommentCreationActivity::class.java,
            ConversationOptionsParser.createCommentCreationIntent(context, "rain", action, create, reply),
        ).setup().get()

    /**
     * Idling after setText lets listeners that post work, such as typing reports, run before the
     * next step.
     */
    private fun View.type(text: String) = findViewById<EditText>(R.id.landazo_core_comment_creation_input).setText(text).also { idle() }
    private fun View.send() = findViewById<View>(R.id.landazo_core_comment_creation_send).performClick().also { idle() }
    private fun FragmentActivity.root() = findViewById<View>(android.R.id.content)

    /** The comment the activity hands to the conversation, after checking that intent. */
    private fun FragmentActivity.conversationComment(action: UserActionEventType): Comment {
        waitFor { isFinishing }
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(ConversationActivity::class.java.name, intent.component!!.className)
        // CLEAR_TOP together with SINGLE_TOP returns to an existing ConversationActivity instead
        // of stacking a new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.flags)
        assertEquals("rain", intent.getStringExtra("post_id"))
        assertEquals(action, intent.getSerializableExtra("userActionType"))
        return intent.getParcelableExtra("comment")!!
    }

    @Test
    fun aWrittenCommentWithALabelReachesTheServerAndTheConversation() = withServer {
        val activity = open(UserActionEventType.ADD_COMMENT, CreateCommentInfo("Rain today", "https://news/rain"))
        // Labels appear only after they load, so this waits for the "question" chip before
        // clicking it.
        waitFor { activity.root().findViewWithTag<View>("question") != null }
        activity.root().findViewWithTag<View>("question").performClick()
        activity.root().type("Will it stop?")
        // A second user, "bob", reads real-time data, so typing is seen from outside the writer's
        // own session.
        val other = ConversationRepositoryImpl(LandaZoApi(SdkConfig(server.url, "bob")))
        // Typing into the field must raise the post's typing count on the server to 1.
        waitFor { runBlocking { other.getRealTime("rain", 0).typing } == 1 }
        activity.root().send()
        val sent = activity.conversationComment(UserActionEventType.ACTION_CREATE_COMMENT)
        // The server must hold exactly the comment handed to the conversation and no other.
        assertEquals(listOf(sent), runBlocking { repository.getComments("rain", OWConversationSortOption.NEWEST) }.comments)
        assertEquals("Will it stop?" to listOf("question"), sent.text to sent.labels)
        assertEquals(LandaZoSdkManager.sdkConfig!!.userId, sent.commentUser!!.id)
        // After sending, the writer's typing report must drop back to 0.
        waitFor { runBlocking { other.getRealTime("rain", 0).typing } == 0 }
    }

    @Test
    fun aReplyCarriesItsParentAndRepliedToIds() = withServer {
        // Builds a top comment and a reply to it, then replies to that reply.
        val parent = runBlocking { repository.createComment("rain", CommentRequest("top")) }
        val answered = runBlocking { repository.createComment("rain", CommentRequest("first reply", parentId = parent.id)) }
        val activity = open(UserActionEventType.REPLY_COMMENT, reply = ReplyCommentInfo(answered.id, parent.id, "ann"))
        activity.root().type("Agreed")
        activity.root().send()
        val sent = activity.conversationComment(UserActionEventType.ACTION_REPLY_COMMENT)
        // parentId stays the top comment, while repliedToId is the reply that was answered.
        assertEquals(parent.id to answered.id, sent.parentId to sent.repliedToId)
        // The thread lists the top comment first, then its replies in the order they were written.
        assertEquals(listOf("top", "first reply", "Agreed"), runBlocking { repository.getThread("rain", parent.id) }.comments.map { it.text })
    }

    @Test
    fun blankTextSendsNothing() = withServer {
        val activity = open(UserActionEventType.ADD_COMMENT)
        // Whitespace-only text counts as blank.
        activity.root().type("   ")
        assertFalse(activity.findViewById<View>(R.id.landazo_core_comment_creation_send).isEnabled)
        // Clicks anyway, to show that a disabled send button sends nothing.
        activity.root().send()
        // Gives any request that a click might have started time to reach the server before the
        // count is checked.
        Thread.sleep(200)
        idle()
        assertFalse(activity.isFinishing)
        assertEquals(0, runBlocking { repository.getComments("rain", OWConversationSortOption.NEWEST) }.totalCount)
    }

    @Test
    fun theFloatingWriterEditsAndHandsTheCommentToTheConversationsViewModel() = withServer {
        // An existing comment with a typo and the "opinion" label, to be edited.
        val old = runBlocking { repository.createComment("rain", CommentRequest("Its raning", listOf("opinion"))) }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The floating writer opens in edit mode from "edit comment info", and is put on the back
        // stack so that sending can pop it.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, FloatingCommentCreationFragment().apply {
            arguments = Bundle().apply { putString("post id", "rain"); putParcelable("edit comment info", EditCommentInfo(old.id, old.text, old.labels)) }
        }).addToBackStack(null).commit()
        idle()
        val input = activity.findViewById<EditText>(R.id.landazo_core_comment_creation_input)
        assertEquals("Its raning", input.text.toString())
        // The comment's existing label must come up pre-selected, which happens only after labels
        // load.
        waitFor { activity.root().findViewWithTag<View>("opinion")?.isSelected == true }
        activity.root().type("It's raining")
        activity.root().send()
        // Scoped to the activity, so this is the same instance the floating writer posts its
        // result to.
        val shared = ViewModelProvider(activity)[SharedConversationViewModel::class.java]
        waitFor { shared.applyComment.value != null }
        idle()
        // The edited comment carries the new text and edited = true.
        assertEquals("It's raining" to true, shared.applyComment.value!!.text to shared.applyComment.value!!.edited)
        assertEquals(shared.applyComment.value, runBlocking { repository.getThread("rain", old.id) }.comments.single())
        // After sending, the writer has removed itself from the content container.
        assertNull(activity.supportFragmentManager.findFragmentById(android.R.id.content))
    }
}
