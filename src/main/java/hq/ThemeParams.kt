package hq

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R

/**
 * How the library's screens look: light, dark, or following the system's night mode, and the
 * background colour of dark screens.
 */
class ThemeParams(
    @JvmField val mode: Mode = Mode.LIGHT,
    @JvmField val darkBackgroundColor: Int = DARK_BACKGROUND,
) {
    enum class Mode { LIGHT, DARK, SYSTEM }

    /** The theme a screen takes in dark mode. */
    @JvmField
    val darkThemeRes = R.style.LandaZo_Theme_Dark_Language

    val backgroundColor get() = darkBackgroundColor
    val darkColor get() = darkBackgroundColor

    fun isDarkMode(context: Context): Boolean = when (mode) {
        Mode.LIGHT -> false
        Mode.DARK -> true
        Mode.SYSTEM -> context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
            Configuration.UI_MODE_NIGHT_YES
    }

    fun isDarkModeEnabled(context: Context) = isDarkMode(context)
    fun isDarkTheme(context: Context) = isDarkMode(context)

    /** Its own keys, so that it can share a bundle with a screen's arguments. */
    fun toBundle() = Bundle().apply {
        putString(MODE, mode.name)
        putInt(DARK_BACKGROUND_COLOR, darkBackgroundColor)
    }

    companion object {
        private const val MODE = "theme_mode"
        private const val DARK_BACKGROUND_COLOR = "theme_dark_background_color"
        private const val DARK_BACKGROUND = 0xFF181818.toInt()

        @JvmField
        val DEFAULT = ThemeParams()

        @JvmStatic
        fun fromBundle(bundle: Bundle?): ThemeParams = if (bundle?.containsKey(MODE) != true) DEFAULT else ThemeParams(
            Mode.valueOf(bundle.getString(MODE)!!),
            bundle.getInt(DARK_BACKGROUND_COLOR, DARK_BACKGROUND),
        )
    }
}
