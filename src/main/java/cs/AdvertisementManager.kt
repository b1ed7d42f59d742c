package cs

import ads.AdNetwork
import androidx.lifecycle.MutableLiveData
import preferences.PreferenceKey
import preferences.PreferencesProvider

/** Asks the ad network for the ads of the post being shown, and tells the screens what it has. */
class AdvertisementManager(private val preferences: PreferencesProvider? = null) {
    enum class AdState { NO_AD, LOADED, SHOWN }

    @JvmField
    val adStateLiveData = MutableLiveData<AdState>()

    var postId: String? = null
        private set

    /** The ads test group (A, B or C) chosen in the settings; A until one is stored. */
    val testGroup get() = preferences?.getString(PreferenceKey.ADS_TEST_GROUP) ?: "A"

    val googleAdsAvailable get() = AdNetwork.servesGoogleAds

    val webViewAdsAvailable get() = AdNetwork.servesWebViewAds

    fun preparePost(postId: String, extra: String) {
        this.postId = postId
        adStateLiveData.value = if (AdNetwork.hasAd(postId, extra, testGroup)) AdState.LOADED else AdState.NO_AD
    }

    /** Told by the web ad's JavaScript, on its thread. */
    fun onWebAdShown() {
        adStateLiveData.postValue(AdState.SHOWN)
    }
}
