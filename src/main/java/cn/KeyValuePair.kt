package cn

/** The decompiled name of kotlin.Pair that ReportTypeKt.java builds; MapBuilder hands it on as one. */
class KeyValuePair<A, B>(first: A, second: B) {
    val pair = first to second
}
