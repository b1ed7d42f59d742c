package bindings

import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

/** The views of landazo_core_activity_settings that the settings screen reads. */
@Suppress("UNUSED_PARAMETER")
class SettingsBinding(
    root: ConstraintLayout, adsTest: TextView, @JvmField val groupA: RadioButton, @JvmField val groupB: RadioButton,
    @JvmField val groupC: RadioButton, ivBack: AppCompatImageView, @JvmField val googleAdsWarning: TextView,
    @JvmField val webviewAdsWarning: TextView, toolbar: Toolbar, toolbarTitle: AppCompatTextView,
)
