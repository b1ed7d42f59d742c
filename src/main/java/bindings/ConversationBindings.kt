package bindings

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R

/** The conversation activity's layout: the toolbar's notifications icon and counter, settings and title, over the conversation. */
class ActivityConversationBinding(val root: View) {
    val toolbar = Toolbar(root)

    class Toolbar(root: View) {
        val landazoCoreNotificationsIcon: ImageView = root.findViewById(R.id.landazo_core_notifications_icon)
        val ivSettings: View = root.findViewById(R.id.ivSettings)
        val landazoCoreNotificationCounter: TextView = root.findViewById(R.id.landazo_core_notification_counter)
        val toolbarTitle: View = root.findViewById(R.id.toolbarTitle)
    }

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityConversationBinding(inflater.inflate(R.layout.landazo_core_activity_conversation, null))
    }
}

/** The conversation container's layout: the frame that holds the conversation and, over it, the floating writer. */
class ContainerFragmentBinding(val root: FrameLayout) {
    val fragmentContainer = root

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ContainerFragmentBinding(inflater.inflate(R.layout.landazo_core_conversation_container, null) as FrameLayout)
    }
}
