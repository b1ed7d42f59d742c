/*
 * Builds the library's shared objects once: preferences, the ad manager, the API and the
 * repositories. It also builds a reflective view model factory that fills each constructor
 * parameter by type from those objects. inject hands the factory and the ad manager to a fragment.
 */
package rr

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cs.AdvertisementManager
import javax.inject.Provider
import landaZo.core.data.remote.LandaZoApi
import landaZo.core.presentation.base.BaseMvvmFragment
import preferences.PreferencesProvider
import preferences.ReadingTimeTracker
import repository.ConversationRepositoryImpl
import repository.NotificationsRepository
import repository.ReportRepository
import sdk.SdkConfig

/**
 * The library's objects, made once when it is initialised. Its factory builds each view model
 * with the objects its constructor asks for.
 */
class CoreComponent(context: Context, config: SdkConfig) {
    private val preferences = PreferencesProvider(context)
    private val advertisementManager = AdvertisementManager(preferences)
    private val api = LandaZoApi(config)
    /**
     * Order matters, because dependency returns the first entry that is an instance of the
     * parameter type.
     */
    private val dependencies: List<Any> = listOf(
        context, config, api, advertisementManager, preferences,
        ConversationRepositoryImpl(api),
        NotificationsRepository(api),
        ReportRepository(api),
    )

    private val viewModelFactory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // single() throws unless the view model class has exactly one public constructor.
            val constructor = modelClass.constructors.single()
            return modelClass.cast(constructor.newInstance(*constructor.parameterTypes.map(::dependency).toTypedArray()))!!
        }
    }

    @JvmField
    val viewModelFactoryProvider: Provider<ViewModelProvider.Factory> = Provider { viewModelFactory }

    /**
     * A new ReadingTimeTracker is made for each request. Any other type takes the first matching
     * entry, and first throws NoSuchElementException when none matches.
     */
    private fun dependency(type: Class<*>): Any = when (type) {
        ReadingTimeTracker::class.java -> ReadingTimeTracker(preferences)
        else -> dependencies.first { type.isInstance(it) }
    }

    fun provideAdvertisementManager() = advertisementManager

    fun inject(fragment: BaseMvvmFragment<*>) {
        fragment.viewModelFactory = viewModelFactory
        fragment.advertisementManager = advertisementManager
    }
}
