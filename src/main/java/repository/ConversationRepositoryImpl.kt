package repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import landaZo.core.data.remote.LandaZoApi
import landaZo.core.data.remote.model.OWConversationSortOption
import landaZo.core.domain.model.Comment

/** A page of a post's comments in one order, with the count of all its comments and replies. */
data class CommentsPage(val comments: List<Comment>, val totalCount: Int)

/** What is written to the server for a new comment or reply. */
data class CommentRequest(
    val text: String,
    val labels: List<String> = emptyList(),
    val parentId: String? = null,
    val repliedToId: String? = null,
    val articleTitle: String? = null,
    val articleUrl: String? = null,
)

/** Who is on a post now: the others typing, the comments others wrote since a time, the readers viewing it. */
data class RealTimeState(val typing: Int, val newComments: Int, val online: Int)

/** A post's conversation settings: whether it takes comments, and the labels a comment may carry. */
data class ConversationConfig(val readOnly: Boolean, val labels: List<LabelConfig>)

data class LabelConfig(val id: String, val text: String, val color: String, val iconUrl: String? = null)

/** The comments of posts, read from and written to the server. */
class ConversationRepositoryImpl(private val api: LandaZoApi) {
    private val sorts = ConcurrentHashMap<String, OWConversationSortOption>()

    /** The order a post's comments were last read in: a null value before the first read. */
    fun getSortOption(postId: String?, refresh: Boolean): LiveData<OWConversationSortOption?> = MutableLiveData(postId?.let(sorts::get))

    fun getConversationLiveData(postId: String?, refresh: Boolean) = getSortOption(postId, refresh)

    suspend fun getComments(postId: String, sort: OWConversationSortOption, offset: Int = 0, count: Int = PAGE): CommentsPage =
        withContext(Dispatchers.IO) {
            sorts[postId] = sort
            api.get("posts/$postId/comments?sort=${sort.value}&offset=$offset&count=$count", CommentsPage::class.java)
        }

    suspend fun createComment(postId: String, request: CommentRequest): Comment = withContext(Dispatchers.IO) {
        api.post("posts/$postId/comments", request, Comment::class.java)
    }

    /** The comment and its replies, oldest first; the count is the thread's. */
    suspend fun getThread(postId: String, commentId: String): CommentsPage = withContext(Dispatchers.IO) {
        api.get("posts/$postId/comments/$commentId/thread", CommentsPage::class.java)
    }

    /** Changes the text and labels of the reader's own comment. */
    suspend fun editComment(postId: String, commentId: String, request: CommentRequest): Comment = withContext(Dispatchers.IO) {
        api.put("posts/$postId/comments/$commentId", request, Comment::class.java)
    }

    suspend fun setTyping(postId: String, typing: Boolean): RealTimeState = withContext(Dispatchers.IO) {
        api.post("posts/$postId/typing", mapOf("typing" to typing), RealTimeState::class.java)
    }

    /** Also tells the server that the reader is viewing the post. */
    suspend fun getRealTime(postId: String, since: Long): RealTimeState = withContext(Dispatchers.IO) {
        api.get("posts/$postId/realtime?since=$since", RealTimeState::class.java)
    }

    suspend fun getConfig(postId: String): ConversationConfig = withContext(Dispatchers.IO) {
        api.get("posts/$postId/config", ConversationConfig::class.java)
    }

    companion object {
        const val PAGE = 20
    }
}
