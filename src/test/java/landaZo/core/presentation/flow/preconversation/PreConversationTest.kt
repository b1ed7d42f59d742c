/*
 * Checks the pre-conversation widget fragment across its styles against a local CommentsServer.
 * Comments are seeded as the reader with write or as other users with writeAs, and the fragment is
 * hosted in a plain AppCompatActivity. The tests then poll with waitFor until the expected texts
 * appear. They cover opening the full conversation, refreshing after a stop, the new-comments bar
 * driven by polling, recreation from the back stack, the empty state, and an error followed by a
 * retry.
 */
package landaZo.core.presentation.flow.preconversation

import android.os.Looper
import android.view.View
import android.widget.ViewFlipper
import androidx.core.view.isVisible
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import com.landazo.reactnative.HeightReporter
import gq.ConfigStore
import gq.PreConversationStyle
import java.net.URI
import java.time.Duration
import kotlinx.coroutines.runBlocking
import landaZo.core.LandaZoSdkManager
import landaZo.core.data.remote.LandaZoApi
import landaZo.core.domain.appenum.UserActionEventType
import landaZo.core.presentation.base.CommentsViewModel
import landaZo.core.presentation.base.ListState
import landaZo.core.presentation.flow.conversation.ConversationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
import testing.host
import testing.texts
import testing.waitFor
import testing.write

@RunWith(RobolectricTestRunner::class)
class PreConversationTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, so each use reads the instance produced by the current test's init rather
     * than one captured when the class was built.
     */
    private val manager get() = LandaZoSdkManager.instance.value

    /**
     * When heights is given, it collects every height reported through a HeightReporter with id 7;
     * when it is null, no reporter is passed at all.
     */
    private fun widget(style: PreConversationStyle, postId: String = "rain", heights: MutableList<Int>? = null) = host(
        manager.getPreConversationFragment(postId, ConfigStore(preConversationStyle = style), heights?.let { HeightReporter(7) { _, height -> it += height } }),
    )

    @Test
    fun eachStyleShowsTheCountAndTheLatestCommentAndOpensTheConversation() = CommentsServer().use { server ->
        LandaZoSdkManager.init(context, server.url)
        // Two comments are written oldest first, so "latest" is the newest and the count reads "2
        // comments".
        write("rain", "first", "latest")
        for (style in PreConversationStyle.entries) {
            val heights = mutableListOf<Int>()
            val fragment = widget(style, heights = heights)
            val view = fragment.requireView()
            waitFor { "latest" in texts(view) && "2 comments" in texts(view) }
            // The style name serves as the assertion message, so a failure names the style that
            // never reported a height.
            assertTrue(style.name, heights.isNotEmpty())

            (view.findViewById<View>(R.id.landazo_core_button_show_comments)?.takeIf { it.isVisible } ?: view).performClick()
            val started = shadowOf(fragment.requireActivity()).nextStartedActivity
            assertEquals(ConversationActivity::class.java.name, started.component!!.className)
            assertEquals("rain", started.getStringExtra("post_id"))
        }
    }

    /**
     * Posts as another user through that user's own SdkConfig, so the reader's widget sees a
     * comment that is not the reader's own.
     */
    private fun CommentsServer.writeAs(user: String, text: String) =
        runBlocking { ConversationRepositoryImpl(LandaZoApi(SdkConfig(url, user))).createComment("rain", CommentRequest(text)) }

    @Test
    fun aCommentWrittenWhileRegularIsStoppedShowsWhenItResumes() = CommentsServer().use { server ->
        LandaZoSdkManager.init(context, server.url)
        write("rain", "first")
        // The activity is hosted by hand rather than with host so the test keeps the controller
        // and can drive pause, stop, start and resume.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val regular = manager.getPreConversationFragment("rain", ConfigStore(preConversationStyle = PreConversationStyle.REGULAR), null)
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, regular).commitNow()
        val view = regular.requireView()
        waitFor { "first" in texts(view) }
        // The comment is written while the activity is stopped; on resume the widget must show it
        // and raise the count to two.
        host.pause().stop()
        server.writeAs("maya", "See you next year")
        host.start().resume()
        waitFor { "See you next year" in texts(view) && "2 comments" in texts(view) }
    }

    @Test
    fun theNewCommentsBarOpensTheConversationNewestFirst() = CommentsServer().use { server ->
        LandaZoSdkManager.init(context, server.url)
        write("rain", "first")
        for (style in listOf(PreConversationStyle.REGULAR, PreConversationStyle.MODE)) {
            val fragment = widget(style)
            val view = fragment.requireView()
            waitFor { "first" in texts(view) }
            server.writeAs("tom", "from tom in $style")
            // Each pass advances the main looper's clock by one POLL_PERIOD so that the view
            // model's poll runs, and repeats until the bar reads "1 new comment".
            waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CommentsViewModel.POLL_PERIOD)); "1 new comment" in texts(view) }
            view.findViewById<View>(R.id.landazo_core_layout_real_time).performClick()
            val started = shadowOf(fragment.requireActivity()).nextStartedActivity
            assertEquals(ConversationActivity::class.java.name, started.component!!.className)
            // Both REGULAR and MODE must open the conversation with the OPEN_BLITZ action.
            assertEquals(style.name, UserActionEventType.OPEN_BLITZ, started.getSerializableExtra("userActionType"))
        }
    }

    @Test
    fun regularAndModeListTheirCommentsAgainWhenBackFromTheBackStack() = CommentsServer().use { server ->
        LandaZoSdkManager.init(context, server.url)
        write("rain", "first")
        for (style in listOf(PreConversationStyle.REGULAR, PreConversationStyle.MODE)) {
            val fragment = widget(style)
            waitFor { "first" in texts(fragment.requireView()) }
            val manager = fragment.parentFragmentManager
            // Replacing the widget with an empty fragment on the back stack destroys the widget's
            // view. Popping the back stack recreates that view, and the comments must be listed
            // again in the new one.
            manager.beginTransaction().replace(android.R.id.content, Fragment()).addToBackStack(null).commit()
            manager.executePendingTransactions()
            manager.popBackStackImmediate()
            waitFor { "first" in texts(fragment.requireView()) }
        }
    }

    @Test
    fun compactShowsTheEmptyState() = CommentsServer().use { server ->
        LandaZoSdkManager.init(context, server.url)
        // Post "sun" has no comments, so the compact style should reach ListState.EMPTY.
        val empty = widget(PreConversationStyle.COMPACT, "sun") as PreConversationCompactFragment
        waitFor { empty.viewModel.listStateLiveData.value == ListState.EMPTY }
        // Child 0 of the body flipper is the child expected to hold the empty state.
        assertEquals(0, empty.requireView().findViewById<ViewFlipper>(R.id.landazo_core_item_body).displayedChild)
        assertTrue("Be the first to comment" in texts(empty.requireView()))
    }

    @Test
    fun aServerErrorShowsTheErrorViewAndRetryLoadsAgain() {
        // A server is started and closed only to obtain a port, so init points at an address where
        // nothing is listening and the first load fails.
        val port = CommentsServer().use { URI(it.url).port }
        LandaZoSdkManager.init(context, "http://127.0.0.1:$port/")
        val view = widget(PreConversationStyle.MODE).requireView()
        val error = view.findViewById<View>(R.id.landazo_core_layout_error)
        waitFor { error.isVisible }
        // A new server on the same port, with a comment written to it, lets the retry button's
        // reload succeed and replace the error view with that comment.
        CommentsServer(port).use {
            write("rain", "back")
            view.findViewById<View>(R.id.btnPreConvRetry).performClick()
            waitFor { !error.isVisible && "back" in texts(view) }
        }
    }
}
