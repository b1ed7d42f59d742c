/*
 * Gson-mapped user entry within a notification, giving display name, avatar and creation time.
 */
package landaZo.core.data.remote.model

import com.google.gson.annotations.SerializedName

internal data class NotificationUserRemote(
    @SerializedName("created_at")
    val createdAt: Long,
    @SerializedName("display_name")
    val displayName: String,
    @SerializedName("avatar")
    val avatar: String
)
