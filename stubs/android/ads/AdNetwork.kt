/*
 * Stand-in for the ad network SDK that serves the publisher's ads, which is not rebuilt here: it
 * has no ad for any post and can serve neither Google nor web-view ads, so the library always goes
 * on without one.
 */
package ads

object AdNetwork {
    /** Whether the network has an ad for the post with the host's targeting value, for the ads test group. */
    fun hasAd(postId: String, targeting: String, testGroup: String) = false

    const val servesGoogleAds = false
    const val servesWebViewAds = false
}
