package hs

import landaZo.core.presentation.flow.preconversation.PreConversationModeFragment
import model.LayoutListener

/** The pre-conversation root's viewport listener; 1: the Mode widget polls for its real-time bar only while it is seen. */
class ContainerListener(private val fragment: PreConversationModeFragment, private val index: Int) : LayoutListener {
    override fun invoke(visible: Boolean) {
        fragment.createViewModel().isScreenActive = visible && fragment.isResumed
    }
}
