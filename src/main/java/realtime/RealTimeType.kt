package realtime

/** Which real-time counter an update carries: new comments (blitz) or users typing. */
enum class RealTimeType {
    BLITZ, TYPING
}
