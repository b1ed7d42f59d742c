package conversation

import o7.Logger
import on.RealTimeErrorHandler

/** The real-time bar's error handler (11, the Regular widget's): the bar's failure is logged and the widget goes on. */
@Suppress("UNUSED_PARAMETER")
class RealTimeErrorLogger(fragment: Any, index: Int) : RealTimeErrorHandler {
    override fun invoke(error: Throwable) = Logger.log("The real-time bar failed", error)
}
