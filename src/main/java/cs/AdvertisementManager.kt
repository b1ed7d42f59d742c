package cs

import ads.AdNetwork
import androidx.lifecycle.MutableLiveData

/** Asks the ad network for the ads of the post being shown, and tells the screens what it has. */
class AdvertisementManager {
    enum class AdState { NO_AD, LOADED, SHOWN }

    @JvmField
    val adStateLiveData = MutableLiveData<AdState>()

    var postId: String? = null
        private set

    fun preparePost(postId: String, extra: String) {
        this.postId = postId
        adStateLiveData.value = if (AdNetwork.hasAd(postId, extra)) AdState.LOADED else AdState.NO_AD
    }

    fun onWebAdShown() {
        adStateLiveData.value = AdState.SHOWN
    }
}
