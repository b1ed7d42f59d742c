package coroutines

import landaZo.core.domain.model.Comment
import modes.ListMode
import on.ValueCallback

/** The comment-list slots a preview leaves without an action: the author tapped (ui), read more expanded (io). */
object AppCoroutineContexts {
    @JvmField val ui: ValueCallback<Comment> = ListMode.COMPACT
    @JvmField val io: ValueCallback<Comment> = ListMode.EXPANDED
}
