package tasks

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Posted by a view; index 9: the floating input takes focus again and brings the keyboard back. */
class FocusRequestRunnable(private val view: View, private val index: Int) : Runnable {
    override fun run() {
        when (index) {
            9 -> if (view.requestFocus()) {
                (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, 0)
            }
        }
    }
}
