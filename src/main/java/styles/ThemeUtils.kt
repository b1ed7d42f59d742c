package styles

import android.view.View
import hq.ThemeParams

/** Gives views the dark background when the theme params ask for dark mode (ui.ViewUtils, zn.applyPubColorsOn). */
object ThemeUtils {
    @JvmStatic
    fun applyTheme(themeParams: ThemeParams, views: Array<out View?>) {
        for (view in views) {
            if (view != null && themeParams.isDarkMode(view.context)) view.setBackgroundColor(themeParams.darkBackgroundColor)
        }
    }

    @JvmStatic
    fun applyThemeBackground(themeParams: ThemeParams, views: Array<out View?>) = applyTheme(themeParams, views)
}
