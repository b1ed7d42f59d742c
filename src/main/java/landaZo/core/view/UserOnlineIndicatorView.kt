package landaZo.core.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** The green dot on an online user's avatar, ringed by an outer stroke in the background's colour. */
class UserOnlineIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private val stroke = (2 * resources.displayMetrics.density).toInt()
    private val dot = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(0xFF2EB82E.toInt())
        setStroke(stroke, Color.WHITE)
        setSize(stroke * 6, stroke * 6)
    }

    init {
        setImageDrawable(dot)
    }

    fun setOuterStrokeColor(color: Int) = dot.setStroke(stroke, color)
}
