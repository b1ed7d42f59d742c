package comments

import android.app.Activity
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import cs.AdvertisementManager
import customizable.CustomizeViewUseCase
import gq.ConfigStore
import hq.ThemeParams
import landaZo.core.data.remote.model.OWConversationSortOption
import landaZo.core.domain.model.Comment
import landaZo.core.presentation.base.CommentsViewModel
import login.SignIn
import o7.Logger
import preferences.ReadingTimeTracker
import repository.ConversationRepositoryImpl
import repository.NotificationsRepository
import screens.ConversationType

/**
 * The classic full conversation's data: CommentsViewModel under ConversationFragment's names, the
 * ads through the advertisement manager, sign-in through its stand-in. The events no part here
 * posts stay silent.
 */
class ConversationViewModel(
    repository: ConversationRepositoryImpl,
    notifications: NotificationsRepository,
    private val ads: AdvertisementManager,
    @JvmField val readingTimeTracker: ReadingTimeTracker,
) : CommentsViewModel(repository, notifications) {
    val conversationRepository get() = repository
    var screenType = ConversationType.CONVERSATION
    val customizeViewHandler = CustomizeViewUseCase()
    val conversationLiveData get() = realTimeLiveData
    val onlineUsersCountEvent get() = onlineViewingUsersViewModel.count

    /** Whatever the list shows changed: its state, comments, count or the post's config. */
    val conversationStateEvent = MediatorLiveData<Any?>().apply {
        for (source in listOf(listStateLiveData, commentsLiveData, totalCountLiveData, configLiveData)) addSource(source) { value = it }
    }
    val commentCreationResponseEvent = MutableLiveData<Comment>()
    val scrollToPositionEvent = MutableLiveData<Int>()
    val startSsoEvent = MutableLiveData<Any?>()
    val adLoadedLiveData = MutableLiveData<Any?>()
    val noAdLiveData = MutableLiveData<Any?>()

    val realTimeVisibilityEvent = MutableLiveData<Any?>()
    val typingBadgeEvent = MutableLiveData<Any?>()
    val userProfileLaunchEvent = MutableLiveData<Any?>()
    val openProfileEvent = MutableLiveData<Any?>()
    val openUrlEvent = MutableLiveData<Any?>()
    val openInternalLinkEvent = MutableLiveData<Any?>()
    val confirmReportingEvent = MutableLiveData<Any?>()
    val checkCommentIdEvent = MutableLiveData<Any?>()
    val commentDeletedEvent = MutableLiveData<Any?>()
    val commentImpressionEvent = MutableLiveData<Any?>()
    val scrollToCommentEvent = MutableLiveData<Any?>()
    val typingTextEvent = MutableLiveData<Any?>()
    val profileBottomSheetEvent = MutableLiveData<Any?>()
    val typingNavigationEvent = MutableLiveData<Any?>()
    val writeCommentTypingEvent = MutableLiveData<Any?>()
    val loginDialogPromptEvent = MutableLiveData<Any?>()
    val signInSignUpEvent = MutableLiveData<Any?>()
    val bottomSheetForResultEvent = MutableLiveData<Any?>()
    val manageCommentEvent = MutableLiveData<Any?>()
    val adJumpScrollEvent = MutableLiveData<Any?>()
    val manageCommentFromDialogEvent = MutableLiveData<Any?>()

    /** A comment written in creation, or linked to: it goes into the list, which scrolls to it; a reply reloads its count. */
    var newPendingComment: Comment? = null
        set(value) {
            field = value
            if (value?.parentId != null) load() else if (value != null) {
                applyComment(value)
                commentCreationResponseEvent.value = value
            }
        }
    var commentFromDeepLink by ::newPendingComment

    fun setSortOption(sort: OWConversationSortOption?) = sort?.let(::load)

    /** Reloads the list in another order; toTop also reloads the same order and scrolls to its first comment. */
    fun updateSortOption(sort: OWConversationSortOption, toTop: Boolean) {
        if (sort != sortOption || toTop) load(sort)
        if (toTop) scrollToPositionEvent.value = 0
    }

    /** The post was loaded at initPost: nothing is left to set up. */
    fun setupConversation(options: ConfigStore, openedByPublisher: Boolean) = Unit

    fun loadAds() = postId?.let { ads.preparePost(it, "") }

    fun observeAdUpdates(owner: LifecycleOwner) = ads.adStateLiveData.observe(owner) {
        (if (it == AdvertisementManager.AdState.NO_AD) noAdLiveData else adLoadedLiveData).value = it
    }

    fun observeTypingUpdates(owner: LifecycleOwner) = pollWhileStarted(owner)

    fun applyWriteCommentStyle(view: TextView, dark: Boolean, compact: Boolean) = styleText(view, dark)

    fun applyCommunityQuestionStyle(view: TextView, dark: Boolean) = styleText(view, dark)

    fun trackCommentCreationClick(type: String, replyToId: String?, parentId: String?) = Logger.debug("write $type to $replyToId in $parentId")

    /** A guest may write. */
    fun isLoginRequired() = false

    fun startLoginFlow(activity: Activity, themeParams: ThemeParams) = SignIn.start(activity)
}
