/*
 * Holds the notifications screen's views as public fields; title and toolbar are taken by the
 * constructor but not kept, and getRoot returns the LinearLayout root.
 */
package bindings

import android.view.View
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding

/** The views of landazo_core_activity_notifications that the notifications screen uses. */
class NotificationsBinding(
    private val root: LinearLayout,
    @JvmField val closeButton: View,
    @JvmField val notificationCounter: View,
    @JvmField val notificationRoot: View,
    title: View,
    @JvmField val notificationsList: View,
    toolbar: View,
) : ViewBinding {
    override fun getRoot() = root
}
