package com.google.android.gms.internal.ads

import android.content.Context
import landaZo.core.LandaZoSdkManager
import rr.CoreComponent

/**
 * Holds the library's component (f), made by d() once the host has initialised the library. The
 * decompiled files reach it under this name.
 */
class ca1 private constructor() {
    @JvmField
    var f: CoreComponent? = null

    fun d(context: Context) {
        val config = LandaZoSdkManager.sdkConfig ?: return
        if (f == null) f = CoreComponent(context.applicationContext, config)
    }

    fun attach(context: Context) = d(context)

    fun initialize(context: Context) = d(context)

    val coreComponent get() = f

    companion object {
        private val holder = ca1()

        @JvmStatic
        fun c() = holder
    }
}
