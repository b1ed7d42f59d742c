package viewmodel

import `as`.BaseViewModel
import androidx.lifecycle.MutableLiveData
import gq.ConfigStore
import landaZo.core.domain.appenum.UserActionEventType
import landaZo.core.domain.model.Comment

/** The conversation activity's shared state: the comment writers it opens, and the comments written there. */
class ConversationBetaViewModel : BaseViewModel() {
    /** Opens the floating comment writer (the container's name for it). */
    val loadAds = MutableLiveData<UserActionEventType>()

    /** Opens the comment-creation screen. */
    val navigateToFullConv = MutableLiveData<UserActionEventType>()

    /** A comment just written or edited, for the conversation to show. */
    val applyComment = MutableLiveData<Comment>()

    /** The conversation fragments' names for applyComment. */
    val submittedCommentEvent get() = applyComment
    val conversationEventsLiveData get() = applyComment

    /** The options the comment-creation screen opens with. */
    var commentCreationConfig = ConfigStore()
}
