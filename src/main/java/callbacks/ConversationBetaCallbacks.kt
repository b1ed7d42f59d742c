package callbacks

import androidx.core.view.isVisible
import databinding.ConversationBetaBinding
import landaZo.core.presentation.flow.conversation.beta.fragments.ConversationBetaFragment
import on.ValueCallback
import us.CommentTextFormatter

/** Callbacks that do nothing: IGNORE keeps a LiveData observed. */
object EmptyCallbacks {
    @JvmField val IGNORE = ValueCallback<Any?> {}
}

/** The login prompt (4): shown to a guest; tapping it asks to sign in. */
class LoginPromptCallback(
    private val binding: ConversationBetaBinding, private val fragment: ConversationBetaFragment, formatter: CommentTextFormatter, index: Int,
) : ValueCallback<Any?> {
    override fun invoke(value: Any?) = binding.landazoCoreLoginPromptView.root.run {
        isVisible = value == true
        setOnClickListener { fragment.createViewModel().openLogin() }
    }
}
