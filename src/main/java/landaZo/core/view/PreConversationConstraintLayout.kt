/*
 * Reports its height (bottom minus top) to the host on every layout, through heightReporter's
 * listener with its view id. It also runs a scroll listener on the view tree, registered only
 * while the view is attached to a window. isInViewport is true when any part of the view is
 * visible on screen.
 */
package landaZo.core.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.landazo.reactnative.HeightReporter
import listeners.VisibilityScrollListener
import model.LayoutListener

/** The Mode pre-conversation root: reports its laid-out height to the host and tells its listener when it comes into view or leaves it. */
class PreConversationConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
    @JvmField var heightReporter: HeightReporter? = null
    @JvmField var layoutListener: LayoutListener? = null
    /**
     * Added in onAttachedToWindow and removed in onDetachedFromWindow, so the view tree does not
     * hold it after detach.
     */
    private val scrollListener = VisibilityScrollListener(this, 2)
    /**
     * getGlobalVisibleRect returns false when no part of the view is visible; the rect it fills is
     * discarded.
     */
    val isInViewport get() = getGlobalVisibleRect(Rect())

    fun setSizeChangedListener(listener: LayoutListener?) {
        layoutListener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnScrollChangedListener(scrollListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnScrollChangedListener(scrollListener)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs on every layout, even when changed is false. For example, top 0 and bottom 480
        // posts 480 px.
        heightReporter?.let { it.listener.postHeight(it.viewId, bottom - top) }
    }
}
