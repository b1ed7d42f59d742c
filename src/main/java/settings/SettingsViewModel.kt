package settings

import `as`.BaseViewModel
import androidx.lifecycle.MutableLiveData
import cs.AdvertisementManager
import preferences.PreferenceKey
import preferences.PreferencesProvider

/** The settings screen's state: the stored ads test group and whether each kind of ad can be served. */
class SettingsViewModel(private val preferences: PreferencesProvider, private val advertisementManager: AdvertisementManager) :
    BaseViewModel() {
    @JvmField
    val adsTestLiveData = MutableLiveData<String>()

    @JvmField
    val googleAdsLiveData = MutableLiveData<Boolean>()

    @JvmField
    val webviewAdsLiveData = MutableLiveData<Boolean>()

    fun load() {
        adsTestLiveData.value = advertisementManager.testGroup
        googleAdsLiveData.value = advertisementManager.googleAdsAvailable
        webviewAdsLiveData.value = advertisementManager.webViewAdsAvailable
    }

    fun save(group: String) = preferences.putString(PreferenceKey.ADS_TEST_GROUP, group)
}
