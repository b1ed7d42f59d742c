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
            repository.createComment("rain", CommentRequest("a reply", parentId = first.id, repliedToId = first.id))
            repository.createComment("snow", CommentRequest("elsewhere"))

            fun texts(sort: OWConversationSortOption) = runBlocking { repository.getComments("rain", sort) }
            assertEquals(listOf("first", "third", "second"), texts(OWConversationSortOption.BEST).comments.map { it.text })
            assertEquals(listOf("third", "second", "first"), texts(OWConversationSortOption.NEWEST).comments.map { it.text })
            assertEquals(listOf("first", "second", "third"), texts(OWConversationSortOption.OLDEST).comments.map { it.text })
            assertEquals(4, texts(OWConversationSortOption.NEWEST).totalCount)
            assertEquals("ann", first.commentUser!!.id)
        }
    }
}
