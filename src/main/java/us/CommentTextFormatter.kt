package us

import android.content.Context
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R

/** The real-time bar's texts: how many are typing, how many comments are new. */
class CommentTextFormatter(private val context: Context) {
    fun typingCount(count: Int): String = context.resources.getQuantityString(R.plurals.landazo_core_typing_count, count, count)

    fun newCommentsCount(count: Int): String = context.resources.getQuantityString(R.plurals.landazo_core_new_comments, count, count)
}
