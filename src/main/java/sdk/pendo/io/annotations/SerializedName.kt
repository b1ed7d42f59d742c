package sdk.pendo.io.annotations

/** The relocated name of Gson's SerializedName that the guide response models use. */
typealias SerializedName = com.google.gson.annotations.SerializedName
