/*
 * Runs the default-styled conversation against a stub CommentsServer. It covers sorting across a
 * rotation, the error and retry flow, the empty state, comments handed back from creation, and the
 * toolbar links. Data is written before the activity opens, so the first load sees it. Rotations
 * are simulated with recreate, and returns from creation arrive through newIntent or the shared
 * view model.
 */
package landaZo.core.presentation.flow.conversation

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.doapps.android.mln.app.R
import gq.ConfigStore
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import landaZo.core.LandaZoSdkManager
import landaZo.core.domain.appenum.UserActionEventType
import landaZo.core.presentation.flow.comment.CommentCreationActivity
import landaZo.core.presentation.flow.notifications.NotificationsActivity
import landaZo.core.presentation.flow.settings.SettingsActivity
import landaZo.core.view.SortSpinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import repository.CommentRequest
import stubs.CommentsServer
import testing.commentTexts
import testing.conversation
import testing.readerRepository
import testing.waitFor
import testing.write
import viewmodel.SharedConversationViewModel

@RunWith(RobolectricTestRunner::class)
class ConversationFragmentTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Reads the row texts of the list with id rvConversation under this view.
     */
    private fun View.texts() = commentTexts(findViewById(R.id.rvConversation))

    @Test
    fun postedCommentsShowInTheChosenSortWhichTheRestoredChildKeepsThroughARotation() = CommentsServer().use { server ->
        LandaZoSdkManager.init(context, server.url)
        val first = runBlocking { readerRepository().createComment("rain", CommentRequest("first", listOf("opinion"))) }
        write("rain", "second")
        // A reply to "first". It counts in the total but gets no row of its own.
        runBlocking { readerRepository().createComment("rain", CommentRequest("a reply", parentId = first.id, repliedToId = first.id)) }
        // The start-up action with open_create_comment asks the conversation to open
        // CommentCreationActivity on load.
        val controller = conversation("rain", ConfigStore(), "userActionType" to UserActionEventType.ACTION_CREATE_COMMENT, "open_create_comment" to true)
        var root = controller.get().window.decorView
        // The number of label chips on row 0. It should be 1, for "opinion".
        val labels = { root.findViewById<RecyclerView>(R.id.rvConversation).getChildAt(0).findViewById<ViewGroup>(R.id.landazo_core_comment_labels).childCount }
        waitFor { root.texts() == listOf("first", "second") && labels() == 1 }
        // Two top comments plus one reply give 3.
        assertEquals("3 comments", root.findViewById<TextView>(R.id.tvCommentsCount).text)
        assertEquals(CommentCreationActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)

        // Position 1 of the sort spinner orders the list "second", "first".
        root.findViewById<SortSpinner>(R.id.spSorting).setSelection(1)
        waitFor { root.texts() == listOf("second", "first") }
        controller.recreate()
        // After recreate the old views are gone, so the root must be looked up again.
        root = controller.get().window.decorView
        waitFor { root.texts() == listOf("second", "first") }
        // The restored spinner keeps position 1.
        assertEquals(1, root.findViewById<SortSpinner>(R.id.spSorting).selectedItemPosition)
        // A new child would run the start-up action again.
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }

    @Test
    fun anUnreachableServerShowsTheErrorAndRetryLoadsOnceItAnswers() {
        // Nothing listens on this port until the server starts below, so the first load fails.
        val port = ServerSocket(0).use { it.localPort }
        LandaZoSdkManager.init(context, "http://127.0.0.1:$port/")
        val root = conversation("rain").get().window.decorView
        val error = root.findViewById<View>(R.id.clConversationError)
        waitFor { error.isVisible }
        CommentsServer(port).use {
            write("rain", "back")
            error.findViewById<View>(R.id.btnRetry).performClick()
            // Retry hides the error and shows the comment written in the meantime.
            waitFor { !error.isVisible && root.texts() == listOf("back") }
        }
    }

    @Test
    fun aPostWithoutCommentsShowsTheEmptyViewWhoseButtonOpensCreationAndThenTheWrittenComment() = CommentsServer().use { server ->
        LandaZoSdkManager.init(context, server.url)
        val activity = conversation("rain").get()
        val empty = activity.findViewById<View>(R.id.clEmptyConversation)
        waitFor { empty.isVisible }
        // The empty view's button opens CommentCreationActivity.
        empty.findViewById<View>(R.id.btnWriteComment).performClick()
        assertEquals(CommentCreationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Sets the shared view model's applyComment directly, the way a returning writer would.
        ViewModelProvider(activity)[SharedConversationViewModel::class.java].applyComment.value = write("rain", "written").single()
        waitFor { !empty.isVisible && activity.window.decorView.texts() == listOf("written") }
    }

    @Test
    fun theToolbarOpensNotificationsAndSettingsAndACommentFromCreationShowsAfterARotation() = CommentsServer().use { server ->
        LandaZoSdkManager.init(context, server.url)
        write("rain", "first")
        // Rotated before loading, so the checks below run on a restored instance.
        val controller = conversation("rain").recreate()
        val activity = controller.get()
        waitFor { activity.window.decorView.texts() == listOf("first") }
        val written = write("rain", "from creation").single()
        controller.newIntent(LandaZoSdkManager.newConversationIntent(activity, "rain", null)
            .putExtra("userActionType", UserActionEventType.ACTION_CREATE_COMMENT).putExtra("comment", written))
        // The comment from creation is added at the top, above "first".
        waitFor { activity.window.decorView.texts() == listOf("from creation", "first") }

        // The notifications icon appears only after loading, so this waits for it.
        waitFor { activity.findViewById<View>(R.id.landazo_core_notifications_icon).isVisible }
        activity.findViewById<View>(R.id.landazo_core_notifications_icon).performClick()
        // Notifications are started from the application context, so the intent is read from its
        // shadow. Settings are started from the activity.
        assertEquals(NotificationsActivity::class.java.name, shadowOf(context).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.ivSettings).performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aContainerRestoredOnTheBackStackWithoutItsViewClosesWithTheActivity() = CommentsServer().use { server ->
        LandaZoSdkManager.init(context, server.url)
        val controller = conversation("rain")
        val manager = controller.get().supportFragmentManager
        // Puts a plain Fragment over the conversation container on the back stack, so a restore
        // brings it back without the conversation's view.
        manager.beginTransaction().replace(R.id.fragment_container, Fragment()).addToBackStack(null).commit()
        manager.executePendingTransactions()
        // The restored activity must go through the whole lifecycle to destroyed.
        assertTrue(controller.recreate().pause().stop().destroy().get().isDestroyed)
    }
}
