package testing

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.doapps.android.mln.app.R
import gq.ConfigStore
import kotlinx.coroutines.runBlocking
import landaZo.core.LandaZoSdkManager
import landaZo.core.data.remote.LandaZoApi
import landaZo.core.domain.model.Comment
import landaZo.core.presentation.flow.conversation.ConversationActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import repository.CommentRequest
import repository.ConversationRepositoryImpl

/** Runs the main looper until the condition holds: the library loads on IO threads. */
fun waitFor(condition: () -> Boolean) {
    repeat(250) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}

/** The reader's repository, against the server the library was initialised with. */
fun readerRepository() = ConversationRepositoryImpl(LandaZoApi(LandaZoSdkManager.sdkConfig!!))

/** Writes comments to a post as the reader, oldest first. */
fun write(postId: String, vararg texts: String): List<Comment> = runBlocking { texts.map { readerRepository().createComment(postId, CommentRequest(it)) } }

/** Hosts a fragment in a plain activity, as a host app embeds it. */
fun <F : Fragment> host(fragment: F): F = fragment.also {
    Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        .supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
}

/** The texts of the visible text views under a view. */
fun texts(view: View): List<String> = when {
    !view.isVisible -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The full conversation of a post, started as the library starts it, with extras such as a start-up action. */
fun conversation(postId: String, options: ConfigStore = ConfigStore(), vararg extras: Pair<String, Any?>) = Robolectric.buildActivity(
    ConversationActivity::class.java,
    LandaZoSdkManager.newConversationIntent(RuntimeEnvironment.getApplication(), postId, options.toBundle()).putExtras(bundleOf(*extras)),
).setup()

/** The texts of the comments a list shows. */
fun commentTexts(list: RecyclerView) =
    (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.landazo_core_comment_text)?.text?.toString() }
