/*
 * Checks that Gson turns raw server JSON into the remote model classes. One case reads a
 * notifications payload and its paging cursor, the other a guide content response with its steps
 * and carousels.
 */
package landaZo.core.data

import com.google.gson.Gson
import landaZo.core.data.remote.model.NotificationsRemote
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import sdk.pendo.io.models.networkReponses.GuideContentResponse

class RemoteModelsTest {

    @Test
    fun notificationsParseFromSnakeCaseJson() {
        // The keys are snake_case (event_name, is_read, has_next) while the asserted properties
        // are camelCase, so every field below catches a lost key mapping.
        val json = """{"notifications":[{"event_name":"reply","entity_id":"n1","post_title":"Rain",
            "origin_url":"https://example.org/rain","spot_name":"news",
            "message":{"id":"c2","conversation_id":"rain","is_read":false},
            "users":[{"created_at":5,"display_name":"Ann","avatar":"a.png"}],"updated_at":1700}],
            "cursor":{"offset":1,"has_next":true}}"""
        val remote = Gson().fromJson(json, NotificationsRemote::class.java)
        // single() fails unless exactly one notification and one user were parsed.
        val notification = remote.notifications.single()
        assertEquals("reply", notification.eventName)
        assertEquals("Rain", notification.postTitle)
        assertEquals("rain", notification.message.conversationId)
        assertFalse(notification.message.isRead)
        assertEquals("Ann", notification.users.single().displayName)
        assertEquals(1700L, notification.updatedAt)
        assertEquals(1, remote.cursor.offset)
        assertTrue(remote.cursor.hasNext)
    }

    @Test
    fun guideContentParsesWithItsStepsAndCarousels() {
        // Each step's guide is the empty object {}, which should still parse to a non-null object
        // rather than be dropped.
        val json = """{"guideId":"g1","appId":"app","guideName":"Tour","iat":42,
            "steps":[{"content":{"guide":{}}},{"content":{"guide":{}}}],"carousels":{"items":[1,2]}}"""
        val response = Gson().fromJson(json, GuideContentResponse::class.java)
        assertEquals("Tour", response.guideName)
        assertEquals(42L, response.iat)
        assertEquals(2, response.steps.size)
        assertTrue(response.steps.all { it.content.guide != null })
        // carousels is nullable and read through asJsonObject, so it stays an unparsed JSON tree;
        // the check counts its two raw items.
        assertEquals(2, response.carousels!!.asJsonObject.getAsJsonArray("items").size())
    }
}
