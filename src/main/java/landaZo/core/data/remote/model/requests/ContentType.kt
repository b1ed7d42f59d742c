package landaZo.core.data.remote.model.requests

/** A content item sent to the server, told apart by its type. */
interface ContentType {
    val type: String
}
