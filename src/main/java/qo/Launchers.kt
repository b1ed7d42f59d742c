package qo

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The decompiled launch$default: scope.launch(context) { block }, with the default start. */
object Launchers {
    @Suppress("UNUSED_PARAMETER")
    fun launch(scope: CoroutineScope, context: CoroutineContext?, start: Int, block: suspend CoroutineScope.() -> Unit, defaults: Int) =
        scope.launch(context ?: EmptyCoroutineContext, block = block)
}
