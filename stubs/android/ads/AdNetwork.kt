/*
 * Stand-in for the ad network SDK that serves the publisher's ads, which is not rebuilt here: it
 * has no ad for any post, so the library always goes on without one.
 */
package ads

object AdNetwork {
    /** Whether the network has an ad for the post with the host's targeting value. */
    fun hasAd(postId: String, targeting: String) = false
}
