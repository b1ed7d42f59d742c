/*
 * Gson request body carrying an offset and a count under matching JSON keys.
 */
package landaZo.core.data.remote.model.requests

import com.google.gson.annotations.SerializedName

data class ReadNotificationRequest(
    @field:SerializedName("offset") val offset: Int,
    @field:SerializedName("count") val count: Int
)
