/*
 * Starts the example host under Robolectric against the stub comments server, as a reader would
 * use it, and prints what the pre-conversation widget (each style) and the full conversation show.
 * Run it with the command in README.md.
 */
package example

import android.content.Intent
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import gq.PreConversationStyle
import kotlinx.coroutines.runBlocking
import landaZo.core.data.remote.LandaZoApi
import landaZo.core.presentation.flow.conversation.ConversationActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import repository.CommentRequest
import repository.ConversationRepositoryImpl
import sdk.SdkConfig
import stubs.CommentsServer
import testing.commentTexts
import testing.texts
import testing.waitFor

/**
 * Robolectric runs both activities on the JVM, and the h1000dp qualifier gives the screen a height
 * of 1000dp for the embedded widget to lay out in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class ExampleRun {
    /**
     * use closes the stub server once run returns or throws.
     */
    @Test
    fun run() = CommentsServer().use { server ->
        val post = "city-marathon"
        // Each reader gets its own repository, whose SdkConfig carries the server URL and that
        // reader's name, so the three comments come from three readers.
        fun reader(name: String) = ConversationRepositoryImpl(LandaZoApi(SdkConfig(server.url, name)))
        // runBlocking returns only after all three comments exist, so every widget and the
        // conversation load them on their first fetch.
        runBlocking {
            val first = reader("ann").createComment(post, CommentRequest("Great route this year!", articleTitle = "The city marathon"))
            // Ann's comment id is both the parent and the replied-to id, so Bob's reply sits
            // directly under her comment.
            reader("bob").createComment(post, CommentRequest("Agreed, the river part was lovely.", parentId = first.id, repliedToId = first.id))
            reader("cid").createComment(post, CommentRequest("Too hot for running, though."))
        }
        // Keeps the last style's host so that the conversation can be opened from its button after
        // the loop.
        lateinit var host: ExampleHostActivity
        for (style in PreConversationStyle.entries) {
            val intent = Intent(RuntimeEnvironment.getApplication(), ExampleHostActivity::class.java)
                .putExtra("api_url", server.url).putExtra("post_id", post).putExtra("style", style.name)
            // setup() takes the activity through create, start and resume, so onCreate has added
            // the widget fragment before the wait begins.
            host = Robolectric.buildActivity(ExampleHostActivity::class.java, intent).setup().get()
            val root = host.findViewById<View>(android.R.id.content)
            // Waits for a text ending in "comments" and for a HeightReporter callback with a
            // positive height.
            waitFor { texts(root).any { it.endsWith("comments") } && host.widgetHeight > 0 }
            println("Widget, $style style (${host.widgetHeight} px): " + texts(root).joinToString(" | "))
        }
        host.openConversation.performClick()
        // Robolectric records the intent started by the click instead of launching it, so the
        // conversation activity is built from nextStartedActivity.
        val conversation = Robolectric.buildActivity(ConversationActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = conversation.findViewById<RecyclerView>(R.id.rvConversation)
        // The list can be visible before its rows arrive, so the wait also needs comment texts.
        waitFor { list.isVisible && commentTexts(list).isNotEmpty() }
        println("Conversation: " + texts(conversation.findViewById(android.R.id.content)).joinToString(" | "))
    }
}
