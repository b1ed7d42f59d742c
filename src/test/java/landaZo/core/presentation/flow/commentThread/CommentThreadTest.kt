/*
 * Opens CommentThreadActivity for a root comment and checks the thread in both thread styles: the
 * Classic style with CommentThreadFragment and the Beta style with CommentThreadBetaFragment.
 * Comments are written to a stub server through the repository first. Replying from a row starts
 * CommentCreationActivity with the right ids, and a sent reply routes back to the same thread
 * activity through newIntent. An unknown comment id shows the error view.
 */
package landaZo.core.presentation.flow.commentThread

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import aq.BetaThreadStyle
import aq.ClassicThreadStyle
import aq.ThreadStyle
import com.doapps.android.mln.app.R
import gq.ConfigStore
import kotlinx.coroutines.runBlocking
import landaZo.core.LandaZoSdkManager
import landaZo.core.data.remote.LandaZoApi
import landaZo.core.data.remote.model.ReplyCommentInfo
import landaZo.core.presentation.flow.comment.CommentCreationActivity
import landaZo.core.presentation.flow.commentThread.beta.CommentThreadBetaFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import repository.CommentRequest
import repository.ConversationRepositoryImpl
import stubs.CommentsServer
import testing.commentTexts
import testing.waitFor
import xo.ConversationOptionsParser

@RunWith(RobolectricTestRunner::class)
class CommentThreadTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Returns the controller rather than the activity, so a case can later deliver newIntent to
     * the same instance.
     */
    private fun open(commentId: String, style: ThreadStyle) = Robolectric.buildActivity(
        CommentThreadActivity::class.java, CommentThreadActivity.newIntent(context, commentId, "rain", 0, ConfigStore(threadStyle = style)),
    ).setup()

    @Test
    fun aCommentWithTwoRepliesShowsAllThreeInBothStylesAndAReplyOpensCreationWithItsParent() = CommentsServer().use { server ->
        LandaZoSdkManager.init(context, server.url)
        val comments = ConversationRepositoryImpl(LandaZoApi(LandaZoSdkManager.sdkConfig!!))
        val root = runBlocking { comments.createComment("rain", CommentRequest("wet")) }
        // Both replies have the root as parent and as replied-to comment.
        val replies = runBlocking { listOf("so wet", "very").map { comments.createComment("rain", CommentRequest(it, parentId = root.id, repliedToId = root.id)) } }
        // Each style must pick its own fragment class, and the rest of the loop body runs once per
        // style on the same server data.
        for ((style, type) in listOf(ClassicThreadStyle to CommentThreadFragment::class, BetaThreadStyle to CommentThreadBetaFragment::class)) {
            val activity = open(root.id, style).get()
            val fragment = activity.supportFragmentManager.findFragmentById(R.id.thread_fragment_container)!!
            assertEquals(type, fragment::class)
            assertEquals("Replies", activity.findViewById<TextView>(R.id.toolbarTitle).text)
            val list = fragment.requireView().findViewById<RecyclerView>(R.id.commentsList)
            // Re-reads the visible rows on each call, since rows bind asynchronously.
            val texts = { (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.landazo_core_comment_text).text.toString() } }
            waitFor { texts() == listOf("wet", "so wet", "very") }
            // Only the root row shows the replies count, here 2.
            assertEquals("2 replies", list.getChildAt(0).findViewById<TextView>(R.id.landazo_core_comment_replies).text)

            // Row 2 is the reply "very". Replying to it keeps the root as parent, while replyToId
            // points at that reply.
            list.getChildAt(2).findViewById<View>(R.id.landazo_core_comment_reply).performClick()
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(CommentCreationActivity::class.java.name, started.component!!.className)
            val reply = started.getParcelableExtra<ReplyCommentInfo>("reply comment info")!!
            assertEquals(listOf(replies[1].id, root.id), listOf(reply.replyToId, reply.parentId))
            // is_thread tells the creation activity that it was started from a thread.
            assertTrue(started.getBooleanExtra("is_thread", false))
        }
    }

    @Test
    @Config(qualifiers = "h1000dp")
    fun aReplySentFromTheThreadReturnsToTheThreadWhichShowsIt() = CommentsServer().use { server ->
        LandaZoSdkManager.init(context, server.url)
        val comments = ConversationRepositoryImpl(LandaZoApi(LandaZoSdkManager.sdkConfig!!))
        val root = runBlocking { comments.createComment("rain", CommentRequest("wet")) }
        runBlocking { comments.createComment("rain", CommentRequest("so wet", parentId = root.id, repliedToId = root.id)) }
        // Grows with each style's reply, since the server keeps earlier replies across loop
        // passes.
        val expected = mutableListOf("wet", "so wet")
        for (style in listOf(ClassicThreadStyle, BetaThreadStyle)) {
            val thread = open(root.id, style)
            val list = thread.get().findViewById<RecyclerView>(R.id.commentsList)
            waitFor { commentTexts(list) == expected }
            list.getChildAt(1).findViewById<View>(R.id.landazo_core_comment_reply).performClick()
            // The creation activity is built from the intent the thread started, so it gets
            // exactly the extras the thread passed.
            val creation = Robolectric.buildActivity(CommentCreationActivity::class.java, shadowOf(thread.get()).nextStartedActivity).setup().get()
            creation.findViewById<EditText>(R.id.landazo_core_comment_creation_input).setText("agreed in $style")
            creation.findViewById<View>(R.id.landazo_core_comment_creation_send).performClick()
            waitFor { creation.isFinishing }
            // After sending from a thread, creation returns to CommentThreadActivity instead of
            // the conversation.
            val back = shadowOf(creation).nextStartedActivity
            assertEquals(CommentThreadActivity::class.java.name, back.component!!.className)
            // Delivers that intent to the existing thread, whose list must then show the new
            // reply.
            thread.newIntent(back)
            expected += "agreed in $style"
            waitFor { commentTexts(list) == expected }
        }
    }

    @Test
    fun anUnknownCommentShowsTheErrorState() = CommentsServer().use { server ->
        LandaZoSdkManager.init(context, server.url)
        // "nothing" was never written, so the server has no such comment.
        val fragment = open("nothing", BetaThreadStyle).get().supportFragmentManager.findFragmentById(R.id.thread_fragment_container)!!
        val error = fragment.requireView().findViewById<View>(R.id.landazo_core_thread_error)
        waitFor { error.visibility == View.VISIBLE }
        // The error state leaves the list with no rows.
        assertEquals(0, fragment.requireView().findViewById<RecyclerView>(R.id.commentsList).childCount)
    }
}
