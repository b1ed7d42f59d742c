package landaZo.core.view.notificationsview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import landaZo.core.domain.model.NotificationCounter

/** The unread notifications badge: the count, shown only while something is unread. */
class NotificationCounterTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun setCounter(counter: NotificationCounter?) {
        text = counter?.totalCount
        visibility = if (counter?.unread == true) VISIBLE else GONE
    }
}
