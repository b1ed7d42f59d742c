/*
 * Draws three dots and shows the one matching the animator's current value opaque, the others
 * faded. An endless 900 ms animator from 0 to 3 redraws the view on every frame. Detaching the
 * view stops it.
 */
package landaZo.core.view.typingview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Three dots that light up in turn while someone is typing. */
class TypingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY }
    /**
     * The value 3 matches no dot, so all three look faded for a moment at the end of each cycle.
     */
    private val animator = ValueAnimator.ofInt(0, 3).apply {
        duration = 900
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener { invalidate() }
    }

    fun startTypingAnimation() {
        // The guard keeps a repeated call from restarting the cycle.
        if (!animator.isStarted) animator.start()
    }

    fun stopTypingAnimation() = animator.cancel()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // At a density of 2 a dot cell is 16 px, so the view asks for 48 by 16 px before
        // resolveSize applies the parent's limits.
        val dot = (8 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(resolveSize(dot * 3, widthMeasureSpec), resolveSize(dot, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // With 48 by 16 px the radius is 8, the centres are at 8, 24 and 40, and each dot is drawn
        // with radius 5.6.
        val r = height / 2f
        for (i in 0..2) {
            paint.alpha = if (animator.isRunning && animator.animatedValue == i) 255 else 96
            canvas.drawCircle(r + i * width / 3f, r, r * 0.7f, paint)
        }
    }

    override fun onDetachedFromWindow() {
        stopTypingAnimation()
        super.onDetachedFromWindow()
    }
}
