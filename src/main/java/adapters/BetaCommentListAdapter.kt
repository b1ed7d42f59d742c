/*
 * Gives the shared comment list adapter the beta item layout and a beta label view, passing every
 * callback and the paging on to CommentListAdapter unchanged.
 */
package adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import betamodel.LabelState
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import hs.CommentCallback
import hs.CommentListAdapter
import hs.CommentsPaging
import landaZo.core.view.beta.CommentLabel
import model.LabelParams

/** The beta look of a comment list (the thread's and the beta conversation's). */
class BetaCommentListAdapter(
    open: CommentCallback, context: Context, theme: Any, author: CommentCallback, paging: CommentsPaging, reply: CommentCallback,
    report: CommentCallback, expand: CommentCallback, edit: CommentCallback, shown: CommentCallback,
) : CommentListAdapter(open, context, theme, author, paging, reply, report, expand, edit, shown) {
    override val layout = R.layout.landazo_core_item_comment_b

    /**
     * Each label is bound from its params, then set to READING rather than a writing state, with
     * its background drawable at level 0.
     */
    override fun label(parent: ViewGroup, params: LabelParams): View = CommentLabel(parent.context).apply {
        CommentLabel.bind(this, params)
        state = LabelState.READING
        root.background.level = 0
    }
}
