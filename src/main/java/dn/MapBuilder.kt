package dn

import cn.KeyValuePair

/** The decompiled form of mapOf(vararg pairs) that ReportTypeKt.java calls. */
object MapBuilder {
    @JvmStatic
    fun <K, V> fromPairs(pairs: Array<KeyValuePair<K, V>>): Map<K, V> = mapOf(*pairs.map { it.pair }.toTypedArray())
}
