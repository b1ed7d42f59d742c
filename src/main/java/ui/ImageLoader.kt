package ui

import android.app.Activity
import com.doapps.android.mln.app.R

/** Applies a library theme to an activity (the decompiled name says otherwise). */
object ImageLoader {
    @JvmStatic
    fun applyTheme(activity: Activity, themeRes: Int) = activity.setTheme(themeRes)

    @JvmStatic
    fun applyDefaultTheme(activity: Activity) = applyTheme(activity, R.style.LandaZo_Theme_Light_Language)
}
