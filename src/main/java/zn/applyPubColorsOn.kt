package zn

import android.view.View
import hq.ThemeParams
import styles.ThemeUtils

/** The publisher's theme colours on the given views. */
fun ThemeParams.applyPubColorsOn(vararg views: View?) = ThemeUtils.applyTheme(this, views)
