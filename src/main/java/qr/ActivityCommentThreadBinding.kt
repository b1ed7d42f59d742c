/*
 * Holds only a root view: both public constructors drop every argument but the root, and getRoot
 * casts it to whatever view type the caller asks for.
 */
package qr

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

/** The views of the comment thread activity's layout (0) and of its toolbar (10). */
@Suppress("UNUSED_PARAMETER")
class ActivityCommentThreadBinding private constructor(private val root: View) {
    constructor(toolbar: Toolbar, ivBack: AppCompatImageView, toolbarTitle: AppCompatTextView, index: Int) : this(toolbar)
    /**
     * The toolbar binding passed in is ignored.
     */
    constructor(root: ConstraintLayout, toolbar: ActivityCommentThreadBinding, container: FrameLayout, index: Int) : this(root as View)

    /**
     * The cast is unchecked, so a wrong T fails where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> getRoot() = root as T
}
