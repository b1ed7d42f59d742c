package observers

import android.widget.TextView
import androidx.core.view.isVisible
import bindings.PreConversationCompactBinding
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import on.ValueCallback

/**
 * Observers of a screen's events by index: 19 the thread view model's, which posts none; 21 the
 * Compact widget's comment count into its header; 22 a Regular footer's branding, never set.
 */
class HeaderObserver(private val target: Any, private val index: Int) : (Any?) -> Unit, ValueCallback<Any?> {
    override fun invoke(value: Any?) {
        if (index == 21) ((target as PreConversationCompactBinding).itemHeader.commentsCountView as TextView).run {
            text = resources.getQuantityString(R.plurals.landazo_core_preconv_comments, value as Int, value)
            isVisible = value > 0
        }
    }
}
