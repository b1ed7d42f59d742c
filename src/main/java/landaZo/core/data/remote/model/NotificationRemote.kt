/*
 * Gson-mapped single notification: the event and its entity, post, origin URL and spot details, a
 * message, the users involved and an update time, with snake_case JSON keys mapped to camelCase
 * properties.
 */
package landaZo.core.data.remote.model

import com.google.gson.annotations.SerializedName

internal data class NotificationRemote(
    @SerializedName("event_name")
    val eventName: String,
    @SerializedName("entity_id")
    val entityId: String,
    @SerializedName("post_title")
    val postTitle: String,
    @SerializedName("origin_url")
    val originUrl: String,
    @SerializedName("spot_name")
    val spotName: String,
    @SerializedName("message")
    val message: MessageRemote,
    @SerializedName("users")
    val users: List<NotificationUserRemote>,
    @SerializedName("updated_at")
    val updatedAt: Long,
)
