package `as`

import landaZo.core.presentation.base.BaseMvvmFragment
import xo.ConversationOptionsParser

/** The lazy values of BaseMvvmFragment: 0 the post id argument, 1 the conversation options. */
class FragmentLazyInitializer(private val fragment: BaseMvvmFragment<*>, private val index: Int) : () -> Any? {
    override fun invoke(): Any? = when (index) {
        0 -> fragment.arguments?.getString("post id")
        else -> ConversationOptionsParser.fromBundle(fragment.arguments?.getBundle("conversation_options"))
    }
}
