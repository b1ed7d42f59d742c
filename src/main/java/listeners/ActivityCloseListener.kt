package listeners

import android.app.Activity
import android.view.View

/** Closes an activity on a tap: 17 finishes it, 18 goes back. */
class ActivityCloseListener(private val activity: Activity, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            17 -> activity.finish()
            18 -> activity.onBackPressed()
        }
    }
}
