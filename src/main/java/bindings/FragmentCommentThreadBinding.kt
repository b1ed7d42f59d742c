/*
 * Holds the thread fragment's views, looked up once by id; inflate builds the layout and bind
 * wraps a view that already exists. With @JvmField and @JvmStatic, Java callers see plain fields
 * and static methods.
 */
package bindings

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R

/** The views of a thread fragment's layout, landazo_core_fragment_comment_thread. */
class FragmentCommentThreadBinding(view: View) {
    /**
     * The layout's root must be a ConstraintLayout, or this cast throws.
     */
    @JvmField val clCommentThread: ConstraintLayout = view as ConstraintLayout
    @JvmField val swipeRefresh: SwipeRefreshLayout = view.findViewById(R.id.swipeRefresh)
    @JvmField val commentsList: RecyclerView = view.findViewById(R.id.commentsList)
    @JvmField val error: TextView = view.findViewById(R.id.landazo_core_thread_error)

    fun getRoot() = clCommentThread

    companion object {
        @JvmStatic
        fun bind(view: View) = FragmentCommentThreadBinding(view)

        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.landazo_core_fragment_comment_thread, null))
    }
}
