package repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import landaZo.core.data.remote.LandaZoApi

/** A reader's report of a comment: the reason's ReportType value, the comment, its parent and post, and the reader's text. */
data class CommentReport(val type: String, val commentId: String, val parentId: String?, val postId: String, val text: String)

/** Sends reports of comments to the server. */
class ReportRepository(private val api: LandaZoApi) {
    suspend fun report(report: CommentReport): CommentReport = withContext(Dispatchers.IO) {
        api.post("posts/${report.postId}/comments/${report.commentId}/reports", report, CommentReport::class.java)
    }
}
