package landaZo.core.data.remote.model

import com.google.gson.annotations.SerializedName

/** Where the next page of notifications starts, answering a ReadNotificationRequest. */
internal data class CursoreRemote(
    @SerializedName("offset")
    val offset: Int,
    @SerializedName("has_next")
    val hasNext: Boolean,
)
