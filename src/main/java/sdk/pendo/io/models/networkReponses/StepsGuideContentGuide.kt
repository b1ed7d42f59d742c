package sdk.pendo.io.models.networkReponses

import com.google.gson.annotations.SerializedName
import sdk.pendo.io.models.StepGuideModel

/**
 * a class to represent the json structure from the guide content call
 */
internal data class StepsGuideContentGuide(@SerializedName("guide")
                                  val guide: StepGuideModel)
