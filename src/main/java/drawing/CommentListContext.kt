package drawing

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup

/** The context of a comment list; it indents replies. */
open class CommentListContext(context: Context) : ContextWrapper(context) {
    fun indent(view: View, reply: Boolean) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart = if (reply) (32 * resources.displayMetrics.density).toInt() else 0
    }
}
