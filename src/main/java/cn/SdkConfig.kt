package cn

/** The decompiled name of kotlin.Lazy that the Java files hold; r.Lazies makes them. */
interface SdkConfig<out T> : lazy.LazyState<T>
