package landaZo.core.presentation.flow.conversation

import landaZo.core.presentation.base.BaseMvvmActivity
import styles.ThemeUtils

/** The conversation activity's look from its theme params: the dark background in dark mode. */
object ActivityStyle {
    fun resolve(activity: BaseMvvmActivity<*>) =
        ThemeUtils.applyTheme(activity.getThemeParams(), arrayOf(activity.findViewById(android.R.id.content)))
}
