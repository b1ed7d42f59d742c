/*
 * Gson-mapped list of notifications together with the cursor object sent alongside it.
 */
package landaZo.core.data.remote.model

import com.google.gson.annotations.SerializedName

internal data class NotificationsRemote(
    @SerializedName("notifications")
    val notifications: List<NotificationRemote>,
    @SerializedName("cursor")
    val cursor: CursoreRemote,
)
