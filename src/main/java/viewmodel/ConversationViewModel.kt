package viewmodel

import `as`.BaseViewModel
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import customizable.CustomizeViewUseCase
import gq.ConfigStore
import java.io.IOException
import landaZo.core.domain.model.Comment
import landaZo.core.presentation.flow.notifications.NotificationsActivity
import o7.Logger
import repository.NotificationsRepository

/** The conversation activity's toolbar: the notifications icon with the reader's unread count, and the settings icon. */
class ConversationViewModel(private val context: Context, private val notifications: NotificationsRepository) : BaseViewModel() {
    /** Nothing here fails so that the screen must close, nor opens a comment from here: these have no source. */
    val errorLiveData = MutableLiveData<Any>()
    val openFullComment = MutableLiveData<Comment>()
    val notificationsIcon = MutableLiveData<Int>()
    val isShowSettingsIcon = MutableLiveData<Boolean>()
    val unreadCountText = MutableLiveData<String>()
    val customizeViewUseCase = CustomizeViewUseCase()
    var options = ConfigStore()

    /** The icons show; the unread count shows when there are unread notifications. */
    suspend fun loadConfig() {
        notificationsIcon.value = R.drawable.landazo_core_ic_notifications
        isShowSettingsIcon.value = true
        try {
            notifications.getCounter().takeIf { it.unread }?.let { unreadCountText.value = it.totalCount }
        } catch (e: IOException) {
            Logger.log("The notification counter failed", e)
        }
    }

    fun onNotificationIconClicked() = context.startActivity(
        Intent(context, NotificationsActivity::class.java).putExtra("conversation_options", options.toBundle()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
    )
}
