/*
 * Gson-mapped animation content holding an original and a preview rendition, each with its own
 * URL, height and width.
 */
package landaZo.core.data.remote.model

import com.google.gson.annotations.SerializedName

import landaZo.core.data.remote.model.requests.ContentType

/**
 * All six rendition fields are nullable, so either rendition may be absent; type defaults to
 * "animation".
 */
internal class GifContentType(
    @SerializedName("type")
    override val type: String = "animation",
    @SerializedName("originalUrl")
    val originalUrl: String?,
    @SerializedName("originalHeight")
    val originalHeight: Int?,
    @SerializedName("originalWidth")
    val originalWidth: Int?,
    @SerializedName("previewUrl")
    val previewUrl: String?,
    @SerializedName("previewHeight")
    val previewHeight: Int?,
    @SerializedName("previewWidth")
    val previewWidth: Int?
) : ContentType
