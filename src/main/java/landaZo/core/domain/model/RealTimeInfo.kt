/*
 * Pairs a real-time type with blitz and typing counters.
 */
package landaZo.core.domain.model

import realtime.RealTimeType

data class RealTimeInfo(
    val realTimeType: RealTimeType,
    val blitzCounter: Int,
    val typingCounter: Int,
) {
    /**
     * Computed once at construction: BLITZ with blitzCounter 0 is empty, while typingCounter is
     * ignored; other types are never empty.
     */
    val isEmpty: Boolean = blitzCounter == 0 && realTimeType == RealTimeType.BLITZ
            || typingCounter == 0 && realTimeType == RealTimeType.TYPING
}
