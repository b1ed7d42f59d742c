package landaZo.core.presentation.flow.conversation

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.doapps.android.mln.app.R
import gq.ConfigStore
import kotlinx.coroutines.runBlocking
import landaZo.core.LandaZoSdkManager
import landaZo.core.data.remote.LandaZoApi
import landaZo.core.domain.appenum.UserActionEventType
import landaZo.core.presentation.flow.conversation.beta.fragments.ConversationBetaFragment
import org.junit.Assert.assertFalse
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
import style.BetaStyle

@RunWith(RobolectricTestRunner::class)
class ConversationBetaFragmentTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun open(postId: String, action: UserActionEventType?): View {
        val fragment = ConversationBetaFragment().apply {
            arguments = bundleOf("post id" to postId, "conversation_options" to ConfigStore(style = BetaStyle).toBundle(), "userActionType" to action)
        }
        Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, fragment).commitNow()
        return fragment.requireView()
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
    @Config(qualifiers = "h1000dp")
    fun theBetaListShowsTheCommentsAndTheNewestSortStartUpActionOrdersThemNewestFirst() = CommentsServer().use { server ->
        LandaZoSdkManager.init(context, server.url)
        val comments = ConversationRepositoryImpl(LandaZoApi(LandaZoSdkManager.sdkConfig!!))
        runBlocking {
            val first = listOf("first", "second", "third").map { comments.createComment("rain", CommentRequest(it)) }.first()
            comments.createComment("rain", CommentRequest("a reply puts the first best", parentId = first.id, repliedToId = first.id))
        }
        val view = open("rain", UserActionEventType.NEWEST_SORT)
        val list = view.findViewById<RecyclerView>(R.id.landazo_core_list)
        val texts = { (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.landazo_core_comment_text)?.text.toString() } }
        waitFor { texts() == listOf("third", "second", "first") }
        assertTrue(view.findViewById<View>(R.id.landazo_core_login_prompt_view).isVisible)
    }

    @Test
    fun aReadOnlyPostShowsTheDisclaimer() = CommentsServer().use { server ->
        LandaZoSdkManager.init(context, server.url)
        server.setReadOnly("rain")
        val view = open("rain", null)
        waitFor { view.findViewById<View>(R.id.landazo_core_read_only_disclaimer).isVisible }
        waitFor { view.findViewById<View>(R.id.clEmptyEndedConversation).isVisible }
        assertFalse(view.findViewById<View>(R.id.landazo_core_layout_add_comment).isVisible)
    }
}
