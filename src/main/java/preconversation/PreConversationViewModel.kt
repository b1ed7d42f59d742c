package preconversation

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import com.landazo.reactnative.HeightReporter
import cs.AdvertisementManager
import gq.ConfigStore
import landaZo.core.LandaZoSdkManager
import landaZo.core.data.remote.model.EditCommentInfo
import landaZo.core.data.remote.model.OWConversationSortOption
import landaZo.core.data.remote.model.ReplyCommentInfo
import landaZo.core.domain.appenum.UserActionEventType
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.CommentUser
import landaZo.core.presentation.base.CommentsViewModel
import landaZo.core.presentation.base.ListState
import landaZo.core.presentation.flow.notifications.NotificationsActivity
import preferences.ReadingTimeTracker
import repository.ConversationRepositoryImpl
import repository.NotificationsRepository
import screens.ConversationType
import xo.ConversationOptionsParser

/**
 * The pre-conversation widget's data (Regular and Compact, under their names): the post's newest
 * comments and their count, its config, the real-time counts while the widget is shown, the
 * reader's unread notifications, the ad state, and the screens and links its taps open.
 */
class PreConversationViewModel(
    private val context: Context,
    repository: ConversationRepositoryImpl,
    notifications: NotificationsRepository,
    ads: AdvertisementManager,
    @JvmField val readingTimeTracker: ReadingTimeTracker,
) : CommentsViewModel(repository, notifications) {
    var options = ConfigStore()
        private set
    var heightReporter: HeightReporter? = null
    var currentScreen: ConversationType? = null
    val onlineUsersUseCase get() = onlineViewingUsersViewModel

    /** The widget polls the real-time counts while it is shown. */
    var isScreenVisible = false
        set(value) {
            if (field != value) if (value) startRealTime() else stopRealTime()
            field = value
        }
    var isPreConversationActive by ::isScreenVisible

    @JvmField val userLiveData = MutableLiveData(LandaZoSdkManager.sdkConfig?.userId?.let { CommentUser(it, it) })
    @JvmField val navigationEvent = MutableLiveData<Intent?>()
    @JvmField val openLinkEvent = MutableLiveData<String?>()
    @JvmField val profileEvent = MutableLiveData<Unit?>()
    @JvmField val adEvent = ads.adStateLiveData
    @JvmField val webViewEvent = MediatorLiveData<AdvertisementManager.AdState>().apply { addSource(ads.adStateLiveData) { value = it } }
    @JvmField val notificationVisibilityState = MediatorLiveData<Boolean>().apply { addSource(notificationCounterLiveData) { value = it.unread } }
    val userState get() = userLiveData
    val publisherAdState get() = adEvent
    val webAdState get() = adEvent
    val commentsState get() = commentsLiveData
    val commentsCountState get() = totalCountLiveData
    val showCommentsButtonState get() = totalCountLiveData
    val headerLiveData get() = totalCountLiveData
    val loadingState get() = listStateLiveData
    val errorState get() = listStateLiveData
    val loadStatusLiveData get() = listStateLiveData
    val conversationState get() = configLiveData
    val readOnlyModeState get() = configLiveData
    val conversationStatusLiveData get() = configLiveData
    val realTimeState get() = realTimeLiveData
    val notificationState get() = notificationCounterLiveData

    // Nothing sets these: the options carry no header texts, styles, community pieces or scroll requests.
    @JvmField val writeCommentState = MutableLiveData<Any?>()
    @JvmField val headerViewState = MutableLiveData<Any?>()
    @JvmField val headerTitleState = MutableLiveData<Any?>()
    @JvmField val headerSubtitleState = MutableLiveData<Any?>()
    @JvmField val footerState = MutableLiveData<Any?>()
    @JvmField val addCommentState = MutableLiveData<Any?>()
    @JvmField val communityQuestionState = MutableLiveData<Any?>()
    @JvmField val communityGuidelinesState = MutableLiveData<Any?>()
    @JvmField val readOnlyDisclaimerState = MutableLiveData<Any?>()
    @JvmField val typingState = MutableLiveData<Any?>()
    @JvmField val blitzState = MutableLiveData<Any?>()
    @JvmField val brandingState = MutableLiveData<Any?>()
    @JvmField val layoutStyleState = MutableLiveData<Any?>()
    @JvmField val conversationDataState = MutableLiveData<Any?>()
    @JvmField val scrollEvent = MutableLiveData<Any?>()

    /** A preview: the first page, newest first (no more pages), and the post's config. */
    override fun initPost(postId: String) = loadPost(OWConversationSortOption.NEWEST)

    fun reload() = loadPost(OWConversationSortOption.NEWEST)

    /** On resume, the post again after its first load (the reader or others may have written meanwhile). */
    fun refresh() {
        if (listStateLiveData.value != ListState.LOADING) reload()
    }

    override fun loadMore() = Unit

    fun loadArguments(options: ConfigStore) {
        this.options = options
    }

    fun applyConversationOptions(options: ConfigStore) = loadArguments(options)

    /** The widget is resumed: it counts as shown (its first layout may not have come yet), the badge is read again, and the post loads again. */
    fun updateScreenState(inViewport: Boolean, resumed: Boolean) {
        isScreenVisible = resumed || inViewport
        loadNotificationCounter()
        if (resumed) refresh()
    }

    fun conversationIntent() = LandaZoSdkManager.newConversationIntent(context, postId.orEmpty(), options.toBundle())

    fun creationIntent(action: UserActionEventType = UserActionEventType.ACTION_CREATE_COMMENT, reply: ReplyCommentInfo? = null, edit: EditCommentInfo? = null) =
        ConversationOptionsParser.createCommentCreationIntent(
            context, postId.orEmpty(), action, replyCommentInfo = reply, editCommentInfo = edit, themeParams = options.themeParams, conversationOptions = options,
        )

    fun notificationsIntent(): Intent = Intent(context, NotificationsActivity::class.java).putExtra("conversation_options", options.toBundle())

    fun reply(comment: Comment) = navigationEvent.fire(
        creationIntent(UserActionEventType.ACTION_REPLY_COMMENT, ReplyCommentInfo(comment.id, comment.parentId ?: comment.id, comment.commentUser?.displayName)),
    )

    fun report(comment: Comment) =
        navigationEvent.fire(ConversationOptionsParser.createReportReasonsIntent(context, comment.postId, comment.id, comment.parentId.orEmpty(), options))

    fun edit(comment: Comment) = navigationEvent.fire(creationIntent(edit = EditCommentInfo(comment.id, comment.text, comment.labels)))

    fun setupWriteCommentView(view: TextView, isDarkMode: Boolean, readOnly: Boolean) =
        styleText(view, isDarkMode, if (readOnly) R.string.landazo_core_preconv_read_only else R.string.landazo_core_preconv_write)

    fun setupCommunityQuestionView(view: TextView, isDarkMode: Boolean) = styleText(view, isDarkMode)

    fun bindHeaderTitle(view: TextView, isDarkMode: Boolean) = styleText(view, isDarkMode, R.string.landazo_core_preconv_title)

    fun bindEndedText(view: Any?, isDarkMode: Boolean) = styleText(view as TextView, isDarkMode, R.string.landazo_core_preconv_ended)

    fun bindEmptyText(view: Any?, isDarkMode: Boolean) = styleText(view as TextView, isDarkMode, R.string.landazo_core_preconv_empty)

    fun isOnlineIndicatorHidden() = false

    companion object {
        /** How many of the newest comments the Regular widget shows. */
        const val PREVIEW = 2

        /** An event: its observers see the value once, while they are active. */
        fun <T> MutableLiveData<T?>.fire(value: T) {
            this.value = value
            this.value = null
        }
    }
}
