package conversationbeta

import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import events.ConversationViewType
import kotlinx.coroutines.CoroutineScope
import o7.Logger
import on.CollapseListener
import on.ValueCallback
import preferences.PreferenceKey

/** Reports the reading time the tracker measured when the conversation stopped (there is no analytics server: it is logged). */
class SendReadingTimeTask(private val viewModel: ConversationBetaViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        Logger.log("Conversation read for ${viewModel.readingTimeTracker.preferences.getLong(PreferenceKey.CONVERSATION_READING_TIME)} ms")
}

/** Reports that the conversation was viewed, and with how many messages (logged). */
class TrackConversationViewedTask(
    private val viewModel: ConversationBetaViewModel, private val type: ConversationViewType, private val count: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = Logger.log("Conversation ${viewModel.getConversationId()} $type with $count messages")
}

/** The sort spinner's drop-down opening and closing: nothing in the beta look follows it. */
class ConversationSpinnerEventsListener(private val fragment: Any, private val index: Int) : CollapseListener {
    override fun invoke(collapsed: Boolean) = Unit
}

/** Shows a message the view model posts (3 an error text, 6 a string resource) as a toast; 4 share and 5 copy never come. */
class ActivityMessageCallback(private val activity: FragmentActivity, private val index: Int) : ValueCallback<Any?> {
    override fun invoke(value: Any?) {
        val text = if (value is Int) activity.getString(value) else value ?: return
        if (index == 3 || index == 6) Toast.makeText(activity, text.toString(), Toast.LENGTH_SHORT).show()
    }
}
