/*
 * Checks the report reasons and the real-time info model. The reasons must map to their string
 * resources and be found by their wire value. RealTimeInfo must report empty from the counter that
 * matches its type.
 */
package landaZo.core.domain

import landaZo.core.domain.appenum.ReportType
import landaZo.core.domain.model.RealTimeInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import realtime.RealTimeType

@RunWith(RobolectricTestRunner::class)
class ModelsTest {

    @Test
    fun reportReasonsResolveToTheirTexts() {
        // Runs under Robolectric so the real string resources of the app can be resolved.
        val context = RuntimeEnvironment.getApplication()
        assertEquals("Spam", context.getString(ReportType.SPAM.titleMapper()))
        assertEquals("Advertises, repeats itself or is off topic", context.getString(ReportType.SPAM.descriptionMapper()))
        // Every reason except NOT_EXIST needs a non-empty title. Only OTHER may have an empty
        // description, so the expected boolean is true for all others and false for OTHER.
        for (type in ReportType.entries - ReportType.NOT_EXIST) {
            assertTrue(type.name, context.getString(type.titleMapper()).isNotEmpty())
            assertEquals(type.name, type != ReportType.OTHER, context.getString(type.descriptionMapper()).isNotEmpty())
        }
        // NOT_EXIST still maps to resources, but their text is empty.
        assertEquals("", context.getString(ReportType.NOT_EXIST.titleMapper()))
        assertEquals("", context.getString(ReportType.NOT_EXIST.descriptionMapper()))
    }

    @Test
    fun fromValueFindsAReasonByItsWireValue() {
        assertEquals(ReportType.HATE_SPEECH, ReportType.fromValue("hate_speech"))
        // The empty wire value is NOT_EXIST rather than null.
        assertEquals(ReportType.NOT_EXIST, ReportType.fromValue(""))
        // The lookup is case-sensitive: the mixed-case spelling finds nothing and returns null.
        assertNull(ReportType.fromValue("Hate_Speech"))
    }

    @Test
    fun realTimeInfoIsEmptyByTheCounterOfItsOwnType() {
        // Only the counter of the given type counts. A BLITZ info with blitzCounter 0 is empty
        // even though typingCounter is 3, and a TYPING info with typingCounter 0 is empty despite
        // blitzCounter 5.
        assertTrue(RealTimeInfo(RealTimeType.BLITZ, blitzCounter = 0, typingCounter = 3).isEmpty)
        assertFalse(RealTimeInfo(RealTimeType.BLITZ, blitzCounter = 2, typingCounter = 0).isEmpty)
        assertTrue(RealTimeInfo(RealTimeType.TYPING, blitzCounter = 5, typingCounter = 0).isEmpty)
        assertFalse(RealTimeInfo(RealTimeType.TYPING, blitzCounter = 0, typingCounter = 1).isEmpty)
    }
}
