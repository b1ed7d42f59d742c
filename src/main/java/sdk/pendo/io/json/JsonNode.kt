package sdk.pendo.io.json

/** The relocated name of Gson's JSON tree that the guide response models use. */
typealias JsonNode = com.google.gson.JsonElement
