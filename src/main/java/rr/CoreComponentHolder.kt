package rr

import android.content.Context
import landaZo.core.LandaZoSdkManager

/** Holds the library's component, made by initialize() once the host has initialised the library. */
class CoreComponentHolder private constructor() {
    @JvmField
    var coreComponent: CoreComponent? = null

    fun initialize(context: Context) {
        val config = LandaZoSdkManager.sdkConfig ?: return
        if (coreComponent == null) coreComponent = CoreComponent(context.applicationContext, config)
    }

    companion object {
        private val holder = CoreComponentHolder()

        @JvmStatic
        fun getInstance() = holder
    }
}
