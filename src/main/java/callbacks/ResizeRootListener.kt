package callbacks

import landaZo.core.presentation.base.BaseMvvmFragment
import model.LayoutListener
import preconversation.PreConversationViewModel

/** A pre-conversation root's listener (0 Compact, 2 Regular): the widget counts as shown while its root is in view. */
@Suppress("UNUSED_PARAMETER")
class ResizeRootListener(private val fragment: BaseMvvmFragment<*>, index: Int) : LayoutListener {
    override fun invoke(visible: Boolean) {
        (fragment.createViewModel() as PreConversationViewModel).isScreenVisible = visible
    }
}
