/*
 * Checks ConversationRepositoryImpl against a local CommentsServer, with each user given an own
 * SdkConfig. It covers comment ordering and counts for each sort option, and the per-user
 * real-time figures for typing, new comments and users online.
 */
package repository

import kotlinx.coroutines.runBlocking
import landaZo.core.data.remote.LandaZoApi
import landaZo.core.data.remote.model.OWConversationSortOption
import org.junit.Assert.assertEquals
import org.junit.Test
import sdk.SdkConfig
import stubs.CommentsServer

class ConversationRepositoryTest {

    @Test
    fun postedCommentsComeBackInEachOrderWithTheirCount() = runBlocking {
        CommentsServer().use { server ->
            val repository = ConversationRepositoryImpl(LandaZoApi(SdkConfig(server.url, "ann")))
            val first = repository.createComment("rain", CommentRequest("first"))
            repository.createComment("rain", CommentRequest("second"))
            repository.createComment("rain", CommentRequest("third"))
            // The reply to "first" and the comment on "snow" must not appear in the three-item
            // top-level lists of "rain".
            repository.createComment("rain", CommentRequest("a reply", parentId = first.id, repliedToId = first.id))
            repository.createComment("snow", CommentRequest("elsewhere"))

            fun texts(sort: OWConversationSortOption) = runBlocking { repository.getComments("rain", sort) }
            assertEquals(listOf("first", "third", "second"), texts(OWConversationSortOption.BEST).comments.map { it.text })
            assertEquals(listOf("third", "second", "first"), texts(OWConversationSortOption.NEWEST).comments.map { it.text })
            assertEquals(listOf("first", "second", "third"), texts(OWConversationSortOption.OLDEST).comments.map { it.text })
            // The total still counts the reply, giving 4, and leaves out the comment on "snow".
            assertEquals(4, texts(OWConversationSortOption.NEWEST).totalCount)
            assertEquals("ann", first.commentUser!!.id)
        }
    }

    @Test
    fun realTimeCountsOnlyTheOthers() = runBlocking {
        CommentsServer().use { server ->
            val ann = ConversationRepositoryImpl(LandaZoApi(SdkConfig(server.url, "ann")))
            val bob = ConversationRepositoryImpl(LandaZoApi(SdkConfig(server.url, "bob")))
            // The time of ann's own comment is the point from which new comments are counted for
            // her.
            val seen = ann.createComment("rain", CommentRequest("mine")).createdAt
            ann.setTyping("rain", true)
            bob.setTyping("rain", true)
            // Ann is expected to see only bob typing and not to count her own comment as new. Once
            // bob posts, his typing should drop to 0 and his comment should count as 1 new.
            assertEquals(RealTimeState(typing = 1, newComments = 0, online = 1), ann.getRealTime("rain", seen))
            bob.createComment("rain", CommentRequest("new"))
            assertEquals(RealTimeState(typing = 0, newComments = 1, online = 1), ann.getRealTime("rain", seen))
            // From time 0, bob is expected to see ann typing, her one comment, and two users
            // online.
            assertEquals(RealTimeState(typing = 1, newComments = 1, online = 2), bob.getRealTime("rain", 0))
        }
    }
}
