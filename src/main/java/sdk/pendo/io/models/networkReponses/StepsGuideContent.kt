package sdk.pendo.io.models.networkReponses

import sdk.pendo.io.annotations.SerializedName

/**
 * a class to represent the json structure from the guide content call
 */
internal data class StepsGuideContent(@SerializedName("content")
                             val content: StepsGuideContentGuide)
