/*
 * Runs the Beta-styled conversation against a stub CommentsServer. It covers the sort start-up
 * action, the read-only state, a reply returning from creation, retrying after a failed first
 * load, and the floating writer. Each case calls init with the server URL before opening the
 * conversation through the testing helpers. Data written with write or readerRepository is already
 * on the server when the activity loads.
 */
package landaZo.core.presentation.flow.conversation

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.view.isVisible
import com.doapps.android.mln.app.R
import gq.ConfigStore
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import landaZo.core.LandaZoSdkManager
import landaZo.core.domain.appenum.UserActionEventType
import landaZo.core.presentation.flow.comment.CommentCreationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import repository.CommentRequest
import stubs.CommentsServer
import style.BetaStyle
import testing.commentTexts
import testing.conversation
import testing.readerRepository
import testing.waitFor
import testing.write

@RunWith(RobolectricTestRunner::class)
class ConversationBetaFragmentTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    @Config(qualifiers = "h1000dp")
    fun theBetaListShowsTheCommentsAndTheNewestSortStartUpActionOrdersThemNewestFirst() = CommentsServer().use { server ->
        LandaZoSdkManager.init(context, server.url)
        // write stores the comments in the given order, so first() is the oldest, "first".
        val first = write("rain", "first", "second", "third").first()
        // Gives "first" a reply, so an order by anything other than newest would differ.
        // NEWEST_SORT must still put it last.
        runBlocking { readerRepository().createComment("rain", CommentRequest("a reply puts the first best", parentId = first.id, repliedToId = first.id)) }
        val activity = conversation("rain", ConfigStore(style = BetaStyle), "userActionType" to UserActionEventType.NEWEST_SORT).get()
        waitFor { commentTexts(activity.findViewById(R.id.landazo_core_list)) == listOf("third", "second", "first") }
        assertTrue(activity.findViewById<View>(R.id.landazo_core_login_prompt_view).isVisible)
    }

    @Test
    fun aReadOnlyPostShowsTheDisclaimer() = CommentsServer().use { server ->
        LandaZoSdkManager.init(context, server.url)
        // Marks the post read-only on the server before the conversation loads.
        server.setReadOnly("rain")
        val activity = conversation("rain", ConfigStore(style = BetaStyle)).get()
        waitFor { activity.findViewById<View>(R.id.landazo_core_read_only_disclaimer).isVisible }
        waitFor { activity.findViewById<View>(R.id.clEmptyEndedConversation).isVisible }
        // A read-only post hides the add-comment bar.
        assertFalse(activity.findViewById<View>(R.id.landazo_core_layout_add_comment).isVisible)
    }

    @Test
    fun aReplyFromCreationLeavesTheRowsAndShowsOnItsParentsCount() = CommentsServer().use { server ->
        LandaZoSdkManager.init(context, server.url)
        // last() is "second", the newer comment, which the list shows in row 0.
        val parent = write("rain", "first", "second").last()
        val controller = conversation("rain", ConfigStore(style = BetaStyle))
        val list = controller.get().findViewById<RecyclerView>(R.id.landazo_core_list)
        waitFor { commentTexts(list) == listOf("second", "first") }
        val reply = runBlocking { readerRepository().createComment("rain", CommentRequest("a reply", parentId = parent.id, repliedToId = parent.id)) }
        // Acts like creation returning a reply: the same activity gets ACTION_REPLY_COMMENT with
        // the reply as "comment".
        controller.newIntent(LandaZoSdkManager.newConversationIntent(context, "rain", null)
            .putExtra("userActionType", UserActionEventType.ACTION_REPLY_COMMENT).putExtra("comment", reply))
        waitFor { list.getChildAt(0).findViewById<TextView>(R.id.landazo_core_comment_replies).text == "1 reply" }
        // The reply must not become a row of its own; it only raises its parent's count.
        assertEquals(listOf("second", "first"), commentTexts(list))
        // The total counts the reply as well, 2 + 1 = 3.
        assertEquals("3 comments", controller.get().findViewById<TextView>(R.id.landazo_core_comments_count).text)
    }

    @Test
    fun retryAfterAFailedStartLoadsTheReadOnlyPost() {
        // Takes a free port and closes it at once, so nothing listens there and the first load
        // fails.
        val port = ServerSocket(0).use { it.localPort }
        LandaZoSdkManager.init(context, "http://127.0.0.1:$port/")
        val activity = conversation("rain", ConfigStore(style = BetaStyle)).get()
        val error = activity.findViewById<View>(R.id.clConversationError)
        waitFor { error.isVisible }
        // Starting the server on that same port lets the retry reach it.
        CommentsServer(port).use { server ->
            server.setReadOnly("rain")
            error.findViewById<View>(R.id.btnRetry).performClick()
            waitFor { activity.findViewById<View>(R.id.landazo_core_read_only_disclaimer).isVisible }
            assertFalse(activity.findViewById<View>(R.id.landazo_core_layout_add_comment).isVisible)
        }
    }

    @Test
    fun writingOpensTheFloatingWriterOverTheListAndBackClosesItFirst() = CommentsServer().use { server ->
        LandaZoSdkManager.init(context, server.url)
        val activity = conversation("rain", ConfigStore(style = BetaStyle)).get()
        val writer = { activity.findViewById<View>(R.id.landazo_core_comment_creation_input) }
        // Clicks "write a comment" and waits until the floating writer's input exists.
        val write = { activity.findViewById<View>(R.id.landazo_core_text_write_comment).performClick().also { waitFor { writer() != null } } }
        write()
        // Back closes the writer first and leaves the conversation open.
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { writer() == null }
        assertFalse(activity.isFinishing)

        write()
        // Going full screen removes the floating writer and starts CommentCreationActivity
        // instead.
        activity.findViewById<View>(R.id.landazo_core_comment_creation_full_screen).performClick()
        waitFor { writer() == null }
        assertEquals(CommentCreationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
