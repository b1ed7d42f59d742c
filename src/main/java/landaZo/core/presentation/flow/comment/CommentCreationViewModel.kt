package landaZo.core.presentation.flow.comment

import `as`.BaseViewModel
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import landaZo.core.data.remote.model.CreateCommentInfo
import landaZo.core.data.remote.model.EditCommentInfo
import landaZo.core.data.remote.model.ReplyCommentInfo
import landaZo.core.domain.model.Comment
import repository.CommentRequest
import repository.ConversationRepositoryImpl
import repository.LabelConfig

/** Writes a new comment, a reply or an edit with the labels chosen, and tells the server while the reader types. */
class CommentCreationViewModel(private val repository: ConversationRepositoryImpl) : BaseViewModel() {
    val labels = MutableLiveData<List<LabelConfig>>()
    val chosen = mutableSetOf<String>()
    val sending = MutableLiveData(false)
    val failed = MutableLiveData(false)
    val sent = MutableLiveData<Comment>()
    private var typingTold = 0L

    /** Once per screen: the post, the labels an edit starts with, and the post's labels from its config. */
    fun start(postId: String, startLabels: List<String>) {
        if (this.postId != null) return
        this.postId = postId
        chosen += startLabels
        launch(this) { labels.value = runCatching { repository.getConfig(postId).labels }.getOrDefault(emptyList()) }
    }

    /** The server counts a typer for 10 s after each word of it, so it is told again every few seconds. */
    fun onTextChanged(text: String) {
        val now = System.currentTimeMillis()
        if (text.isBlank() || now - typingTold < TYPING_RENEW) return
        typingTold = now
        launch(this) { runCatching { repository.setTyping(postId!!, true) } }
    }

    /** Blank text is refused without a call. */
    fun send(text: String, create: CreateCommentInfo?, reply: ReplyCommentInfo?, edit: EditCommentInfo?) {
        if (text.isBlank() || sending.value == true) return
        sending.value = true
        val request = CommentRequest(
            text.trim(), chosen.toList(), reply?.let { it.parentId ?: it.replyToId }, reply?.replyToId, create?.articleTitle, create?.articleUrl,
        )
        launch(this) {
            runCatching { if (edit != null) repository.editComment(postId!!, edit.commentId, request) else repository.createComment(postId!!, request) }
                .onSuccess { stopTyping(); sent.value = it }
                .also { failed.value = it.isFailure; sending.value = false }
        }
    }

    private fun stopTyping() {
        val postId = postId ?: return
        if (typingTold == 0L) return
        typingTold = 0L
        CoroutineScope(Dispatchers.IO).launch { runCatching { repository.setTyping(postId, false) } }
    }

    override fun onCleared() = stopTyping()

    companion object {
        const val TYPING_RENEW = 5_000L
    }
}
