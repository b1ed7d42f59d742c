/*
 * A single callback type serves three observers, and the index sets how the value is cast, so a
 * value of the wrong type throws ClassCastException. Opening a row marks it read, then starts the
 * conversation with the options bundle carried by the activity's intent.
 */
package notifications

import landaZo.core.LandaZoSdkManager
import landaZo.core.domain.model.Notification
import landaZo.core.domain.model.NotificationCounter
import landaZo.core.presentation.flow.notifications.NotificationsActivity
import landaZo.core.view.notificationsview.NotificationCounterTextView
import on.ValueCallback

/** The notifications screen's callbacks by index: a tapped row (0), the list (1), the unread count (2). */
class NotificationsCallback(private val activity: NotificationsActivity, private val index: Int) : ValueCallback<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (index) {
            0 -> open(value as Notification)
            1 -> activity.adapter.submitList(value as List<Notification>)
            2 -> (activity.binding.notificationCounter as NotificationCounterTextView).setCounter(value as NotificationCounter?)
        }
    }

    private fun open(notification: Notification) {
        // markRead runs in the background, so the conversation can open before the list and badge
        // update.
        activity.viewModel.markRead(notification)
        activity.startActivity(
            LandaZoSdkManager.newConversationIntent(activity, notification.conversationId, activity.intent.getBundleExtra("conversation_options")),
        )
    }
}
