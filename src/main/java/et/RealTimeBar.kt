package et

import android.view.View
import android.view.animation.Animation
import landaZo.core.view.typingview.RealTimeAnimationController
import landaZo.core.view.typingview.RealTimeLayout
import on.CollapseListener
import on.RealTimeErrorHandler

/** Whether the real-time bar is shown or hidden (or sliding out). */
enum class VisibilityState { SHOW, HIDE }

/** What the bar tells its controller: a tap slides it out and reaches the host's callback; a swipe hides it. */
internal class ControllerListener(
    private val controller: RealTimeAnimationController,
    private val onTap: CollapseListener,
    private val errorHandler: RealTimeErrorHandler?,
) {
    fun onClick() = report {
        controller.hideLayout(false)
        onTap(true)
    }

    fun onDismissed() = report { controller.hideLayout(true) }

    private inline fun report(block: () -> Unit) = try {
        block()
    } catch (e: RuntimeException) {
        errorHandler?.invoke(e) ?: throw e
    }
}

/** A slide of the bar: a slide-in (type 1) marks it shown; a slide-out (type 0) marks it hidden and hides it at its end. */
internal class RealTimeAnimationListener(
    private val controllerRef: RealTimeAnimationController,
    private val layoutRef: RealTimeLayout,
    private val animationType: Int,
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        controllerRef.visibilityState = if (animationType == 1) VisibilityState.SHOW else VisibilityState.HIDE
    }

    override fun onAnimationEnd(animation: Animation) {
        if (animationType == 0) {
            layoutRef.stopTypingAnimations()
            layoutRef.visibility = View.GONE
        }
    }

    override fun onAnimationRepeat(animation: Animation) = Unit
}
