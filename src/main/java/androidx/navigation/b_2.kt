package androidx.navigation

import android.app.Activity
import android.view.View

/** The decompiled click listeners of the library's activities, picked by index. */
class b_2(private val target: Any, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            17 -> (target as Activity).finish()
            18 -> (target as Activity).onBackPressed()
        }
    }
}
