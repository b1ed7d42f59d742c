package r

import cn.SdkConfig

/** The decompiled form of lazy {} that the Java files call. */
object Lazies {
    @JvmStatic
    fun <T> lazyOf(initializer: () -> T): SdkConfig<T> = object : SdkConfig<T>, Lazy<T> by lazy(initializer) {}
}
