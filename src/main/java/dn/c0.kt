package dn

/** The decompiled form of Map.getValue(key) that ReportType calls, key first. */
object c0 {
    @JvmStatic
    fun <K, V> j0(key: K, map: Map<K, V>): V = map.getValue(key)
}
