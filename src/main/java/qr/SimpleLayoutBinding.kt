package qr

import android.view.View
import androidx.viewbinding.ViewBinding
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R

/**
 * The binding of a small layout by its views, in the order the screens pass them; kind tells which
 * layout (the typealiases built with a trailing int: bindings.TwoViewBinding, IconTextBinding,
 * ThreeViewBinding, HeaderBinding, qr.CounterLayoutBinding, databinding.ItemViewBinding,
 * ErrorViewBinding, EmptyViewBinding, ConversationInfoBinding, ContainerBinding, AvatarBinding).
 * The getters are the screens' names for the views by position.
 */
class SimpleLayoutBinding(val rootView: View, private val views: List<Any?>, @JvmField val kind: Int) : ViewBinding {
    constructor(root: View, kind: Int, content: Any?) : this(root, listOf(content), kind)
    constructor(root: View, first: Any?, second: Any?, kind: Int) : this(root, listOf(first, second), kind)
    constructor(root: View, first: Any?, second: Any?, third: Any?, kind: Int) : this(root, listOf(first, second, third), kind)
    constructor(root: View, first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) :
        this(root, listOf(first, second, third, fourth), kind)
    constructor(root: View, first: Any?, second: Any?, third: Any?, fourth: Any?, fifth: Any?, kind: Int) :
        this(root, listOf(first, second, third, fourth, fifth), kind)

    override fun getRoot() = rootView

    private operator fun get(index: Int) = views.getOrNull(index)

    val primaryView get() = this[0]
    val secondaryView get() = this[1]
    val leadingView get() = this[0]
    val trailingView get() = this[1]
    val textView get() = this[1]
    val middleView get() = this[1]
    val content get() = this[0]
    val container get() = rootView
    val closeButton get() = this[0] as View
    val counterView get() = this[1] as View
    val arrowView get() = this[0]
    val onlineViewingUsersView get() = this[1]
    val commentsCountView get() = this[2]
    val titleView get() = this[3]
    val btnRetry get() = this[0]
    val btnWriteComment get() = this[0]
    val spSorting get() = this[1]
    val landazoCoreOnlineViewingUsers get() = this[3]

    companion object {
        /** The avatar layout (landazo_core_layout_avatar): the picture and the online indicator. */
        @JvmStatic
        fun bind(view: View) = SimpleLayoutBinding(
            view, view.findViewById<View>(R.id.landazo_core_avatar_image), view.findViewById<View>(R.id.landazo_core_avatar_online), 0,
        )

        fun bindAvatar(view: View) = bind(view)

        /** The community question layout (landazo_core_layout_community_question): the question and its separator. */
        fun bindCommunityQuestion(view: View) =
            SimpleLayoutBinding(view, view.findViewById<View>(R.id.question_lbl), view.findViewById<View>(R.id.separator_community_question), 6)
    }
}
