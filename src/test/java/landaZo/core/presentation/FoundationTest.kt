/*
 * Covers two shared pieces of the presentation layer. ConfigStore options must survive a round
 * trip through a Bundle via ConversationOptionsParser. BaseMvvmFragment must read its "post id"
 * argument on creation and hand it to both the AdvertisementManager and the view model's initPost.
 * Fragments are attached to a Robolectric activity with commitNow, so their setup has already run
 * when the assertions read their state.
 */
package landaZo.core.presentation

import `as`.BaseViewModel
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import aq.BetaThreadStyle
import cs.AdvertisementManager
import gq.CommunityQuestionsStyle
import gq.ConfigStore
import gq.Customizations
import gq.ExtraOptions
import hq.ThemeParams
import landaZo.core.presentation.base.BaseMvvmFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import style.BetaStyle
import xo.ConversationOptionsParser

@RunWith(RobolectricTestRunner::class)
class FoundationTest {

    @Test
    fun optionsSurviveTheirBundle() {
        // Every option is set to a value other than its default, so a field the bundle loses would
        // show up as a mismatch.
        val options = ConfigStore(
            ThemeParams(ThemeParams.Mode.DARK, 0xFF102030.toInt()), BetaStyle, BetaThreadStyle, ExtraOptions("sports"),
            Customizations(CommunityQuestionsStyle.COMPACT),
        )
        val read = ConversationOptionsParser.fromBundle(options.toBundle())
        assertEquals(ThemeParams.Mode.DARK, read.themeParams.mode)
        assertEquals(0xFF102030.toInt(), read.themeParams.darkBackgroundColor)
        assertEquals(BetaStyle, read.style)
        assertEquals(BetaThreadStyle, read.threadStyle)
        assertEquals("sports", read.extraOptions!!.value)
        assertEquals(CommunityQuestionsStyle.COMPACT, read.customizations.communityQuestionsStyle)
        // A default ConfigStore carries no extra options, and reading it back gives null rather
        // than an empty ExtraOptions.
        assertNull(ConversationOptionsParser.fromBundle(ConfigStore().toBundle()).extraOptions)
    }

    /**
     * Records the id passed to initPost, so the test can tell whether the fragment called it.
     */
    class PostViewModel : BaseViewModel() {
        var initialised: String? = null
        override fun initPost(postId: String) {
            initialised = postId
        }
    }

    /**
     * Returns one fixed view model instance, so the test can inspect the object the fragment
     * actually uses.
     */
    class PostFragment : BaseMvvmFragment<PostViewModel>() {
        val viewModel = PostViewModel()
        override fun createViewModel() = viewModel
    }

    /**
     * Arguments and the advertisement manager are set before the fragment is added, since its
     * creation reads them. commitNow runs the transaction synchronously, so the fragment has gone
     * through its setup when this returns.
     */
    private fun create(arguments: Bundle): PostFragment {
        val fragment = PostFragment().apply {
            this.arguments = arguments
            advertisementManager = AdvertisementManager()
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(fragment, "post").commitNow()
        return fragment
    }

    @Test
    fun aPostIdPreparesTheAdsAndTheViewModel() {
        val options = ConfigStore(extraOptions = ExtraOptions("sports")).toBundle()
        // The post id goes under "post id", and the options bundle goes under
        // "conversation_options".
        val fragment = create(Bundle().apply { putString("post id", "p1"); putBundle("conversation_options", options) })
        assertEquals("p1", fragment.advertisementManager.postId)
        // A fresh manager given a post id starts in the NO_AD state.
        assertEquals(AdvertisementManager.AdState.NO_AD, fragment.advertisementManager.adStateLiveData.value)
        assertEquals("p1", fragment.viewModel.postId)
        assertEquals("p1", fragment.viewModel.initialised)
    }

    @Test
    fun withoutAPostIdItOnlyLogs() {
        // With an empty bundle there is no post id, so neither the ads nor the view model get one.
        val fragment = create(Bundle())
        assertNull(fragment.advertisementManager.postId)
        assertNull(fragment.viewModel.initialised)
        // The only trace is an INFO log under the LandaZo tag that mentions "setup postId".
        assertTrue(ShadowLog.getLogsForTag("LandaZo").any { it.type == Log.INFO && "setup postId" in it.msg })
    }
}
