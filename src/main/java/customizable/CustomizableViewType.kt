package customizable

import landaZo.core.LandaZoSdkManager

/** The library's views that a host may restyle. */
enum class CustomizableViewType { NAVIGATION_TITLE_TEXT_VIEW, CONVERSATION_FOOTER_VIEW, LOGIN_PROMPT_TEXT_VIEW }

/** The host's restyling of the library's views, set with LandaZoSdkManager.customizer. */
fun interface ViewCustomizer {
    fun customize(type: CustomizableViewType, view: android.view.View)
}

/** What the screens' view models hand their customizable views to: the host's customizer, if any. */
class CustomizeViewUseCase {
    val customizer = ViewCustomizer { type, view -> LandaZoSdkManager.customizer?.customize(type, view) }
}
