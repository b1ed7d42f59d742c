/*
 * Finds the Regular widget's views under a PreConversationLayout root once, when constructed, and
 * offers inflate to build it from the layout resource. Single views are stored as properties,
 * regions become inner Parts that search their children on every read, and the community question
 * and add-comment regions are wrapped in qr.SimpleLayoutBinding.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import landaZo.core.view.PreConversationLayout
import qr.SimpleLayoutBinding

/** The views of the Regular widget (landazo_core_pre_conversation_regular), its parts nested as the fragment reads them. */
class PreConversationBinding(private val root: PreConversationLayout) : ViewBinding {
    override fun getRoot() = root

    /**
     * Same object as root; the Parts below read it while being built, so it must stay declared
     * above them or its field would still be null then.
     */
    val landazoCoreLayoutRoot = root
    val landazoCorePublisherAdView: FrameLayout = root.findViewById(R.id.landazo_core_publisher_ad_view)
    val landazoCorePublisherWebAdView: FrameLayout = root.findViewById(R.id.landazo_core_publisher_web_ad_view)
    val landazoCoreButtonShowComments: View = root.findViewById(R.id.landazo_core_button_show_comments)
    val landazoCoreList: RecyclerView = root.findViewById(R.id.landazo_core_list)
    val landazoCoreReadOnlyDisclaimer: View = root.findViewById(R.id.landazo_core_read_only_disclaimer)
    val landazoCoreLayoutRealTime = Part(R.id.landazo_core_layout_real_time)
    val landazoCoreItemHeader = Part(R.id.landazo_core_item_header)
    val landazoCoreLayoutError = Part(R.id.landazo_core_layout_error)
    val landazoCoreFooter = Part(R.id.landazo_core_footer)
    val landazoCoreNotificationLayout = Part(R.id.landazo_core_notification_layout)
    val landazoCoreItemCommunityQuestion = SimpleLayoutBinding.bindCommunityQuestion(root.findViewById(R.id.landazo_core_item_community_question))
    val landazoCoreLayoutAddComment: SimpleLayoutBinding = root.findViewById<View>(R.id.landazo_core_layout_add_comment).let {
        // Binds the avatar inside the add-comment view, not from the whole root, and passes it
        // with that view's write-comment text.
        SimpleLayoutBinding(it, SimpleLayoutBinding.bind(it.findViewById(R.id.landazo_core_layout_avatar)), it.findViewById(R.id.landazo_core_text_write_comment), 0)
    }

    /** A part of the layout: the views inside it by their ids. */
    inner class Part(id: Int) : ViewBinding {
        /**
         * Found once per Part; an id absent from the layout throws when the Part is built.
         */
        private val part: View = landazoCoreLayoutRoot.findViewById(id)
        override fun getRoot() = part
        /**
         * Searches only this part, on each getter read, so results are never cached.
         */
        private fun find(id: Int): View = part.findViewById(id)
        val landazoCoreOnlineViewingUsers get() = find(R.id.landazo_core_online_viewing_users)
        /**
         * Casts, so the found view must be a TextView.
         */
        val landazoCoreTextCommentsCount get() = find(R.id.landazo_core_text_comments_count) as TextView
        val btnPreConvRetry get() = find(R.id.btnPreConvRetry)
        val landazoCoreTextTerms get() = find(R.id.landazo_core_text_terms)
        val landazoCoreTextPrivacy get() = find(R.id.landazo_core_text_privacy)
        val landazoCoreLogo get() = find(R.id.landazo_core_logo)
        val landazoCoreTextBrand get() = find(R.id.landazo_core_text_brand)
        val landazoCoreNotificationClose get() = find(R.id.landazo_core_notification_close)
        val landazoCoreNotificationCounter get() = find(R.id.landazo_core_notification_counter)
    }

    companion object {
        /**
         * Inflates without attaching, then adds the root to parent only when attach is true and
         * parent is non-null; the layout's root must be a PreConversationLayout or the cast
         * throws.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            PreConversationBinding(inflater.inflate(R.layout.landazo_core_pre_conversation_regular, parent, false) as PreConversationLayout)
                .also { if (attach) parent?.addView(it.root) }
    }
}
