package od

import android.content.Context

/** The context the library's screens resolve their theme on: the host's own. */
object Contexts {
    @JvmStatic
    fun wrap(context: Context): Context = context
}
