package qr

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import landaZo.core.view.PreConversationConstraintLayout
import landaZo.core.view.onlineusersviewingcounter.OnlineViewingUsersCounterView
import landaZo.core.view.typingview.RealTimeLayout

/** The views of layout/landazo_core_fragment_pre_conversation (the Mode widget), in the order its fragment passes them. */
@Suppress("UNUSED_PARAMETER")
class LandazoCoreFragmentPreConversationBinding(
    val root: PreConversationConstraintLayout,
    openwebLogoAndIcon: View,
    val preConversationContainer: PreConversationConstraintLayout,
    val landazoCoreButtonShowComments: AppCompatButton,
    val landazoCoreItemCommunityQuestionView: SimpleLayoutBinding,
    val landazoCoreLayoutAddComment: ConstraintLayout,
    val landazoCoreLayoutAvatar: SimpleLayoutBinding,
    landazoCoreLayoutCommunityGuidelines: Any,
    val landazoCoreLayoutError: SimpleLayoutBinding,
    val landazoCoreLayoutRealTime: RealTimeLayout,
    landazoCoreLogo: View,
    val landazoCoreNotificationLayout: SimpleLayoutBinding,
    val landazoCoreOnlineViewingUsers: OnlineViewingUsersCounterView,
    val landazoCorePublisherAdView: FrameLayout,
    val landazoCorePublisherWebAdView: FrameLayout,
    val landazoCoreReadOnlyDisclaimer: TextView,
    val landazoCoreRecyclerView: RecyclerView,
    landazoCoreSeparatorCommunityGuidelines: View,
    val landazoCoreTextAddLandazo: TextView,
    landazoCoreTextBlitz: View,
    val landazoCoreTextCommentsCount: TextView,
    val landazoCoreTextPrivacy: TextView,
    val landazoCoreTextTerms: TextView,
    landazoCoreTextTypingCount: View,
    landazoCoreTextView: View,
    val landazoCoreTextWriteComment: TextView,
    landazoCoreView: View,
)
