package viewmodel

import `as`.BaseViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import gq.ConfigStore
import landaZo.core.domain.appenum.UserActionEventType
import landaZo.core.domain.model.Comment

/** The conversation activity's shared state: the comment writers it opens, and the comments written there. */
class SharedConversationViewModel : BaseViewModel() {
    /** Opens the floating comment writer over the list: the beta list's "write a comment". */
    val openFloatingCreation = EventLiveData<UserActionEventType>()

    /** Opens the comment-creation screen: the floating writer's "full screen". */
    val openFullScreenCreation = EventLiveData<UserActionEventType>()

    /** A comment just written or edited, for the conversation to show. */
    val applyComment = MutableLiveData<Comment>()

    /** The conversation fragments' names for applyComment. */
    val submittedCommentEvent get() = applyComment
    val conversationEventsLiveData get() = applyComment

    /** The options the comment-creation screen opens with. */
    var commentCreationConfig = ConfigStore()
}

/** A request that reaches its observer once: an observer that comes later (a recreated view) does not get it again. */
class EventLiveData<T> : MutableLiveData<T>() {
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        var replay = isInitialized
        super.observe(owner) { if (replay) replay = false else observer.onChanged(it) }
    }
}
