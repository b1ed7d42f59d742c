package observeradapters

import android.app.Activity
import androidx.core.view.isVisible
import bindings.PreConversationCompactBinding
import databinding.PreConversationBinding
import landaZo.core.domain.model.Comment
import landaZo.core.presentation.base.ListState
import landaZo.core.presentation.flow.preconversation.PreConversationCompactFragment
import login.SignIn
import on.ValueCallback

/**
 * The widgets' observers of three captures: 5 the Compact widget's newest comment, or its empty or
 * ended state; 6 the Regular list shows with content; 7 the reader's avatar tapped asks to sign in.
 * 8 (the Regular conversation data) is never set.
 */
@Suppress("UNUSED_PARAMETER")
class ObserverAdapter(private val first: Any, private val second: Any, third: Any, private val index: Int) : ValueCallback<Any?> {
    override fun invoke(value: Any?) {
        when (index) {
            5 -> (first as PreConversationCompactFragment).run {
                @Suppress("UNCHECKED_CAST")
                val comment = (value as List<Comment>).firstOrNull()
                when {
                    comment != null -> showComment(second as PreConversationCompactBinding, comment)
                    viewModel.configLiveData.value?.readOnly == true -> showEndedState(second as PreConversationCompactBinding)
                    else -> showEmptyState(second as PreConversationCompactBinding)
                }
            }
            6 -> (second as PreConversationBinding).landazoCoreList.isVisible = value == ListState.CONTENT
            7 -> if (value != null) SignIn.start(second as Activity)
        }
    }
}
