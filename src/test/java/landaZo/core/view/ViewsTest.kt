package landaZo.core.view

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import java.time.Duration
import landaZo.core.domain.model.RealTimeInfo
import landaZo.core.view.typingview.RealTimeAnimationController
import landaZo.core.view.typingview.RealTimeLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import realtime.RealTimeType
import us.CommentTextFormatter

@RunWith(RobolectricTestRunner::class)
class ViewsTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private fun idle(seconds: Long = 0) = shadowOf(activity.mainLooper).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun realTimeBarShowsTypingThenBlitzAndHidesWhenEmpty() {
        val layout = LayoutInflater.from(activity).inflate(R.layout.landazo_core_layout_real_time, null) as RealTimeLayout
        activity.setContentView(layout)
        val owner = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        }
        val taps = mutableListOf<Boolean>()
        val controller = RealTimeAnimationController(
            owner.lifecycle, layout, R.id.landazo_core_text_typing_view, R.id.landazo_core_text_typing_count,
            R.id.landazo_core_text_blitz, CommentTextFormatter(activity), { taps += it }, null,
        )
        val count = layout.findViewById<TextView>(R.id.landazo_core_text_typing_count)
        val blitz = layout.findViewById<TextView>(R.id.landazo_core_text_blitz)

        controller.updateRealTimeInfo(RealTimeInfo(RealTimeType.TYPING, 0, 3))
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), listOf(layout.visibility, count.visibility, blitz.visibility))
        assertEquals("3 are typing", count.text.toString())

        controller.updateRealTimeInfo(RealTimeInfo(RealTimeType.BLITZ, 5, 0))
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), listOf(layout.typingView.visibility, count.visibility, blitz.visibility))
        assertEquals("5 new comments", blitz.text.toString())
        controller.updateRealTimeInfo(RealTimeInfo(RealTimeType.BLITZ, 0, 0))
        assertEquals(View.GONE, layout.visibility)

        controller.updateRealTimeInfo(RealTimeInfo(RealTimeType.TYPING, 0, 1))
        idle(1)
        layout.performClick()
        idle(1)
        assertEquals(listOf(true), taps)
        assertEquals(View.GONE, layout.visibility)
    }
}
