/*
 * Binds each notification into an inflated row with the replier's name, the article title, a
 * relative time, an unread tint and a tap that goes to the callback. The diff callback matches
 * items by entityId and compares their contents with equality. So a copy marked read rebinds its
 * existing row instead of replacing it.
 */
package notifications

import android.graphics.Color
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.doapps.android.mln.app.R
import landaZo.core.domain.model.Notification

/** The notification rows: who replied, on which article, when; unread ones tinted. */
class NotificationsAdapter(private val callback: NotificationsCallback) :
    ListAdapter<Notification, NotificationsAdapter.Holder>(Same) {

    /**
     * Holds no view references; each bind looks up its views again.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.landazo_core_item_notification, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val notification = getItem(position)
        val row = holder.itemView
        fun text(id: Int, value: CharSequence) {
            row.findViewById<TextView>(id).text = value
        }
        text(R.id.landazo_core_notification_text, row.context.getString(R.string.landazo_core_notification_reply, notification.userName))
        text(R.id.landazo_core_notification_article, notification.articleTitle)
        /**
         * The timestamp is read as milliseconds since the epoch, as DateUtils expects, and is
         * shown relative to now, such as 5 minutes ago.
         */
        text(R.id.landazo_core_notification_time, DateUtils.getRelativeTimeSpanString(notification.timestamp))
        /**
         * Both branches set a colour, because rows are recycled and a reused row would otherwise
         * keep the unread tint.
         */
        row.setBackgroundColor(if (notification.isRead) Color.TRANSPARENT else ContextCompat.getColor(row.context, R.color.landazo_core_notification_unread))
        /**
         * The listener is replaced on each bind, so a recycled row passes along its current
         * notification.
         */
        row.setOnClickListener { callback(notification) }
    }

    private object Same : DiffUtil.ItemCallback<Notification>() {
        override fun areItemsTheSame(old: Notification, new: Notification) = old.entityId == new.entityId
        override fun areContentsTheSame(old: Notification, new: Notification) = old == new
    }
}
