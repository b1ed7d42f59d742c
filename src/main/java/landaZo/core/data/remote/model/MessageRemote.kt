package landaZo.core.data.remote.model

import com.google.gson.annotations.SerializedName

/** The comment a notification is about, with what the Notification needs of it. */
internal data class MessageRemote(
    @SerializedName("id")
    val id: String,
    @SerializedName("conversation_id")
    val conversationId: String,
    @SerializedName("is_read")
    val isRead: Boolean,
)
