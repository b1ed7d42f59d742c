package kg

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

/** The decompiled name of filterNotNull() that the report popup applies to its title. */
object h_2 {
    @JvmStatic
    fun <V : Any> T(flow: Flow<V?>): Flow<V> = flow.filterNotNull()
}
