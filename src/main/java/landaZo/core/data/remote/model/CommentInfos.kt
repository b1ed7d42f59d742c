package landaZo.core.data.remote.model

import landaZo.core.domain.model.JsonParcelable
import landaZo.core.domain.model.jsonCreator

/** Where a new comment is written from: the post's article. */
data class CreateCommentInfo(val articleTitle: String? = null, val articleUrl: String? = null) : JsonParcelable() {
    companion object {
        @JvmField val CREATOR = jsonCreator<CreateCommentInfo>()
    }
}

/** The comment a reply answers, and the top comment of its thread. */
data class ReplyCommentInfo(val replyToId: String?, val parentId: String?, val replyToName: String? = null) : JsonParcelable() {
    companion object {
        @JvmField val CREATOR = jsonCreator<ReplyCommentInfo>()
    }
}

/** The comment an edit changes, with its text before the edit. */
data class EditCommentInfo(val commentId: String, val text: String, val labels: List<String> = emptyList()) : JsonParcelable() {
    companion object {
        @JvmField val CREATOR = jsonCreator<EditCommentInfo>()
    }
}

/** The comment a report is about. */
data class ReportReasonsInfo(val messageId: String?, val parentId: String?) : JsonParcelable() {
    companion object {
        @JvmField val CREATOR = jsonCreator<ReportReasonsInfo>()
    }
}
