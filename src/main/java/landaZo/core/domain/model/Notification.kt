/*
 * Immutable domain record of one notification: its identifiers, conversation link, author display
 * data, timestamp and read state.
 */
package landaZo.core.domain.model

data class Notification(
    val entityId: String,
    val type: String,
    val conversationId: String,
    val conversationUrl: String,
    val userName: String,
    val articleTitle: String,
    val userImageLink: String,
    val commentId: String,
    val timestamp: Long,
    val isRead: Boolean
)
