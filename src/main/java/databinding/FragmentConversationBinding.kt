/*
 * Holds the classic conversation's views, all handed in through one constructor rather than found
 * by id. Parameters marked val become readable properties; the rest are taken in but not kept.
 * Sub-regions arrive as alias-typed bindings, not raw views. The two small classes beside it wrap
 * a single view each, made through bind.
 */
package databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.AppBarLayout
import landaZo.core.view.SPCollapsingToolbarLayout
import landaZo.core.view.typingview.RealTimeLayout

/** The views of landazo_core_fragment_conversation that the classic conversation uses, in the order it passes them. */
@Suppress("UNUSED_PARAMETER")
class FragmentConversationBinding(
    private val rootView: ConstraintLayout, val abToolbar: AppBarLayout, val clConvAddComment: ConstraintLayout, val clConvRoot: ConstraintLayout,
    val clConversationError: ErrorViewBinding, val clEmptyConversation: EmptyViewBinding, crdConvDataContainer: CoordinatorLayout,
    val layoutConversationInfo: ConversationInfoBinding, val llRealtimeLayout: RealTimeLayout, val rvConversation: RecyclerView,
    collapsingToolbarLayout: SPCollapsingToolbarLayout, val landazoCoreCommunityGuidelinesWrapper: LinearLayout,
    val landazoCoreConversationHeader: ContainerBinding, infoSeparator: View, headerToolbar: Toolbar,
    communityGuidelines: CommunityGuidelinesBinding, val landazoCoreItemCommunityQuestion: ItemViewBinding,
    val landazoCoreLayoutAvatar: ItemViewBinding, loginPrompt: ContainerBinding, val landazoCoreReadOnlyDisclaimer: ConstraintLayout,
    readOnlyDisclaimerText: TextView, val landazoCoreTextWriteComment: TextView, val srConversation: SwipeRefreshLayout, tvBlitz: TextView,
    viewAddCommentTopSeparator: View, viewReadOnlyTopSeparator: View,
) : ViewBinding {
    /**
     * Returns the ConstraintLayout given as the first argument, the one view ViewBinding callers
     * receive as root.
     */
    override fun getRoot() = rootView
}

/** The article preview in the conversation's header: its root. */
class ArticlePreviewBinding(val clArticle: View) {
    companion object {
        /**
         * Wraps the view as is, without searching it, so the caller must pass the article's root
         * itself.
         */
        fun bind(view: View) = ArticlePreviewBinding(view)
    }
}

/** The community guidelines item of the conversation's footer. */
class CommunityGuidelinesBinding(val root: View) {
    companion object {
        /**
         * Like ArticlePreviewBinding.bind, keeps the given view as root with no lookup.
         */
        fun bind(view: View) = CommunityGuidelinesBinding(view)
    }
}
