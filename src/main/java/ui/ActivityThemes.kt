package ui

import android.app.Activity
import com.doapps.android.mln.app.R

/** Sets a library theme on an activity. */
object ActivityThemes {
    @JvmStatic
    fun applyTheme(activity: Activity, themeRes: Int) = activity.setTheme(themeRes)

    @JvmStatic
    fun applyDefaultTheme(activity: Activity) = applyTheme(activity, R.style.LandaZo_Theme_Light_Language)
}
