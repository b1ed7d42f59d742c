package sdk.pendo.io.models.networkReponses

/**
 * a class to represent the response from the register device call
 */
internal data class RegisterDeviceResponse(
        var id: Int = 0,
        var errorId: Int = 0,
        var errorMessage: String? = null)
