package zn

import android.content.Context
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import hq.ThemeParams

/** The library theme a screen takes for its theme params. */
object ThemeResolver {
    @JvmStatic
    fun resolveTheme(context: Context, themeParams: ThemeParams): Int =
        if (themeParams.isDarkMode(context)) themeParams.darkThemeRes else R.style.LandaZo_Theme_Light_Language
}
