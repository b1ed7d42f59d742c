/*
 * Walks through reporting a comment in ReportReasonsActivity against a local CommentsServer. The
 * report helper seeds one comment on "rain", opens the activity from its intent, picks a reason by
 * its label and presses next. It then hands the server and the comment id to each test, which
 * continues in the additional-info step. The assertions cover the reason list, the text limit, the
 * cancel confirmation and the report the server finally records.
 */
package landaZo.core.presentation.flow.reportreasons

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import gq.ConfigStore
import kotlinx.coroutines.runBlocking
import landaZo.core.LandaZoSdkManager
import landaZo.core.data.remote.LandaZoApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import reportreasons.ReportReasonsAdditionalInfoViewModel
import repository.CommentReport
import repository.CommentRequest
import repository.ConversationRepositoryImpl
import stubs.CommentsServer
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class ReportReasonsFlowTest {
    /**
     * Set by report before each test body runs; the helpers below read it.
     */
    private lateinit var activity: ReportReasonsActivity

    private fun <T : View> view(id: Int): T = activity.findViewById(id)
    /**
     * isShown requires the view and all its ancestors to be visible; a missing id yields false
     * instead of throwing.
     */
    private fun shown(id: Int) = activity.findViewById<View>(id)?.isShown == true
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Idles after the click so that UI work posted by the click has run before the next assertion.
     */
    private fun click(id: Int) = view<View>(id).performClick().also { idle() }

    /** Opens the report of a comment of the post "rain" from its intent and goes on with reason. */
    private fun report(reason: String, test: (CommentsServer, String) -> Unit) = CommentsServer().use { server ->
        val context = RuntimeEnvironment.getApplication()
        LandaZoSdkManager.init(context, server.url)
        // Written as the reader the library was initialised with; this comment's id is the one
        // passed to the report intent.
        val comment = runBlocking {
            ConversationRepositoryImpl(LandaZoApi(LandaZoSdkManager.sdkConfig!!)).createComment("rain", CommentRequest("loud"))
        }
        val intent = ReportReasonsActivity.newIntent(context, "rain", comment.id, "", ConfigStore())
        activity = Robolectric.buildActivity(ReportReasonsActivity::class.java, intent).setup().get()
        val reasons = view<RadioGroup>(R.id.landazo_core_report_reasons_group)
        // Each label carries a description after a newline, so the reason is matched by prefix;
        // first throws if no button matches.
        reasons.check((0 until reasons.childCount).map { reasons.getChildAt(it) as RadioButton }.first { it.text.startsWith(reason) }.id)
        click(R.id.landazo_core_report_reasons_next)
        test(server, comment.id)
    }

    @Test
    fun aReportWithAReasonAndTextReachesTheServerAndThanks() = report("Spam") { server, commentId ->
        val reasons = view<RadioGroup>(R.id.landazo_core_report_reasons_group)
        // There are eight reasons, with Spam fourth and Other last.
        assertEquals(8, reasons.childCount)
        assertEquals("Spam\nAdvertises, repeats itself or is off topic", (reasons.getChildAt(3) as RadioButton).text.toString())
        assertEquals("Other", (reasons.getChildAt(7) as RadioButton).text.toString())
        assertTrue(shown(R.id.landazo_core_toolbar_iv_back))
        assertFalse(shown(R.id.landazo_core_toolbar_iv_close))
        view<EditText>(R.id.landazo_core_report_info_text).setText("Buy my pills")
        idle()
        click(R.id.landazo_core_report_info_submit)
        waitFor { shown(R.id.landazo_core_report_popup_got_it) }
        // The server must receive exactly one report, holding the reason as "spam", the comment
        // id, a null field, the post and the typed text.
        assertEquals(listOf(CommentReport("spam", commentId, null, "rain", "Buy my pills")), server.reports)
        assertEquals("Thank you for your report", view<TextView>(R.id.landazo_core_report_popup_title).text.toString())
        // The thank-you popup offers only "got it" and hides the toolbar; dismissing it finishes
        // the activity.
        assertFalse(shown(R.id.landazo_core_report_popup_cancel))
        assertFalse(shown(R.id.landazo_toolbar))
        click(R.id.landazo_core_report_popup_got_it)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cancelAsksAndContinueReturnsToTheReport() = report("Other") { server, _ ->
        val submit = view<View>(R.id.landazo_core_report_info_submit)
        // With Other chosen, submit stays disabled until some text is typed.
        assertFalse(submit.isEnabled)
        view<EditText>(R.id.landazo_core_report_info_text).setText("Rude")
        idle()
        assertTrue(submit.isEnabled)
        // Cancel first asks for confirmation. Continue returns to the form with the text kept, and
        // confirming the cancel finishes the activity without sending any report.
        click(R.id.landazo_core_report_info_cancel)
        assertEquals("Cancel the report?", view<TextView>(R.id.landazo_core_report_popup_title).text.toString())
        assertTrue(shown(R.id.landazo_core_report_popup_continue) && shown(R.id.landazo_core_report_popup_cancel))
        assertFalse(shown(R.id.landazo_core_report_popup_got_it))
        click(R.id.landazo_core_report_popup_continue)
        assertEquals("Rude", view<EditText>(R.id.landazo_core_report_info_text).text.toString())
        assertTrue(shown(R.id.landazo_core_toolbar_iv_back))
        click(R.id.landazo_core_report_info_cancel)
        click(R.id.landazo_core_report_popup_cancel)
        assertTrue(activity.isFinishing)
        assertEquals(emptyList<CommentReport>(), server.reports)
    }

    @Test
    fun textPastTheLimitIsCut() = report("Hate speech") { _, _ ->
        val max = ReportReasonsAdditionalInfoViewModel.MAX_LENGTH
        // Twenty characters past MAX_LENGTH are cut off, the counter shows max/max, and the
        // counter switches to the limit colour.
        view<EditText>(R.id.landazo_core_report_info_text).setText("x".repeat(max + 20))
        idle()
        assertEquals(max, view<EditText>(R.id.landazo_core_report_info_text).text.length)
        val count = view<TextView>(R.id.landazo_core_report_info_count)
        assertEquals("$max/$max", count.text.toString())
        assertEquals(ContextCompat.getColor(activity, R.color.landazo_core_report_info_count_limit), count.currentTextColor)
    }
}
