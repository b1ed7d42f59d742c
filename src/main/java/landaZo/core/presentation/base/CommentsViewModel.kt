package landaZo.core.presentation.base

import `as`.BaseViewModel
import android.graphics.Color
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import hs.CommentsPaging
import java.io.IOException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import landaZo.core.data.remote.model.OWConversationSortOption
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.NotificationCounter
import landaZo.core.domain.model.RealTimeInfo
import landaZo.core.view.onlineusersviewingcounter.OnlineViewingUsersViewModel
import o7.Logger
import realtime.RealTimeType
import repository.ConversationConfig
import repository.ConversationRepositoryImpl
import repository.NotificationsRepository

/** What a comment list shows: loading, the comments, no comments, or the error (retry loads again). */
enum class ListState { LOADING, CONTENT, EMPTY, ERROR }

/**
 * The data of the screens that list a post's comments: the comments in the chosen order, page by
 * page, their count, the post's config, the real-time counts while polled, and the reader's
 * unread notifications.
 */
open class CommentsViewModel(
    protected val repository: ConversationRepositoryImpl,
    private val notifications: NotificationsRepository,
) : BaseViewModel(), CommentsPaging {
    @JvmField val commentsLiveData = MutableLiveData<List<Comment>>()
    @JvmField val totalCountLiveData = MutableLiveData<Int>()
    @JvmField val listStateLiveData = MutableLiveData<ListState>()
    @JvmField val realTimeLiveData = MutableLiveData<RealTimeInfo>()
    @JvmField val configLiveData = MutableLiveData<ConversationConfig>()
    @JvmField val notificationCounterLiveData = MutableLiveData<NotificationCounter>()
    val onlineViewingUsersViewModel = OnlineViewingUsersViewModel()

    var sortOption = OWConversationSortOption.BEST
        private set
    private var hasMore = false
    private var loading: Job? = null
    private var polling: Job? = null
    private var newest = 0L

    override fun initPost(postId: String) = loadPost()

    /** Loads the first page in the given order, and the post's config. */
    fun loadPost(sort: OWConversationSortOption = sortOption) {
        load(sort)
        val postId = postId ?: return
        launch(this) { tryLoad { configLiveData.value = repository.getConfig(postId) } }
    }

    /** Loads the first page again, in the given order. */
    fun load(sort: OWConversationSortOption = sortOption) {
        sortOption = sort
        loading?.cancel()
        listStateLiveData.value = ListState.LOADING
        loading = launch(this) { fetch(0) }
    }

    /** Loads the next page, if there is one and no load is running. */
    override fun loadMore() {
        if (hasMore && loading?.isActive != true) loading = launch(this) { fetch(commentsLiveData.value.orEmpty().size) }
    }

    private suspend fun fetch(offset: Int) {
        val postId = postId ?: return
        val loaded = tryLoad {
            val page = repository.getComments(postId, sortOption, offset)
            val comments = if (offset == 0) page.comments else commentsLiveData.value.orEmpty() + page.comments
            hasMore = page.comments.size == ConversationRepositoryImpl.PAGE
            newest = maxOf(newest, comments.maxOfOrNull { it.createdAt } ?: 0)
            commentsLiveData.value = comments
            totalCountLiveData.value = page.totalCount
            listStateLiveData.value = if (comments.isEmpty()) ListState.EMPTY else ListState.CONTENT
        }
        if (!loaded && offset == 0) listStateLiveData.value = ListState.ERROR
        if (loaded && offset == 0 && polling?.isActive == true) poll()
    }

    /** Shows a comment the reader just wrote or changed at the top of the list, or in its place; a reply loads the list again for its parent's count. */
    fun applyComment(comment: Comment) {
        if (comment.parentId != null) return load()
        val comments = commentsLiveData.value.orEmpty()
        val index = comments.indexOfFirst { it.id == comment.id }
        commentsLiveData.value = if (index < 0) listOf(comment) + comments else comments.toMutableList().also { it[index] = comment }
        if (index < 0) totalCountLiveData.value = (totalCountLiveData.value ?: 0) + 1
        newest = maxOf(newest, comment.createdAt)
        listStateLiveData.value = ListState.CONTENT
    }

    /**
     * Polls who types, the comments others wrote since the newest one loaded, and the viewers, every
     * period once the comments are loaded; stopRealTime() ends it.
     */
    fun startRealTime(period: Long = POLL_PERIOD) {
        polling?.cancel()
        polling = viewModelScope.launch {
            while (isActive) {
                poll()
                delay(period)
            }
        }
    }

    private suspend fun poll() {
        val postId = postId
        val loaded = listStateLiveData.value == ListState.CONTENT || listStateLiveData.value == ListState.EMPTY
        if (postId != null && loaded) tryLoad {
            val state = repository.getRealTime(postId, newest)
            realTimeLiveData.value = if (state.typing > 0) {
                RealTimeInfo(RealTimeType.TYPING, state.newComments, state.typing)
            } else {
                RealTimeInfo(RealTimeType.BLITZ, state.newComments, 0)
            }
            onlineViewingUsersViewModel.count.value = state.online
        }
    }

    fun stopRealTime() {
        polling?.cancel()
    }

    /** Polls the real-time counts while the owner is started. */
    fun pollWhileStarted(owner: LifecycleOwner) = owner.lifecycle.addObserver(
        LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) startRealTime() else if (event == Lifecycle.Event.ON_STOP) stopRealTime()
        },
    )

    /** A screen's text in the theme's tone, light on dark; with a string resource, that text. */
    fun styleText(view: TextView, dark: Boolean, text: Int? = null) {
        text?.let(view::setText)
        view.setTextColor(if (dark) Color.LTGRAY else Color.DKGRAY)
    }

    fun loadNotificationCounter() = launch(this) { tryLoad { notificationCounterLiveData.value = notifications.getCounter() } }

    protected suspend fun tryLoad(block: suspend () -> Unit): Boolean = try {
        block()
        true
    } catch (e: IOException) {
        Logger.log("Loading failed", e)
        false
    }

    companion object {
        const val POLL_PERIOD = 5_000L
    }
}
