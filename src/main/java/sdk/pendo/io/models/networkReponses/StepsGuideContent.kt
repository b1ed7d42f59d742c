package sdk.pendo.io.models.networkReponses

import com.google.gson.annotations.SerializedName

/**
 * a class to represent the json structure from the guide content call
 */
internal data class StepsGuideContent(@SerializedName("content")
                             val content: StepsGuideContentGuide)
