package thread

import `as`.BaseViewModel
import androidx.lifecycle.MutableLiveData
import bindings.FragmentCommentThreadBinding
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import gq.ConfigStore
import hs.CommentsPaging
import hs.labelParams
import java.io.IOException
import landaZo.core.domain.model.Comment
import model.LabelParams
import o7.Logger
import on.ValueCallback
import repository.ConversationRepositoryImpl

/** Load the thread of a comment of a post. */
class LoadCommentCommand(val postId: String, val commentId: String)

/**
 * A comment and its replies, as both thread fragments show them. The beta fragment reaches its state as
 * commentThreadState and commentsState: both are the view model itself.
 */
class CommentThreadBetaViewModel(private val repository: ConversationRepositoryImpl) : BaseViewModel(), CommentsPaging {
    @JvmField var options = ConfigStore()
    @JvmField val commentThreadState = this
    @JvmField val commentsState = this
    @JvmField val commentsLiveData = MutableLiveData<List<Comment>>()
    /** A comment of the thread that changed. */
    @JvmField val threadUpdates = MutableLiveData<Comment>()
    @JvmField val errorLiveData = MutableLiveData<Boolean>()
    @JvmField val emptyLiveData = MutableLiveData<Boolean>()
    @JvmField val sortLiveData = MutableLiveData<Any?>()
    @JvmField val filterLiveData = MutableLiveData<Any?>()
    /** A message (string resource) for a failure that leaves the thread shown. */
    @JvmField val toastLiveData = MutableLiveData<Int>()
    @JvmField val dialogLiveData = MutableLiveData<Any?>()
    @JvmField val scrollLiveData = MutableLiveData<Int>()
    @JvmField val loadingLiveData = MutableLiveData<Boolean>()
    @JvmField val isLoadingLiveData = loadingLiveData
    @JvmField val refreshLiveData = loadingLiveData
    var labels = emptyMap<String, LabelParams>()
        private set
    private var command: LoadCommentCommand? = null
    val rootId get() = command?.commentId

    fun dispatch(command: LoadCommentCommand) {
        this.command = command
        refresh()
    }

    fun refresh() {
        val command = command ?: return
        loadingLiveData.value = true
        launch(this) {
            try {
                if (labels.isEmpty()) labels = labelParams(repository.getConfig(command.postId).labels)
                commentsLiveData.value = repository.getThread(command.postId, command.commentId).comments
                errorLiveData.value = false
            } catch (e: IOException) {
                Logger.log("thread ${command.commentId}: ${e.message}", e)
                if (commentsLiveData.value.isNullOrEmpty()) errorLiveData.value = true else toastLiveData.value = R.string.landazo_core_thread_refresh_failed
            }
            loadingLiveData.value = false
        }
    }

    /** A thread comes whole: there is no next page. */
    override fun loadMore() = Unit
}

/** Thread views that follow the view model: 2 scroll to a position, 3 the refresh spinner. */
class ThreadUpdateObserver(private val binding: FragmentCommentThreadBinding, private val index: Int) : ValueCallback<Any?> {
    override fun invoke(value: Any?) {
        when (index) {
            2 -> binding.commentsList.scrollToPosition(value as Int)
            3 -> binding.swipeRefresh.isRefreshing = value == true
        }
    }
}
