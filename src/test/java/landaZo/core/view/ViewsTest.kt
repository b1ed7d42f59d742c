/*
 * Tests individual views on a plain FragmentActivity under Robolectric, advancing the main
 * looper's clock with idle wherever views animate or post work. It covers the real-time bar driven
 * by RealTimeAnimationController and the collapsing ResizableTextView with its ReadMoreSpan. It
 * also covers the colours of both label views and the height that PreConversationLayout reports
 * after layout.
 */
package landaZo.core.view

import android.graphics.drawable.GradientDrawable
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import com.landazo.reactnative.HeightReporter
import hq.ThemeParams
import java.time.Duration
import landaZo.core.domain.model.RealTimeInfo
import landaZo.core.view.beta.CommentLabel
import landaZo.core.view.beta.ResizableTextView
import landaZo.core.view.typingview.RealTimeAnimationController
import landaZo.core.view.typingview.RealTimeLayout
import model.LabelParams
import model.LabelViewState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import realtime.RealTimeType
import us.CommentTextFormatter
import us.ReadMoreSpan

@RunWith(RobolectricTestRunner::class)
class ViewsTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * Runs due tasks and advances the paused looper's clock by the given number of seconds; with 0
     * it only runs what is already due.
     */
    private fun idle(seconds: Long = 0) = shadowOf(activity.mainLooper).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun realTimeBarShowsTypingThenBlitzAndHidesWhenEmpty() {
        val layout = LayoutInflater.from(activity).inflate(R.layout.landazo_core_layout_real_time, null) as RealTimeLayout
        activity.setContentView(layout)
        // A hand-made lifecycle owner held at RESUMED, with no activity behind it.
        val owner = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        }
        val taps = mutableListOf<Boolean>()
        // Takes the owner's lifecycle, the layout and the ids of its typing, count and blitz
        // views; each tap is recorded in taps.
        val controller = RealTimeAnimationController(
            owner.lifecycle, layout, R.id.landazo_core_text_typing_view, R.id.landazo_core_text_typing_count,
            R.id.landazo_core_text_blitz, CommentTextFormatter(activity), { taps += it }, null,
        )
        val count = layout.findViewById<TextView>(R.id.landazo_core_text_typing_count)
        val blitz = layout.findViewById<TextView>(R.id.landazo_core_text_blitz)

        // TYPING with a third value of 3 shows the bar and the count "3 are typing" and hides the
        // blitz text.
        controller.updateRealTimeInfo(RealTimeInfo(RealTimeType.TYPING, 0, 3))
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), listOf(layout.visibility, count.visibility, blitz.visibility))
        assertEquals("3 are typing", count.text.toString())

        // BLITZ with a second value of 5 switches to the blitz text "5 new comments" and hides the
        // typing view and the count; a following BLITZ of 0 hides the whole bar.
        controller.updateRealTimeInfo(RealTimeInfo(RealTimeType.BLITZ, 5, 0))
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), listOf(layout.typingView.visibility, count.visibility, blitz.visibility))
        assertEquals("5 new comments", blitz.text.toString())
        controller.updateRealTimeInfo(RealTimeInfo(RealTimeType.BLITZ, 0, 0))
        assertEquals(View.GONE, layout.visibility)

        // After a typing update and one second of animation, a tap is reported once with true, and
        // the bar is gone one second later.
        controller.updateRealTimeInfo(RealTimeInfo(RealTimeType.TYPING, 0, 1))
        idle(1)
        layout.performClick()
        idle(1)
        assertEquals(listOf(true), taps)
        assertEquals(View.GONE, layout.visibility)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun commentPast25LinesCollapsesWithReadMoreAndExpandsOnItsTap() {
        val view = ResizableTextView(activity)
        // The view is 400 pixels wide and native graphics mode measures text for real, so the line
        // count depends on actual wrapping.
        activity.setContentView(view, LayoutParams(400, LayoutParams.WRAP_CONTENT))
        idle()
        // Forty sentences, enough to pass the 25-line limit at this width.
        val long = (1..40).joinToString(" ") { "The lantern parade went on along the quay, stop $it." }
        view.setResizableText(long, true, null, false)
        idle()
        val collapsed = view.text as Spanned
        // The collapsed text ends in "... Read more" and fills exactly 25 lines; tapping the
        // single ReadMoreSpan restores the full text.
        assert(collapsed.endsWith("... Read more")) { collapsed }
        assertEquals(25, view.lineCount)
        val readMore = collapsed.getSpans(0, collapsed.length, ReadMoreSpan::class.java).single()
        readMore.onClick(view)
        idle()
        assertEquals(long, view.text.toString())

        val short = long.take(500)
        // 500 characters stay uncollapsed; a fourth argument of true appends " (edited)", and no
        // span is left collapsed.
        view.setResizableText(short, true, null, true)
        idle()
        assertEquals("$short (edited)", view.text.toString())
        assertEquals(0, (view.text as Spanned).getSpans(0, view.text.length, ReadMoreSpan::class.java).count { it.collapsed })

        val marked = (1..40).joinToString(" ") { "The lantern parade went on along the <b>quay</b> &amp; pier, stop $it." }
        // Markup in the text still collapses at 25 lines.
        view.setResizableText(marked, true, null, false)
        idle()
        assert(view.text.endsWith("... Read more")) { view.text }
        assertEquals(25, view.lineCount)
        // With the second argument false, the text is still cut and ends in "... ", but it carries
        // no Read more span.
        view.setResizableText(long, false, null, false)
        idle()
        assert(view.text.endsWith("... ")) { view.text }
        assertEquals(0, (view.text as Spanned).getSpans(0, view.text.length, ReadMoreSpan::class.java).size)
    }

    @Test
    fun labelColoursFollowIdleSelectedAndReading() {
        val red = 0xFFCC0000.toInt()
        val label = CommentLabelView(activity)
        val text = label.binding.landazoCoreTvLabel
        // In READING, a selected label keeps its own colour on a background with alpha 25.
        label.bind(LabelParams("l1", "Opinion", red, null), ThemeParams.DEFAULT, LabelViewState.READING)
        label.setIsSelected(true)
        assertEquals(red, text.currentTextColor)
        assertEquals(25, (label.background as GradientDrawable).alpha)
        // In WRITING_IDLE, selection switches the text to -1, which is opaque white as an ARGB
        // int, and deselecting restores red.
        label.bind(LabelParams("l1", "Opinion", red, null), ThemeParams.DEFAULT, LabelViewState.WRITING_IDLE)
        assertEquals(red, text.currentTextColor)
        label.setIsSelected(true)
        assertEquals(-1, text.currentTextColor)
        label.setIsSelected(false)
        assertEquals(red, text.currentTextColor)

        val beta = CommentLabel(activity)
        CommentLabel.bind(beta, LabelParams(null, "Opinion", red, null))
        // The beta label pairs text colour with background drawable level: red and level 2 when
        // unselected, white and level 1 when selected.
        assertEquals(red to 2, beta.textView.currentTextColor to beta.root.background.level)
        beta.isSelected = true
        assertEquals(-1 to 1, beta.textView.currentTextColor to beta.root.background.level)
    }

    @Test
    fun preConversationLayoutReportsItsHeightAfterLayout() {
        val reported = mutableListOf<Pair<Int, Int>>()
        val layout = PreConversationLayout(activity)
        layout.heightReporter = HeightReporter(7) { id, height -> reported += id to height }
        // Laid out from top 100 to bottom 460, so a height of 360 is reported once, with the
        // reporter's id 7.
        layout.layout(0, 100, 200, 460)
        assertEquals(listOf(7 to 360), reported)
    }
}
