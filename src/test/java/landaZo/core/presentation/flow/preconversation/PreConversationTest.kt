package landaZo.core.presentation.flow.preconversation

import android.os.Looper
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.doapps.android.mln.app.R
import gq.ConfigStore
import kotlinx.coroutines.runBlocking
import landaZo.core.LandaZoSdkManager
import landaZo.core.data.remote.LandaZoApi
import landaZo.core.presentation.base.ListState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import repository.CommentRequest
import repository.ConversationRepositoryImpl
import stubs.CommentsServer

@RunWith(RobolectricTestRunner::class)
class PreConversationTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun <F : Fragment> host(fragment: F, postId: String) = fragment.also {
        it.arguments = bundleOf("post id" to postId, "conversation_options" to ConfigStore().toBundle())
        Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }

    private fun write(postId: String, vararg texts: String) = runBlocking {
        val comments = ConversationRepositoryImpl(LandaZoApi(LandaZoSdkManager.sdkConfig!!))
        texts.forEach { comments.createComment(postId, CommentRequest(it)) }
    }

    private fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun regularShowsTheCountAndTheNewestCommentsAndShowCommentsOpensTheConversation() = CommentsServer().use { server ->
        LandaZoSdkManager.init(context, server.url)
        write("rain", "first", "second", "third")
        val fragment = host(PreConversationRegularFragment(), "rain")
        val view = fragment.requireView()
        val list = view.findViewById<RecyclerView>(R.id.landazo_core_list)
        val texts = { (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.landazo_core_comment_text).text.toString() } }
        waitFor { texts() == listOf("third", "second") }
        assertEquals("3 comments", view.findViewById<TextView>(R.id.landazo_core_text_comments_count).text)

        view.findViewById<View>(R.id.landazo_core_button_show_comments).performClick()
        val started = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals("landaZo.core.presentation.flow.conversation.ConversationActivity", started.component!!.className)
        assertEquals("rain", started.getStringExtra("post_id"))
    }

    @Test
    fun compactShowsTheCountAndTheNewestCommentOrTheEmptyState() = CommentsServer().use { server ->
        LandaZoSdkManager.init(context, server.url)
        write("rain", "first", "second")
        val view = host(PreConversationCompactFragment(), "rain").requireView()
        val body = view.findViewById<ViewFlipper>(R.id.landazo_core_item_body)
        waitFor { body.displayedChild == 2 }
        assertEquals("second", view.findViewById<View>(R.id.landazo_core_item_text).findViewById<TextView>(R.id.landazo_core_textview).text)
        assertEquals("2 comments", view.findViewById<TextView>(R.id.landazo_core_text_comments_count).text)

        val empty = host(PreConversationCompactFragment(), "sun")
        waitFor { empty.viewModel.listStateLiveData.value == ListState.EMPTY }
        assertEquals(0, empty.requireView().findViewById<ViewFlipper>(R.id.landazo_core_item_body).displayedChild)
        assertEquals("Be the first to comment", empty.requireView().findViewById<View>(R.id.landazo_core_item_empty)
            .findViewById<TextView>(R.id.landazo_core_textview).text)
    }
}
