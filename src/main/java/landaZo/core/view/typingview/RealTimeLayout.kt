/*
 * A bar that shows either animated typing dots with a typing count or a count of new comments, and
 * can be tapped or dragged sideways to dismiss it. setViews has to run before the show methods,
 * because it resolves the child views and the formatter they use. Touch handling runs only after
 * setTouch(true). A press records its start and a velocity tracker, movement past the slop becomes
 * a drag, and release either clicks, slides the bar off and tells the controller, or slides it
 * back.
 */
package landaZo.core.view.typingview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.widget.LinearLayout
import android.widget.TextView
import et.ControllerListener
import us.CommentTextFormatter
import kotlin.math.abs

/** The real-time bar: the typing dots with their count, or the count of new comments (blitz); tap it, or swipe it away. */
class RealTimeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    lateinit var typingView: TypingView
    private lateinit var typingCount: TextView
    private lateinit var blitz: TextView
    private lateinit var formatter: CommentTextFormatter
    internal var controller: ControllerListener? = null
    /**
     * Assigning a new return slide cancels the old one, so two animations never drive translationX
     * at once.
     */
    var returnAnimator: Animator? = null
        set(value) {
            field?.cancel()
            field = value
        }
    var positionAnimator: Animator? = null
        set(value) {
            field?.cancel()
            field = value
            // Clearing the slide also snaps the bar back to its resting position.
            if (value == null) translationX = 0f
        }
    var velocityTracker: VelocityTracker? = null
        set(value) {
            // The old tracker goes back to the pool on every reassignment, including the null set
            // at the end of a gesture.
            field?.recycle()
            field = value
        }
    var isBeingDragged = false
        private set
    private var touch = false
    private var downX = 0f
    private val slop = ViewConfiguration.get(context).scaledTouchSlop

    fun setTouch(enabled: Boolean) {
        touch = enabled
    }

    /**
     * Must run before showTypingView, showBlitzView or stopTypingAnimations, since those read
     * these lateinit fields.
     */
    fun setViews(blitzId: Int, typingId: Int, counterId: Int, formatter: CommentTextFormatter) {
        typingView = findViewById(typingId)
        typingCount = findViewById(counterId)
        blitz = findViewById(blitzId)
        this.formatter = formatter
    }

    fun showTypingView(count: Int) {
        blitz.visibility = GONE
        typingView.visibility = VISIBLE
        typingCount.visibility = VISIBLE
        typingCount.text = formatter.typingCount(count)
        typingView.startTypingAnimation()
    }

    fun showBlitzView(count: Int) {
        // Stops the dots before hiding them, so the hidden view stops redrawing.
        stopTypingAnimations()
        typingView.visibility = GONE
        typingCount.visibility = GONE
        blitz.visibility = VISIBLE
        blitz.text = formatter.newCommentsCount(count)
    }

    fun stopTypingAnimations() = typingView.stopTypingAnimation()

    override fun performClick(): Boolean {
        super.performClick()
        controller?.onClick()
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false lets the event pass to the parents and leaves all gesture state
        // untouched.
        if (!touch) return false
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            downX = event.rawX
            velocityTracker = VelocityTracker.obtain()
        }
        velocityTracker?.addMovement(event)
        // Uses screen coordinates, so moving the bar by translationX does not shift the reference
        // point.
        val dx = event.rawX - downX
        when (event.actionMasked) {
            // Once dragging, the bar keeps following even if dx falls back inside the slop; with a
            // slop of 16 px, a move of 10 px does nothing and 20 px starts the drag.
            MotionEvent.ACTION_MOVE -> if (isBeingDragged || abs(dx) > slop) {
                isBeingDragged = true
                translationX = dx
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val tracker = velocityTracker?.apply { computeCurrentVelocity(1000) }
                // Velocity is in pixels per second and must exceed four times the system's minimum
                // fling; with no tracker it counts as 0.
                val fling = abs(tracker?.xVelocity ?: 0f) > ViewConfiguration.get(context).scaledMinimumFlingVelocity * 4
                if (!isBeingDragged) {
                    if (event.actionMasked == MotionEvent.ACTION_UP) performClick()
                } else if (fling || abs(dx) > width / 2) {
                    positionAnimator = slide(if (dx > 0) width.toFloat() else -width.toFloat()) { controller?.onDismissed() }
                } else {
                    returnAnimator = slide(0f) {}
                }
                isBeingDragged = false
                velocityTracker = null
            }
        }
        return true
    }

    /**
     * The end callback also runs after a cancel, because Android calls onAnimationEnd after
     * onAnimationCancel.
     */
    private fun slide(to: Float, end: () -> Unit) = ObjectAnimator.ofFloat(this, TRANSLATION_X, to).apply {
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) = end()
        })
        start()
    }
}
