/*
 * Holds a notification total, stored as text, plus an unread flag.
 */
package landaZo.core.domain.model

data class NotificationCounter(
    val totalCount: String,
    val unread: Boolean
)
