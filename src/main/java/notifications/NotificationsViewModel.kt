/*
 * Keeps the notification list and the unread counter as LiveData for the screen. load fetches the
 * list and then the counter. markRead stores the counter the repository returns and marks the
 * matching entry read.
 */
package notifications

import `as`.BaseViewModel
import androidx.lifecycle.MutableLiveData
import java.io.IOException
import landaZo.core.domain.model.Notification
import landaZo.core.domain.model.NotificationCounter
import o7.Logger
import repository.NotificationsRepository

/** The reader's notifications and their unread count, as the notifications screen shows them. */
class NotificationsViewModel(private val repository: NotificationsRepository) : BaseViewModel() {
    @JvmField
    val notificationsLiveData = MutableLiveData<List<Notification>>()

    @JvmField
    val unreadLiveData = MutableLiveData<NotificationCounter>()

    /**
     * Assigns LiveData.value directly, so it must run on the main thread; if fetching the counter
     * fails, the list already set stays.
     */
    suspend fun load() = orLog {
        notificationsLiveData.value = repository.getNotifications()
        unreadLiveData.value = repository.getCounter()
    }

    fun markRead(notification: Notification) = launch(this) {
        orLog {
            unreadLiveData.value = repository.markRead(notification.entityId)
            // Maps into a new list so the adapter's diff sees the change; if no list has loaded
            // yet, it stays null.
            notificationsLiveData.value = notificationsLiveData.value?.map {
                if (it.entityId == notification.entityId) it.copy(isRead = true) else it
            }
        }
    }

    /**
     * Only IOException is logged and swallowed; any other exception propagates to the caller.
     */
    private inline fun orLog(block: () -> Unit) = try {
        block()
    } catch (e: IOException) {
        Logger.log("notifications: ${e.message}", e)
    }
}
