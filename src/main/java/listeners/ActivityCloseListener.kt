package listeners

import android.app.Activity
import android.view.View

/** Closes an activity on a tap: 17 finishes it, 18 goes back. */
class ActivityCloseListener(private val target: Any, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            17 -> (target as Activity).finish()
            18 -> (target as Activity).onBackPressed()
        }
    }
}
