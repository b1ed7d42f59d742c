package landaZo.core.domain.model

/** Which real-time counters the conversation offers: new comments (blitz) and users typing. */
data class RealTimeAvailability(val isBlitzAvailable: Boolean, val isTypingAvailable: Boolean)
