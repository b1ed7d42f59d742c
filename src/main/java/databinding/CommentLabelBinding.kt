/*
 * Holds a comment label's root layout with its image and text views, all handed in at
 * construction, so it looks nothing up.
 */
package databinding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** The views of landazo_core_layout_comment_label. */
class CommentLabelBinding(
    private val root: ConstraintLayout,
    @JvmField val landazoCoreIvLabel: ImageView,
    @JvmField val landazoCoreTvLabel: TextView,
) : ViewBinding {
    override fun getRoot() = root
}
