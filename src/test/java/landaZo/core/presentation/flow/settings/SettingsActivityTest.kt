/*
 * Checks that the ad test group chosen in SettingsActivity is saved on leaving with back and is
 * shown again on reopening. The choice must land both in PreferencesProvider under ADS_TEST_GROUP
 * and in the advertisement manager held by CoreComponentHolder.
 */
package landaZo.core.presentation.flow.settings

import android.view.View
import com.doapps.android.mln.app.R
import gq.ConfigStore
import landaZo.core.LandaZoSdkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import preferences.PreferenceKey
import preferences.PreferencesProvider
import rr.CoreComponentHolder
import xo.ConversationOptionsParser

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun open() = Robolectric.buildActivity(
        SettingsActivity::class.java, ConversationOptionsParser.createSettingsIntent(context, ConfigStore()),
    ).setup().get()

    @Test
    fun theChosenGroupIsStoredOnBackAndShownAgain() {
        // Points the library at a local address where no CommentsServer is running.
        LandaZoSdkManager.init(context, "http://127.0.0.1:1/")
        val first = open()
        // With no stored choice, group A starts checked and both ad warnings are visible.
        assertTrue(first.binding.groupA.isChecked)
        assertEquals(View.VISIBLE, first.binding.googleAdsWarning.visibility)
        assertEquals(View.VISIBLE, first.binding.webviewAdsWarning.visibility)
        first.binding.groupC.performClick()
        first.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(first.isFinishing)
        // After back, the choice is expected both in preferences and in the live advertisement
        // manager.
        assertEquals("C", PreferencesProvider(context).getString(PreferenceKey.ADS_TEST_GROUP))
        assertEquals("C", CoreComponentHolder.getInstance().coreComponent!!.provideAdvertisementManager().testGroup)
        // A second activity reads the stored value, so C is checked and A is not.
        val again = open()
        assertTrue(again.binding.groupC.isChecked && !again.binding.groupA.isChecked)
    }
}
