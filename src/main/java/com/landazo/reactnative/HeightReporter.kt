package com.landazo.reactnative

/** The host's hook for the pre-conversation view's height: [listener] gets [viewId] and the height in pixels after each layout. */
class HeightReporter(@JvmField val viewId: Int, @JvmField val listener: Listener) {
    fun interface Listener {
        fun postHeight(viewId: Int, height: Int)
    }
}
