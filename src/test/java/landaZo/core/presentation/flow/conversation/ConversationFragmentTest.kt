package landaZo.core.presentation.flow.conversation

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.doapps.android.mln.app.R
import gq.ConfigStore
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import landaZo.core.LandaZoSdkManager
import landaZo.core.data.remote.LandaZoApi
import landaZo.core.presentation.flow.comment.CommentCreationActivity
import landaZo.core.view.SortSpinner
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
class ConversationFragmentTest {
    private val context = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup()

    private fun open(postId: String) = ConversationFragment().also {
        it.arguments = bundleOf("post id" to postId, "conversation_options" to ConfigStore().toBundle())
        activity.get().supportFragmentManager.beginTransaction().add(android.R.id.content, it, "conversation").commitNow()
    }

    private fun write(vararg requests: CommentRequest) = runBlocking {
        val repository = ConversationRepositoryImpl(LandaZoApi(LandaZoSdkManager.sdkConfig!!))
        requests.map { repository.createComment("rain", it) }
    }

    private fun ConversationFragment.texts() = requireView().findViewById<RecyclerView>(R.id.rvConversation).run {
        (0 until childCount).mapNotNull { getChildAt(it).findViewById<TextView>(R.id.landazo_core_comment_text)?.text?.toString() }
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
    fun postedCommentsShowInTheChosenSortWhichARotationKeeps() = CommentsServer().use { server ->
        LandaZoSdkManager.init(context, server.url)
        val first = write(CommentRequest("first", listOf("opinion")), CommentRequest("second")).first()
        write(CommentRequest("a reply", parentId = first.id, repliedToId = first.id))
        var fragment = open("rain")
        val labels = { fragment.requireView().findViewById<RecyclerView>(R.id.rvConversation).getChildAt(0).findViewById<ViewGroup>(R.id.landazo_core_comment_labels).childCount }
        waitFor { fragment.texts() == listOf("first", "second") && labels() == 1 }
        assertEquals("3 comments", fragment.requireView().findViewById<TextView>(R.id.tvCommentsCount).text)

        fragment.requireView().findViewById<SortSpinner>(R.id.spSorting).setSelection(1)
        waitFor { fragment.texts() == listOf("second", "first") }
        activity.recreate()
        fragment = activity.get().supportFragmentManager.findFragmentByTag("conversation") as ConversationFragment
        waitFor { fragment.texts() == listOf("second", "first") }
        assertEquals(1, fragment.requireView().findViewById<SortSpinner>(R.id.spSorting).selectedItemPosition)
    }

    @Test
    fun anUnreachableServerShowsTheErrorAndRetryLoadsOnceItAnswers() {
        val port = ServerSocket(0).use { it.localPort }
        LandaZoSdkManager.init(context, "http://127.0.0.1:$port/")
        val fragment = open("rain")
        val error = fragment.requireView().findViewById<View>(R.id.clConversationError)
        waitFor { error.isVisible }
        CommentsServer(port).use {
            write(CommentRequest("back"))
            error.findViewById<View>(R.id.btnRetry).performClick()
            waitFor { !error.isVisible && fragment.texts() == listOf("back") }
        }
    }

    @Test
    fun aPostWithoutCommentsShowsTheEmptyViewWhoseButtonOpensCreationAndThenTheWrittenComment() = CommentsServer().use { server ->
        LandaZoSdkManager.init(context, server.url)
        val fragment = open("rain")
        val empty = fragment.requireView().findViewById<View>(R.id.clEmptyConversation)
        waitFor { empty.isVisible }
        empty.findViewById<View>(R.id.btnWriteComment).performClick()
        assertEquals(CommentCreationActivity::class.java.name, shadowOf(activity.get()).nextStartedActivity.component!!.className)

        fragment.getSharedViewModel().applyComment.value = write(CommentRequest("written")).single()
        waitFor { !empty.isVisible && fragment.texts() == listOf("written") }
    }
}
