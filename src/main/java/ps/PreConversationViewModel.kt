package ps

import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.landazo.reactnative.HeightReporter
import gq.ConfigStore
import landaZo.core.data.remote.model.OWConversationSortOption
import landaZo.core.presentation.base.CommentsViewModel
import landaZo.core.presentation.base.ListState
import preferences.ReadingTimeTracker
import repository.ConversationRepositoryImpl
import repository.NotificationsRepository
import screens.ConversationType

/**
 * The Mode pre-conversation widget's data: the post's newest comments and their count, its config, the real-time bar
 * while the widget's screen is active, and the reader's unread notifications, under the names the widget reads.
 */
@Suppress("UNUSED_PARAMETER")
class PreConversationViewModel(
    repository: ConversationRepositoryImpl, notifications: NotificationsRepository, @JvmField val readingTimeTracker: ReadingTimeTracker,
) : CommentsViewModel(repository, notifications) {
    val viewStateLiveData get() = listStateLiveData
    val commentsCountLiveData get() = totalCountLiveData
    val conversationConfigLiveData get() = configLiveData
    val realTimeDataLiveData get() = realTimeLiveData
    val onlineUsersLiveData get() = onlineViewingUsersViewModel.count
    /** False once the reader closes the notification banner. */
    val notificationsVisibleLiveData = MutableLiveData<Boolean>()

    /** Ads (the ad stand-in has none), the signed-in user (the reader is a guest) and data that no server call here sends. */
    val publisherAdLiveData = MutableLiveData<Any?>()
    val webAdLiveData = MutableLiveData<Any?>()
    val adsLiveData = MutableLiveData<Any?>()
    val userLiveData = MutableLiveData<Any?>()
    val avatarLiveData = MutableLiveData<Any?>()
    val loginPromptLiveData = MutableLiveData<Any?>()
    val verificationStateLiveData = MutableLiveData<Any?>()
    val userVerificationLiveData = MutableLiveData<Any?>()
    val blockUserLiveData = MutableLiveData<Any?>()
    val readStateLiveData = MutableLiveData<Any?>()
    val notificationsLiveData = MutableLiveData<Any?>()
    val conversationLiveData = MutableLiveData<Any?>()
    val commentsPagesLiveData = MutableLiveData<Any?>()
    val typingSequencesLiveData = MutableLiveData<Any?>()
    val singleTypingStateLiveData = MutableLiveData<Any?>()
    val typingCounterVisibleLiveData = MutableLiveData<Any?>()
    val newMessagesLiveData = MutableLiveData<Any?>()
    val blitzLiveData = MutableLiveData<Any?>()
    val readOnlyLiveData = MutableLiveData<Any?>()
    val communityGuidelinesLiveData = MutableLiveData<Any?>()
    val communityQuestionLiveData = MutableLiveData<Any?>()
    val termsLiveData = MutableLiveData<Any?>()
    val privacyLiveData = MutableLiveData<Any?>()
    val addLandaZoLiveData = MutableLiveData<Any?>()
    val conversationErrorLiveData = MutableLiveData<Any?>()
    val extraDataLiveData = MutableLiveData<Any?>()
    val sortLiveData = MutableLiveData<Any?>()
    val loadingLiveData = MutableLiveData<Any?>()
    val emptyStateLiveData = MutableLiveData<Any?>()

    var heightReporter: HeightReporter? = null
    var currentScreen = ConversationType.PRE_CONVERSATION
    var options = ConfigStore()
        private set

    /** Real-time polling runs while the widget's screen is active (and, once laid out, while it is seen: hs.ContainerListener). */
    var isScreenActive = false
        set(value) {
            field = value
            if (value) startRealTime() else stopRealTime()
        }

    /** The widget loads once it observes its data (loadPreConversation). */
    override fun initPost(postId: String) = Unit

    /** A preview does not page. */
    override fun loadMore() = Unit

    fun loadPreConversation() = loadPost(OWConversationSortOption.NEWEST)

    /** On resume: the unread count, and the preview again after the first load (the reader may have written meanwhile). */
    fun refresh() {
        loadNotificationCounter()
        if (listStateLiveData.value != ListState.LOADING) load()
    }

    /** visible is false before the widget's first layout, so only active counts here. */
    fun onVisibilityChanged(visible: Boolean, active: Boolean) {
        isScreenActive = active
    }

    fun setConversationOptions(options: ConfigStore) {
        this.options = options
    }

    fun applyCommunityQuestionStyle(view: TextView, dark: Boolean) = styleText(view, dark)

    fun setupWriteCommentView(view: TextView, dark: Boolean, readOnly: Boolean) {
        styleText(view, dark)
        view.isEnabled = !readOnly
    }

    /** Nothing pushes conversation or user changes here: the widget reloads on resume, and the reader is a guest. */
    fun observeConversationUpdates(owner: LifecycleOwner) = Unit

    fun observeUserUpdates(owner: LifecycleOwner) = Unit
}
