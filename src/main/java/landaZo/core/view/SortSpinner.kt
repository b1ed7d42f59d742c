/*
 * Reports the drop-down opening when clicked, and its closing when the window gets focus back
 * after the popup took it.
 */
package landaZo.core.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner
import on.CollapseListener

/** The conversation's sort picker; its events listener hears the drop-down open (false) and close (true). */
class SortSpinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatSpinner(context, attrs) {
    /**
     * The JvmName keeps the property's setter from clashing with setSpinnerEventsListener, which
     * has the same JVM signature.
     */
    @set:JvmName("setEventsListener")
    var spinnerEventsListener: CollapseListener? = null
    /**
     * Set by a click and cleared on the next focus gain, so each click reports at most one close.
     */
    private var open = false

    fun setSpinnerEventsListener(listener: CollapseListener?) {
        spinnerEventsListener = listener
    }

    override fun performClick(): Boolean {
        open = true
        spinnerEventsListener?.invoke(false)
        return super.performClick()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Focus gains with no click before them are ignored.
        if (open && hasWindowFocus) {
            open = false
            spinnerEventsListener?.invoke(true)
        }
    }
}
