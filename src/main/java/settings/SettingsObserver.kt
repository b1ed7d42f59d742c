package settings

import android.view.View
import landaZo.core.presentation.flow.settings.SettingsActivity

/** Shows a settings value: 0 checks the stored group's button, 1 and 2 show a warning when Google or web-view ads cannot be served. */
class SettingsObserver(private val activity: SettingsActivity, private val index: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val binding = activity.binding
        when (index) {
            0 -> mapOf("A" to binding.groupA, "B" to binding.groupB, "C" to binding.groupC)[value]?.isChecked = true
            else -> (if (index == 1) binding.googleAdsWarning else binding.webviewAdsWarning).visibility =
                if (value == true) View.GONE else View.VISIBLE
        }
    }
}
