/*
 * Drives the real-time strip of a RealTimeLayout, choosing between a typing indicator and a
 * new-comment (blitz) counter and sliding the strip in and out. Incoming RealTimeInfo and
 * availability changes are merged into cached state. Typing is shown first when both are possible,
 * and animateIn slides in only from the hidden state. As a lifecycle observer it hands the layout
 * a ControllerListener and enables touch on start, cancels animations and detaches on stop, and
 * removes itself and hides on destroy. Turning both features off tears down the same way and also
 * stops observing.
 */
package landaZo.core.view.typingview

import android.view.View
import android.view.animation.AnimationUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import et.ControllerListener
import et.RealTimeAnimationListener
import realtime.RealTimeType
import et.VisibilityState
import o7.Logger
import on.CollapseListener
import on.RealTimeErrorHandler
import landaZo.core.domain.model.RealTimeAvailability
import landaZo.core.domain.model.RealTimeInfo
import us.CommentTextFormatter

internal class RealTimeAnimationController(
    private val lifecycle: Lifecycle,
    private val layout: RealTimeLayout,
    typingId: Int,
    counterId: Int,
    blitzId: Int,
    formatter: CommentTextFormatter,
    collapseListener: CollapseListener,
    landaZoErrorHandler: RealTimeErrorHandler?
) : LifecycleEventObserver {

    /**
     * This class only writes HIDE; it is internal so other code can change it, and animateIn and
     * hideLayout both branch on it.
     */
    internal var visibilityState = VisibilityState.HIDE
    private var realTimeInfo: RealTimeInfo? = null
    private var realTimeType: RealTimeType? = null
    /**
     * Both flags start true, so data arriving before any availability change can be shown.
     */
    private var availability = RealTimeAvailability(
        isBlitzAvailable = true,
        isTypingAvailable = true
    )
    private val controllerListener =
        ControllerListener(controller = this, collapseListener, landaZoErrorHandler)

    init {
        lifecycle.addObserver(this)
        layout.setViews(
            blitzId = blitzId,
            typingId = typingId,
            counterId = counterId,
            formatter = formatter
        )
    }

    /**
     * Loaded after the init block because properties initialize in declaration order, so init must
     * not touch these animations.
     */
    private val slideInAnimation =
        AnimationUtils.loadAnimation(layout.context, R.anim.landazo_core_slide_in_up)
    private val slideOutAnimation =
        AnimationUtils.loadAnimation(layout.context, R.anim.landazo_core_slide_out_down)

    private val growAnimation = AnimationUtils.loadAnimation(layout.context, R.anim.landazo_core_grow)

    /**
     * Forced hiding cancels every animation and animator listener, drops the velocity tracker and
     * makes the strip GONE at once. Otherwise it slides out only when currently shown; a hidden
     * strip is left alone.
     */
    fun hideLayout(forceHide: Boolean) {
        if (forceHide) {
            slideInAnimation.cancel()
            slideOutAnimation.cancel()
            growAnimation.cancel()
            layout.clearAnimation()

            layout.stopTypingAnimations()
            layout.returnAnimator?.removeAllListeners()
            layout.returnAnimator = null
            layout.velocityTracker = null

            layout.positionAnimator?.removeAllListeners()
            layout.positionAnimator = null

            visibilityState = VisibilityState.HIDE
            layout.visibility = View.GONE
        } else {
            if (visibilityState == VisibilityState.SHOW) {
                layout.clearAnimation()
                slideInAnimation.cancel()

                // The listener gets type 0 for slide-out; animateIn uses 1 for slide-in.
                slideOutAnimation.apply {
                    setAnimationListener(
                        RealTimeAnimationListener(
                            controllerRef = this@RealTimeAnimationController,
                            layoutRef = layout,
                            animationType = 0
                        )
                    )
                }
                layout.startAnimation(slideOutAnimation)
            }
        }
    }

    /**
     * Blitz available with typing off switches a showing strip to the cached blitz count; both
     * available changes nothing on screen. Typing alone switches a showing strip to the typing
     * view. Neither available tears down like ON_STOP, also removing the observer so a later
     * ON_START cannot reattach, then force-hides.
     */
    fun onAvailabilityChanged(availability: RealTimeAvailability) {
        this.availability = availability

        if (availability.isBlitzAvailable) {
            if (!availability.isTypingAvailable &&
                visibilityState == VisibilityState.SHOW
            ) {
                showBlitzCounter(realTimeInfo?.blitzCounter ?: 0)
            }
        } else if (availability.isTypingAvailable) {
            if (visibilityState == VisibilityState.SHOW) {
                val numberOfTypers = realTimeInfo?.typingCounter ?: 0
                if (numberOfTypers > 0) {
                    animateIn()
                }
                realTimeType = RealTimeType.TYPING
                layout.showTypingView(numberOfTypers)
            }
        } else {
            slideInAnimation.cancel()
            slideOutAnimation.cancel()
            growAnimation.cancel()
            layout.clearAnimation()

            layout.stopTypingAnimations()
            layout.returnAnimator?.removeAllListeners()
            layout.returnAnimator = null
            layout.velocityTracker = null

            layout.positionAnimator?.removeAllListeners()
            layout.positionAnimator = null

            layout.controller = null
            layout.setTouch(false)
            lifecycle.removeObserver(this)

            hideLayout(true)
        }
    }

    fun updateRealTimeInfo(realTimeInfo: RealTimeInfo) {
        Logger.log("real-time: $realTimeInfo")

        // Empty info hides at once and leaves the cached info unchanged.
        if (realTimeInfo.isEmpty) {
            hideLayout(true)
            return
        }

        when (realTimeInfo.realTimeType) {
            // Typing replaces the whole cache and wins when allowed and nonzero; otherwise the
            // blitz count from the same info is tried, then the strip is hidden.
            RealTimeType.TYPING -> {
                val numberOfTypers = realTimeInfo.typingCounter
                this.realTimeInfo = realTimeInfo
                if (availability.isTypingAvailable && numberOfTypers > 0) {
                    if (numberOfTypers > 0) {
                        animateIn()
                    }
                    realTimeType = RealTimeType.TYPING
                    layout.showTypingView(numberOfTypers)
                } else {
                    val numberOfNewComments = this.realTimeInfo?.blitzCounter ?: 0
                    if (availability.isBlitzAvailable && numberOfNewComments > 0) {
                        showBlitzCounter(numberOfNewComments)
                    } else {
                        hideLayout(true)
                    }
                }
            }
            // Blitz merges into the cache, keeping its typing count. For example, a cache with 3
            // typers and a BLITZ update of 2 shows the counter of 2; an update of 0 falls back to
            // the 3 typers.
            RealTimeType.BLITZ -> {
                val blitzCounter = realTimeInfo.blitzCounter
                // With no cache yet, the incoming info is stored as is.
                this.realTimeInfo = this.realTimeInfo?.copy(
                    realTimeType = RealTimeType.BLITZ,
                    blitzCounter = blitzCounter
                ) ?: realTimeInfo
                if (availability.isBlitzAvailable && blitzCounter > 0) {
                    showBlitzCounter(blitzCounter)
                } else {
                    val typingCounter = this.realTimeInfo?.typingCounter ?: 0
                    if (availability.isTypingAvailable && typingCounter > 0) {
                        if (typingCounter > 0) {
                            animateIn()
                        }
                        realTimeType = RealTimeType.TYPING
                        layout.showTypingView(typingCounter)
                    } else {
                        hideLayout(true)
                    }
                }
            }
        }
    }

    /**
     * Typing animations stop before the blitz view is shown; the strip slides in only for a
     * positive count, though the view is always updated.
     */
    private fun showBlitzCounter(blitzCounter: Int) {
        layout.stopTypingAnimations()
        if (blitzCounter > 0) {
            animateIn()
        }
        realTimeType = RealTimeType.BLITZ
        layout.showBlitzView(blitzCounter)
    }

    /**
     * Slides in only from the hidden state, not while the user drags the strip, and only if a
     * feature is available; otherwise the call does nothing.
     */
    private fun animateIn() {
        if (visibilityState == VisibilityState.HIDE && !layout.isBeingDragged &&
            (availability.isBlitzAvailable || availability.isTypingAvailable)
        ) {
            layout.clearAnimation()
            layout.visibility = View.VISIBLE
            slideOutAnimation.cancel()
            slideInAnimation.apply {
                setAnimationListener(
                    RealTimeAnimationListener(
                        controllerRef = this@RealTimeAnimationController,
                        layoutRef = layout,
                        animationType = 1
                    )
                )
            }
            layout.startAnimation(slideInAnimation)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        Logger.trace("LifecycleObserver: ${RealTimeAnimationController::class.java.name}:$event")
        when (event) {
            // Re-enables touch and gives the layout the ControllerListener; the typing animation
            // resumes only if the strip was showing.
            Lifecycle.Event.ON_START -> {
                layout.setTouch(true)
                layout.controller = controllerListener
                if (visibilityState == VisibilityState.SHOW) {
                    layout.typingView.startTypingAnimation()
                }
            }
            // Cancels all animations and detaches the listener but keeps visibilityState, so
            // ON_START can resume.
            Lifecycle.Event.ON_STOP -> {
                slideInAnimation.cancel()
                slideOutAnimation.cancel()
                growAnimation.cancel()
                layout.clearAnimation()

                layout.stopTypingAnimations()
                layout.returnAnimator?.removeAllListeners()
                layout.returnAnimator = null
                layout.velocityTracker = null

                layout.positionAnimator?.removeAllListeners()
                layout.positionAnimator = null

                layout.controller = null
                layout.setTouch(false)
            }
            // Stops observing before the forced hide so no further events arrive.
            Lifecycle.Event.ON_DESTROY -> {
                lifecycle.removeObserver(this)
                hideLayout(true)
            }
            else -> {
            }
        }
    }
}
