package repository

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

/** The comments of posts, read from and written to the server. */
class ConversationRepositoryImpl(private val api: LandaZoApi) {

    suspend fun getComments(postId: String, sort: OWConversationSortOption, offset: Int = 0, count: Int = PAGE): CommentsPage =
        withContext(Dispatchers.IO) {
            api.get("posts/$postId/comments?sort=${sort.value}&offset=$offset&count=$count", CommentsPage::class.java)
        }

    suspend fun createComment(postId: String, request: CommentRequest): Comment = withContext(Dispatchers.IO) {
        api.post("posts/$postId/comments", request, Comment::class.java)
    }

    companion object {
        const val PAGE = 20
    }
}
