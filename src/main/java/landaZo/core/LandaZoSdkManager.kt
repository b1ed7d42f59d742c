package landaZo.core

import android.content.Context
import cn.SdkConfig
import com.google.android.gms.internal.ads.ca1
import java.util.UUID
import preferences.PreferenceKey
import preferences.PreferencesProvider
import r.Lazies

/** The host's way in: it initialises the library once, then asks the manager for its screens. */
class LandaZoSdkManager private constructor() {

    companion object {
        @JvmField
        val instance: SdkConfig<LandaZoSdkManager> = Lazies.lazyOf { LandaZoSdkManager() }

        /** The settings given at init; null until the host initialises the library. */
        @JvmField
        var sdkConfig: sdk.SdkConfig? = null

        /** The host's restyling of the library's customizable views. */
        @JvmStatic
        var customizer: customizable.ViewCustomizer? = null

        /** Initialises the library against the comments API at apiUrl; the reader is a guest. */
        @JvmStatic
        fun init(context: Context, apiUrl: String) {
            val preferences = PreferencesProvider(context)
            val userId = preferences.getString(PreferenceKey.GUEST_USER_ID)
                ?: ("guest-" + UUID.randomUUID()).also { preferences.putString(PreferenceKey.GUEST_USER_ID, it) }
            sdkConfig = sdk.SdkConfig(apiUrl, userId)
            ca1.c().f = null
            ca1.c().d(context)
        }
    }
}
