/*
 * Finds the beta conversation's views under one root at construction, holding the list, real-time
 * bar and refresh layout directly and each other region as a Part. A Part searches its subtree on
 * every read instead of storing views, and Parts chain for nested regions.
 */
package databinding

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import landaZo.core.view.SortSpinner
import landaZo.core.view.onlineusersviewingcounter.OnlineViewingUsersCounterView
import landaZo.core.view.typingview.RealTimeLayout

/** The beta conversation's views (layout landazo_core_conversation_beta); each part of it is a Part. */
class ConversationBetaBinding(private val rootView: View) : ViewBinding {
    override fun getRoot() = rootView

    /**
     * A missing id fails here, because Part's root parameter cannot be null.
     */
    private fun part(id: Int) = Part(rootView.findViewById(id))

    /**
     * These lookups run once, so the layout must be inflated before binding; a view missing under
     * the root throws right away.
     */
    val landazoCoreList: RecyclerView = rootView.findViewById(R.id.landazo_core_list)
    val llRealtimeLayout: RealTimeLayout = rootView.findViewById(R.id.llRealtimeLayout)
    val srConversation: SwipeRefreshLayout = rootView.findViewById(R.id.srConversation)
    val layoutConversationInfo = part(R.id.layoutConversationInfo)
    val clConversationError = part(R.id.clConversationError)
    val landazoCoreLayoutAddComment = part(R.id.landazo_core_layout_add_comment)
    val articlePreview = part(R.id.articlePreview)
    val communityQuestionRegular = part(R.id.communityQuestionRegular)
    val communityQuestionCompact = part(R.id.communityQuestionCompact)
    val clEmptyConversation = part(R.id.clEmptyConversation)
    val clEmptyEndedConversation = part(R.id.clEmptyEndedConversation)
    val landazoCoreLoginPromptView = part(R.id.landazo_core_login_prompt_view)
    val landazoCoreReadOnlyDisclaimer = part(R.id.landazo_core_read_only_disclaimer)

    /** A part of the layout and the views in it, by the fragment's names; a part that is a text alone is its own text view. */
    class Part(val root: View) {
        // Each getter searches only this part's subtree on every read, so it works only on the
        // part holding that id, such as layoutConversationInfo.spSorting.
        val spSorting: SortSpinner get() = root.findViewById(R.id.spSorting)
        val landazoCoreOnlineViewingUsers: OnlineViewingUsersCounterView get() = root.findViewById(R.id.landazo_core_online_viewing_users)
        val commentsCount: TextView get() = root.findViewById(R.id.landazo_core_comments_count)
        val btnRetry: View get() = root.findViewById(R.id.btnRetry)
        val landazoCoreTextWriteComment: TextView get() = root.findViewById(R.id.landazo_core_text_write_comment)
        // Returns a Part, so the avatar's image is read as landazoCoreAvatar.ivAvatar.
        val landazoCoreAvatar get() = Part(root.findViewById(R.id.landazo_core_avatar))
        val ivAvatar: View get() = root.findViewById(R.id.landazo_core_avatar_image)
        val landazoCoreCommunityQuestion: TextView get() = root.findViewById(R.id.question_lbl)
        // These casts throw ClassCastException if the part's root is not a TextView.
        val tvEmptyMessage get() = root as TextView
        val landazoCoreLoginPromptTv get() = root as TextView
        val landazoCoreTextview get() = root as TextView
    }

    companion object {
        /**
         * Each call builds a new binding and repeats every lookup.
         */
        fun bind(view: View) = ConversationBetaBinding(view)
    }
}
