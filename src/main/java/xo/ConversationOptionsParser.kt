package xo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import gq.ConfigStore
import landaZo.core.presentation.flow.reportreasons.ReportReasonsActivity
import landaZo.core.presentation.flow.settings.SettingsActivity

/** Reads the conversation options from a Bundle, and builds the intents and fragments of the screens. */
object ConversationOptionsParser {
    /** Options from a Bundle that ConfigStore.toBundle wrote; no Bundle gives the defaults. */
    @JvmStatic
    fun fromBundle(bundle: Bundle?): ConfigStore = if (bundle == null) ConfigStore() else ConfigStore.read(bundle)

    @JvmStatic
    fun parse(bundle: Bundle?) = fromBundle(bundle)

    /** The intent of the settings screen, opened from the conversation's settings icon. */
    @JvmStatic
    fun createSettingsIntent(context: Context, options: ConfigStore) =
        Intent(context, SettingsActivity::class.java).putExtra("conversation_options", options.toBundle())

    @JvmStatic
    fun createReportReasonsIntent(context: Context?, postId: String, messageId: String, parentId: String, options: ConfigStore) =
        ReportReasonsActivity.newIntent(context, postId, messageId, parentId, options)
}
