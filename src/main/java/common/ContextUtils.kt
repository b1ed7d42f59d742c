package common

import android.content.Context
import androidx.fragment.app.FragmentActivity

/** Contexts of the host's screens. */
object ContextUtils {
    /** The activity's base context, without the activity's theme, for a screen to lay its own theme on. */
    @JvmStatic
    fun getBaseContext(activity: FragmentActivity): Context = activity.baseContext
}
