package lazy

import styles.DefaultStyles

object DefaultLazyValue {
    @JvmField
    val value = { DefaultStyles.DEFAULT }
}
