package modes

import landaZo.core.domain.model.Comment
import on.ValueCallback

/** The comment-list slots (author tapped, read more expanded) that a screen leaves without an action. */
enum class ListMode : ValueCallback<Comment> {
    COMPACT, EXPANDED;

    override fun invoke(value: Comment) = Unit
}
