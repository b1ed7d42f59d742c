package styles

import android.view.View
import hq.ThemeParams

/** Gives views the dark background when the theme params ask for dark mode. */
object ThemeUtils {
    @JvmStatic
    fun applyTheme(themeParams: ThemeParams, views: Array<out View?>) {
        for (view in views) {
            if (view != null && themeParams.isDarkMode(view.context)) view.setBackgroundColor(themeParams.darkBackgroundColor)
        }
    }
}
