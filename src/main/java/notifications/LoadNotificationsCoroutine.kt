package notifications

import kotlinx.coroutines.CoroutineScope

/** The notifications screen's load, as the activity launches it. */
class LoadNotificationsCoroutine(private val viewModel: NotificationsViewModel) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.load()
}
