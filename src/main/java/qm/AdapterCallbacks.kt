package qm

import landaZo.core.domain.model.Comment
import on.ValueCallback

/** The comment-list slots (author tapped, read more expanded) that a screen leaves without an action. */
enum class AdapterCallbacks : ValueCallback<Comment> {
    CONVERSATION_CALLBACK, CLICK_TO_EXPAND_CALLBACK;

    override fun invoke(value: Comment) = Unit
}
