package notifications

import kotlinx.coroutines.CoroutineScope

/** The notifications screen's load, as the activity launches it (the null is the decompiled Continuation). */
class LoadNotificationsCoroutine(private val viewModel: NotificationsViewModel, continuation: Any?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.load()
}
