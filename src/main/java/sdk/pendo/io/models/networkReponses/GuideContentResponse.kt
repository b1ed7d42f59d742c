package sdk.pendo.io.models.networkReponses

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * a class to represent the response from the guide content call
 */
internal data class GuideContentResponse(@SerializedName("guideId")
                                val guideId: String,
                                @SerializedName("appId")
                                val appId: String,
                                @SerializedName("guideName")
                                val guideName: String,
                                @SerializedName("iat")
                                val iat: Long,
                                @SerializedName("steps")
                                val steps: List<StepsGuideContent>,
                                @SerializedName("carousels")
                                val carousels: JsonElement? = null)
