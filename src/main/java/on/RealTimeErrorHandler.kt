package on

/** Told of an error in the real-time bar. */
fun interface RealTimeErrorHandler {
    operator fun invoke(error: Throwable)
}
