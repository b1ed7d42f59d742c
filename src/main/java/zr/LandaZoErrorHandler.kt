package zr

/** Told when a view fails to lay out a comment's text. */
fun interface LandaZoErrorHandler {
    fun reportCollapseError(error: Exception, message: String)
}
