package landaZo.core.data.remote.model.requests

import th.b_2

/**
 * Both values are sent as given; nothing here checks their range.
 */
data class ReadNotificationRequest(
    @field:b_2("offset") val offset: Int,
    @field:b_2("count") val count: Int
)
