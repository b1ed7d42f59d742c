package qr

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

/** The thread activity's views (0) and its toolbar's (10), one class as the decompiled files merge them. */
@Suppress("UNUSED_PARAMETER")
class AvatarBinding private constructor(private val root: View) {
    constructor(toolbar: Toolbar, ivBack: AppCompatImageView, toolbarTitle: AppCompatTextView, index: Int) : this(toolbar)
    constructor(root: ConstraintLayout, toolbar: AvatarBinding, container: FrameLayout, index: Int) : this(root as View)

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getRoot() = root as T
}
