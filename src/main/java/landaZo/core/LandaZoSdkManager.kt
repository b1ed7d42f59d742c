package landaZo.core

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.landazo.reactnative.HeightReporter
import gq.ConfigStore
import gq.PreConversationStyle
import java.util.UUID
import landaZo.core.presentation.flow.conversation.ConversationActivity
import landaZo.core.presentation.flow.preconversation.PreConversationCompactFragment
import landaZo.core.presentation.flow.preconversation.PreConversationModeFragment
import landaZo.core.presentation.flow.preconversation.PreConversationRegularFragment
import preferences.PreferenceKey
import preferences.PreferencesProvider
import rr.CoreComponentHolder

/** The host's way in: it initialises the library once, then asks the manager for its screens. */
class LandaZoSdkManager private constructor() {

    /**
     * The pre-conversation widget of a post, in the options' pre-conversation style; its layout
     * reports each laid-out height to the host's heightReporter.
     */
    @JvmOverloads
    fun getPreConversationFragment(conversationId: String?, options: ConfigStore = ConfigStore(), heightReporter: HeightReporter? = null): Fragment {
        val fragment = when (options.preConversationStyle) {
            PreConversationStyle.REGULAR -> PreConversationRegularFragment()
            PreConversationStyle.COMPACT -> PreConversationCompactFragment()
            PreConversationStyle.MODE -> PreConversationModeFragment()
        }
        fragment.arguments = Bundle().apply {
            putString("post id", conversationId)
            putBundle("conversation_options", options.toBundle())
        }
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_CREATE) when (val viewModel = fragment.createViewModel()) {
                is ps.PreConversationViewModel -> viewModel.heightReporter = heightReporter
                is preconversation.PreConversationViewModel -> viewModel.heightReporter = heightReporter
            }
        })
        return fragment
    }

    /** Opens the full conversation of a post in the options. */
    @JvmOverloads
    fun openFullConversation(context: Context, postId: String, options: ConfigStore = ConfigStore()) =
        context.startActivity(newConversationIntent(context, postId, options.toBundle()))

    companion object {
        @JvmField
        val instance: Lazy<LandaZoSdkManager> = lazy { LandaZoSdkManager() }

        /** The settings given at init; null until the host initialises the library. */
        @JvmField
        var sdkConfig: sdk.SdkConfig? = null

        /** The host's restyling of the library's customizable views. */
        @JvmStatic
        var customizer: customizable.ViewCustomizer? = null

        /** The intent of the full conversation of a post, with the conversation options as a Bundle. */
        @JvmStatic
        fun newConversationIntent(context: Context, postId: String, options: Bundle?): Intent =
            Intent(context, ConversationActivity::class.java)
                .putExtra("post_id", postId).putExtra("conversation_options", options)

        /** Initialises the library against the comments API at apiUrl; the reader is a guest. */
        @JvmStatic
        fun init(context: Context, apiUrl: String) {
            val preferences = PreferencesProvider(context)
            val userId = preferences.getString(PreferenceKey.GUEST_USER_ID)
                ?: ("guest-" + UUID.randomUUID()).also { preferences.putString(PreferenceKey.GUEST_USER_ID, it) }
            sdkConfig = sdk.SdkConfig(apiUrl, userId)
            CoreComponentHolder.getInstance().coreComponent = null
            CoreComponentHolder.getInstance().initialize(context)
        }
    }
}
