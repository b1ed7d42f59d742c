package th

/** The decompiled name of Gson's SerializedName, as ReadNotificationRequest uses it. */
typealias b_2 = com.google.gson.annotations.SerializedName
