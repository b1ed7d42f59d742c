package listeners

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import landaZo.core.presentation.base.BaseMvvmFragment
import landaZo.core.presentation.base.CommentsViewModel
import thread.CommentThreadBetaViewModel

/** Pull to refresh of a screen; 19 a thread fragment's (reloads the thread), 20 and 21 a comment list's (reloads the post). */
class RefreshListener(private val host: Any, private val index: Int) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        when (index) {
            19 -> ((host as BaseMvvmFragment<*>).createViewModel() as CommentThreadBetaViewModel).refresh()
            20, 21 -> ((host as BaseMvvmFragment<*>).createViewModel() as CommentsViewModel).loadPost()
        }
    }
}
