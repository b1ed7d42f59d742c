package `as`

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The base of the library's view models: the post they show, and a scope to launch work in. */
open class BaseViewModel : ViewModel() {
    @JvmField
    var postId: String? = null

    /** Events the screen reacts to; each view model posts its own kind. */
    @JvmField
    val eventsLiveData = MutableLiveData<Any?>()

    fun getPostId(): String? = postId

    /** Called with the post id from the screen's arguments; the view model starts its loads here. */
    open fun initPost(postId: String) {}

    companion object {
        @JvmStatic
        fun launch(viewModel: ViewModel, block: suspend CoroutineScope.() -> Unit): Job =
            viewModel.viewModelScope.launch(block = block)
    }
}
