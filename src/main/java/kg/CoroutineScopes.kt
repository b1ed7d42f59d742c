package kg

import kotlinx.coroutines.MainScope

/** The decompiled name of MainScope(). */
object CoroutineScopes {
    fun main() = MainScope()
}
