package lazy

import styles.DefaultStyles

/** The decompiled name of kotlin.Lazy that the thread fragment holds (cn.SdkConfig is one). */
interface LazyState<out T> : Lazy<T>

object DefaultLazyValue {
    @JvmField
    val value = { DefaultStyles.DEFAULT }
}
