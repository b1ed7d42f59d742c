package clicks

import android.view.View
import landaZo.core.presentation.base.BaseMvvmFragment
import landaZo.core.presentation.base.CommentsViewModel

/** Click listeners picked by index, with two captured values; 3: a comment list's retry (fragment first) loads the post again. */
class ViewClickListener(private val index: Int, private val first: Any?, private val second: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        if (index == 3) ((first as BaseMvvmFragment<*>).createViewModel() as CommentsViewModel).loadPost()
    }
}
