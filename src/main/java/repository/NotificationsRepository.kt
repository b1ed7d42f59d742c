/*
 * Reads the reader's notifications, their unread counter, and marks single notifications read,
 * running each call on the IO dispatcher. getNotifications keeps posting page requests and maps
 * each remote notification into the domain model until the server's cursor reports no next page.
 */
package repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import landaZo.core.data.remote.LandaZoApi
import landaZo.core.data.remote.model.NotificationRemote
import landaZo.core.data.remote.model.NotificationsRemote
import landaZo.core.data.remote.model.requests.ReadNotificationRequest
import landaZo.core.domain.model.Notification
import landaZo.core.domain.model.NotificationCounter

/** The reader's notifications and their unread count, read from and marked on the server. */
class NotificationsRepository(private val api: LandaZoApi) {

    /** Every page of the reader's notifications, newest first. */
    suspend fun getNotifications(): List<Notification> = withContext(Dispatchers.IO) {
        val all = mutableListOf<Notification>()
        var offset = 0
        do {
            val page: NotificationsRemote = api.post("notifications", ReadNotificationRequest(offset, PAGE), NotificationsRemote::class.java)
            page.notifications.mapTo(all) { it.toNotification() }
            // The next request uses the offset the server returns, not offset plus PAGE. The loop
            // always runs at least once, so a first page with hasNext false ends it.
            offset = page.cursor.offset
        } while (page.cursor.hasNext)
        all
    }

    suspend fun getCounter(): NotificationCounter = withContext(Dispatchers.IO) {
        api.get("notifications/count", NotificationCounter::class.java)
    }

    /** Marks one notification read; answers the unread count after it. */
    suspend fun markRead(entityId: String): NotificationCounter = withContext(Dispatchers.IO) {
        api.put("notifications/$entityId/read", null, NotificationCounter::class.java)
    }

    /**
     * Only the first user supplies the name and avatar. With no users, both become empty strings.
     */
    private fun NotificationRemote.toNotification() = users.firstOrNull().let { user ->
        Notification(
            entityId, eventName, message.conversationId, originUrl, user?.displayName.orEmpty(), postTitle,
            user?.avatar.orEmpty(), message.id, updatedAt, message.isRead,
        )
    }

    companion object {
        /**
         * The count asked for in each page request.
         */
        const val PAGE = 20
    }
}
