/*
 * Converts dp to pixels by screen density, rounded to the nearest pixel. For example, 10dp at
 * density 1.5 gives 15.
 */
package utils

import android.content.Context
import kotlin.math.roundToInt

object DimensionUtils {
    fun dpToPx(context: Context, dp: Int) = (dp * context.resources.displayMetrics.density).roundToInt()
}
