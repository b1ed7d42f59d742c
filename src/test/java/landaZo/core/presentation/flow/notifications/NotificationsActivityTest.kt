/*
 * Exercises the notifications screen under Robolectric against a local CommentsServer. Each test
 * initialises LandaZoSdkManager with that server's URL, seeds comments through repositories,
 * launches NotificationsActivity and waits for its asynchronous load before asserting on views.
 * The first test also reads the server's state back through NotificationsRepository after a tap,
 * so it checks both the screen and what the tap changed.
 */
package landaZo.core.presentation.flow.notifications

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.doapps.android.mln.app.R
import gq.ConfigStore
import hq.ThemeParams
import kotlinx.coroutines.runBlocking
import landaZo.core.LandaZoSdkManager
import landaZo.core.data.remote.LandaZoApi
import landaZo.core.presentation.flow.conversation.ConversationActivity
import notifications.NotificationsCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import repository.CommentRequest
import repository.ConversationRepositoryImpl
import repository.NotificationsRepository
import sdk.SdkConfig
import stubs.CommentsServer
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class NotificationsActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Passes the options as a bundle under "conversation_options"; setup() takes the activity
     * through create, start and resume, so its load has begun before the test starts waiting.
     */
    private fun start(options: ConfigStore) = Robolectric.buildActivity(
        NotificationsActivity::class.java,
        Intent(context, NotificationsActivity::class.java).putExtra("conversation_options", options.toBundle()),
    ).setup().get()

    @Test
    fun aReplyByAnotherUserIsListedWithItsCounterAndTappingItMarksItRead() = CommentsServer().use { server ->
        LandaZoSdkManager.init(context, server.url)
        // Uses the config that init just stored, so these calls act as the library's own reader
        // rather than as bob.
        val reader = LandaZoApi(LandaZoSdkManager.sdkConfig!!)
        val bob = ConversationRepositoryImpl(LandaZoApi(SdkConfig(server.url, "bob")))
        runBlocking {
            val comments = ConversationRepositoryImpl(reader)
            // Three writes are made: the reader's top-level comment with an article title, bob's
            // reply to it, and the reader's own reply. The test expects only bob's reply to become
            // a notification, hence one row and a counter of "1".
            val mine = comments.createComment("rain", CommentRequest("wet", articleTitle = "Rain today"))
            bob.createComment("rain", CommentRequest("so wet", parentId = mine.id, repliedToId = mine.id))
            comments.createComment("rain", CommentRequest("my own reply", parentId = mine.id, repliedToId = mine.id))
        }
        val activity = start(ConfigStore())
        val list = activity.binding.notificationsList as RecyclerView
        val counter = activity.binding.notificationCounter as TextView
        // Loading runs off the main thread, so the row and the visible counter are polled for
        // rather than asserted at once.
        waitFor { list.childCount == 1 && counter.visibility == View.VISIBLE }
        val row = list.getChildAt(0)
        assertEquals("bob replied to your comment", row.findViewById<TextView>(R.id.landazo_core_notification_text).text)
        assertEquals("Rain today", row.findViewById<TextView>(R.id.landazo_core_notification_article).text)
        assertTrue(row.findViewById<TextView>(R.id.landazo_core_notification_time).text.isNotEmpty())
        assertEquals("1", counter.text)

        // The tap is expected to open ConversationActivity for the post and to mark the
        // notification read; the counter then hides because nothing unread is left.
        row.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ConversationActivity::class.java.name, started.component!!.className)
        assertEquals("rain", started.getStringExtra("post_id"))
        waitFor { counter.visibility == View.GONE }
        // A fresh repository for the same reader checks the server itself rather than the screen:
        // the single notification is read and the counter reports nothing unread.
        val notifications = NotificationsRepository(reader)
        runBlocking {
            assertTrue(notifications.getNotifications().single().isRead)
            assertFalse(notifications.getCounter().unread)
        }
    }

    @Test
    fun withNoneTheDarkListIsEmptyTheCounterHiddenAndCloseFinishes() = CommentsServer().use { server ->
        LandaZoSdkManager.init(context, server.url)
        // Sets a dark theme with an explicit colour, which is later expected as the colour of the
        // root's ColorDrawable background.
        val activity = start(ConfigStore(ThemeParams(ThemeParams.Mode.DARK, 0xFF102030.toInt())))
        // A non-null unread value means the load has finished, so the empty-list and
        // hidden-counter checks cannot pass just because nothing has loaded yet.
        waitFor { activity.viewModel.unreadLiveData.value != null }
        assertEquals(0, activity.adapter.itemCount)
        assertEquals(View.GONE, (activity.binding.notificationCounter as View).visibility)
        assertEquals(0xFF102030.toInt(), (activity.binding.notificationRoot.background as ColorDrawable).color)
        (activity.binding.closeButton as View).performClick()
        assertTrue(activity.isFinishing)
    }
}
