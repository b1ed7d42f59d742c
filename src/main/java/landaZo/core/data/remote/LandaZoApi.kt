/*
 * Sends each request to the base URL given at initialisation, joined with the path. Request bodies
 * are written as JSON, and a successful response is parsed into the requested type. The reader's
 * user id goes in a header on every call. Any non-2xx status throws IOException.
 */
package landaZo.core.data.remote

import com.google.gson.Gson
import java.io.IOException
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL
import sdk.SdkConfig

/** The library's JSON API over HTTP, at the address the host initialised the library with. */
class LandaZoApi(private val config: SdkConfig, private val gson: Gson = Gson()) {

    fun <T> get(path: String, type: Type): T = call("GET", path, null, type)

    fun <T> post(path: String, body: Any?, type: Type): T = call("POST", path, body, type)

    fun <T> put(path: String, body: Any?, type: Type): T = call("PUT", path, body, type)

    private fun <T> call(method: String, path: String, body: Any?, type: Type): T {
        // Trailing slashes on the base URL are trimmed, so a base ending in "/" plus the path
        // "comments" joins with exactly one slash.
        val connection = URL(config.apiUrl.trimEnd('/') + "/" + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.setRequestProperty("Content-Type", "application/json")
            connection.setRequestProperty(USER_HEADER, config.userId)
            // With a null body no output is opened, so GET requests send nothing.
            if (body != null) {
                connection.doOutput = true
                connection.outputStream.use { it.write(gson.toJson(body).toByteArray()) }
            }
            // The status is checked before the body is read, and the message names the method,
            // path and code.
            if (connection.responseCode !in 200..299) {
                throw IOException("$method $path: HTTP ${connection.responseCode}")
            }
            // type lets generic types, such as lists of a model, be parsed.
            return connection.inputStream.bufferedReader().use { gson.fromJson(it, type) }
        } finally {
            // Runs on success and on every thrown error alike.
            connection.disconnect()
        }
    }

    companion object {
        const val USER_HEADER = "X-LandaZo-User"
    }
}
