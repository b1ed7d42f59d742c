package landaZo.core.presentation.flow.preconversation

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import gq.ConfigStore
import hs.CommentListAdapter
import java.net.URI
import kotlinx.coroutines.runBlocking
import landaZo.core.LandaZoSdkManager
import landaZo.core.data.remote.LandaZoApi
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
class PreConversationModeTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun host(): Pair<AppCompatActivity, View> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = PreConversationModeFragment()
        fragment.arguments = bundleOf("post id" to "rain", "conversation_options" to ConfigStore().toBundle())
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to fragment.requireView()
    }

    private fun write(vararg texts: String) = runBlocking {
        val comments = ConversationRepositoryImpl(LandaZoApi(LandaZoSdkManager.sdkConfig!!))
        texts.forEach { comments.createComment("rain", CommentRequest(it)) }
    }

    private fun comments(view: View) = (view.findViewById<RecyclerView>(R.id.landazo_core_recycler_view).adapter as CommentListAdapter).comments.map { it.text }

    private fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun theWidgetShowsTheCountAndTheNewestCommentsAndShowCommentsOpensTheConversation() = CommentsServer().use { server ->
        LandaZoSdkManager.init(context, server.url)
        write("first", "second", "third", "fourth")
        val (activity, view) = host()
        waitFor { comments(view) == listOf("fourth", "third", "second") }
        assertEquals("4 comments", view.findViewById<TextView>(R.id.landazo_core_text_comments_count).text)

        view.findViewById<View>(R.id.landazo_core_button_show_comments).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("landaZo.core.presentation.flow.conversation.ConversationActivity", started.component!!.className)
        assertEquals("rain", started.getStringExtra("post_id"))
    }

    @Test
    fun aServerErrorShowsTheErrorViewAndRetryLoadsAgain() {
        val port = CommentsServer().use { URI(it.url).port }
        LandaZoSdkManager.init(context, "http://127.0.0.1:$port/")
        val view = host().second
        val error = view.findViewById<View>(R.id.landazo_core_layout_error)
        waitFor { error.isVisible }
        CommentsServer(port).use {
            write("back")
            view.findViewById<View>(R.id.btnPreConvRetry).performClick()
            waitFor { !error.isVisible && comments(view) == listOf("back") }
        }
    }
}
