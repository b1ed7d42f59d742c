package conversationbeta

import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import cs.AdvertisementManager
import customizable.CustomizeViewUseCase
import gq.ConfigStore
import landaZo.core.data.remote.model.CreateCommentInfo
import landaZo.core.data.remote.model.EditCommentInfo
import landaZo.core.data.remote.model.OWConversationSortOption
import landaZo.core.data.remote.model.ReplyCommentInfo
import landaZo.core.domain.model.Comment
import landaZo.core.presentation.base.CommentsViewModel
import login.SignIn
import preferences.ReadingTimeTracker
import repository.ConversationRepositoryImpl
import repository.NotificationsRepository
import screens.ConversationType

/** The beta conversation's data: the comment list under the fragment's names, its start-up actions and its requests. */
class ConversationBetaViewModel(
    repository: ConversationRepositoryImpl, notifications: NotificationsRepository, val readingTimeTracker: ReadingTimeTracker, ads: AdvertisementManager,
) : CommentsViewModel(repository, notifications) {
    var conversationType = ConversationType.CONVERSATION
    var options = ConfigStore()
        private set
    val customizationsHelper = CustomizeViewUseCase()
    val conversationRepository get() = repository

    val realtimeDataLiveData get() = realTimeLiveData
    val conversationLiveData get() = configLiveData
    val commentsCountLiveData get() = totalCountLiveData
    val conversationErrorLiveData get() = listStateLiveData
    val emptyConversationLiveData get() = listStateLiveData
    val loadingLiveData get() = listStateLiveData
    val notificationsLiveData get() = notificationCounterLiveData
    val adLiveData = ads.adStateLiveData
    val readOnlyLiveData = MediatorLiveData<Boolean>().apply { addSource(configLiveData) { value = it.readOnly } }
    val loginPromptLiveData = MutableLiveData<Boolean>()
    val sortOptionLiveData = MutableLiveData<OWConversationSortOption>()
    val scrollToPositionLiveData = MutableLiveData<Int>()

    /** Requests the fragment clears once it acted: a comment's thread, comment creation (Unit, or the info of a create, reply or edit), sign-in. */
    val openCommentThreadLiveData = MutableLiveData<Comment?>()
    val footerLiveData = MutableLiveData<Any?>()
    val openLoginLiveData = MutableLiveData<Boolean>()

    /** A message for the started screen, cleared as soon as it is delivered so that it shows once. */
    val toastLiveData = MutableLiveData<Int?>()

    /** Nothing here sets these: the server has no article, profiles, community texts, links or availability switches. */
    val articleLiveData = MutableLiveData<Any>()
    val userLiveData = MutableLiveData<Any>()
    val errorMessageLiveData = MutableLiveData<String>()
    val blitzLiveData = MutableLiveData<Boolean>()
    val typingLiveData = MutableLiveData<Boolean>()
    val communityGuidelinesLiveData = MutableLiveData<String>()
    val communityQuestionLiveData = MutableLiveData<String>()
    val openProfileLiveData = MutableLiveData<Any>()
    val shareLiveData = MutableLiveData<String>()
    val openWebViewLiveData = MutableLiveData<String>()
    val copyTextLiveData = MutableLiveData<String>()
    val refreshingLiveData = MutableLiveData<Boolean>()

    /** A comment handed in (written in creation): shown in the list, which scrolls to it. */
    var pendingComment: Comment? = null
        set(value) {
            field = value
            value ?: return
            applyComment(value)
            scrollToPositionLiveData.value = commentsLiveData.value.orEmpty().indexOfFirst { it.id == value.id }
        }

    fun getConversationId() = postId.orEmpty()

    fun initConversation(options: ConfigStore, openedByPublisher: Boolean) {
        this.options = options
        loginPromptLiveData.value = !SignIn.isSignedIn
    }

    /** Shows the list in the given order, loading it again when the order changes or force asks. */
    fun changeSortOption(sort: OWConversationSortOption, force: Boolean) {
        if (force || sort != sortOption) load(sort)
        if (sortOptionLiveData.value != sort) sortOptionLiveData.value = sort
    }

    fun restoreSortOption(sort: OWConversationSortOption?) {
        if (sort != null) changeSortOption(sort, false)
    }

    fun openCreateComment(info: CreateCommentInfo?) = openCreation(info ?: Unit)

    fun openReplyComment(info: ReplyCommentInfo) = openCreation(info)

    fun openEditComment(comment: Comment) = openCreation(EditCommentInfo(comment.id, comment.text, comment.labels))

    private fun openCreation(request: Any) {
        if (configLiveData.value?.readOnly == true) {
            toastLiveData.value = R.string.landazo_core_beta_read_only
            toastLiveData.value = null
        } else {
            footerLiveData.value = request
        }
    }

    fun openCommentThread(comment: Comment? = pendingComment) {
        openCommentThreadLiveData.value = comment
    }

    fun openLogin() {
        openLoginLiveData.value = true
    }

    /** The reader stays a guest: the sign-in stand-in never signs anyone in. */
    fun observeUserChanges(owner: LifecycleOwner) = Unit

    fun observeConversationUpdates(owner: LifecycleOwner) = pollWhileStarted(owner)

    /** The texts in the theme's tone; the host's customizer gets the footer and the login prompt. */
    fun customizeCommunityQuestion(view: TextView, dark: Boolean) = styleText(view, dark)
    fun customizeEmptyState(view: TextView, dark: Boolean) = styleText(view, dark)
    fun customizeReadOnlyText(view: TextView, dark: Boolean) = styleText(view, dark)
    fun customizeSayControl(view: TextView, dark: Boolean, compact: Boolean) = styleText(view, dark)
    fun applyCustomizations() = Unit
}
