/*
 * Stand-in for the comments server, which can't be had here: an in-memory JSON API on the JDK's
 * HTTP server with the endpoints the library's client calls. It keeps the comments of each post,
 * sorts and counts them, records the reports of comments, and notifies a user when another replies
 * to their comment. Tests and the example start it on 127.0.0.1 with a free port.
 */
package stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import landaZo.core.data.remote.LandaZoApi
import landaZo.core.data.remote.model.CursoreRemote
import landaZo.core.data.remote.model.MessageRemote
import landaZo.core.data.remote.model.NotificationRemote
import landaZo.core.data.remote.model.NotificationUserRemote
import landaZo.core.data.remote.model.NotificationsRemote
import landaZo.core.data.remote.model.requests.ReadNotificationRequest
import landaZo.core.domain.appenum.ContentType
import landaZo.core.domain.appenum.ReportType
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.CommentContent
import landaZo.core.domain.model.CommentUser
import landaZo.core.domain.model.NotificationCounter
import repository.CommentReport
import repository.CommentRequest
import repository.CommentsPage
import repository.ConversationConfig
import repository.LabelConfig
import repository.RealTimeState

/** On a free port, or the given one (a test that starts the server where the library found none). */
class CommentsServer(port: Int = 0) : AutoCloseable {
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val comments = mutableListOf<Comment>()
    private val articles = mutableMapOf<String, Pair<String, String>>()
    /** Each notification with the user it is for. */
    private val notifications = mutableListOf<Pair<String, NotificationRemote>>()
    private var clock = 0L
    private val reportList = mutableListOf<CommentReport>()
    /** When each user of each post last said they type, and last read it. */
    private val typing = mutableMapOf<Pair<String, String>, Long>()
    private val viewing = mutableMapOf<Pair<String, String>, Long>()
    private val readOnlyPosts = mutableSetOf<String>()

    /** The labels every post offers. */
    val labels = listOf(LabelConfig("opinion", "Opinion", "#1E6FD9"), LabelConfig("question", "Question", "#D97A1E"))

    /** Closes a post's conversation to new comments. */
    fun setReadOnly(postId: String) = synchronized(this) { readOnlyPosts += postId }

    /** The reports received, oldest first. */
    val reports get() = synchronized(this) { reportList.toList() }

    val url get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> synchronized(this) { handle(exchange) } }
        server.start()
    }

    override fun close() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/').split('/').map { URLDecoder.decode(it, "UTF-8") }
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val user = exchange.requestHeaders.getFirst(LandaZoApi.USER_HEADER) ?: "guest"
        val body = exchange.requestBody.bufferedReader().readText()
        val answer: Any? = when {
            exchange.requestMethod == "GET" && path.matches("posts", "*", "comments") ->
                page(path[1], query["sort"] ?: "best", query["offset"]?.toInt() ?: 0, query["count"]?.toInt() ?: 20)
            exchange.requestMethod == "POST" && path.matches("posts", "*", "comments") && path[1] !in readOnlyPosts ->
                add(path[1], user, gson.fromJson(body, CommentRequest::class.java))
            exchange.requestMethod == "PUT" && path.matches("posts", "*", "comments", "*") ->
                edit(path[1], path[3], user, gson.fromJson(body, CommentRequest::class.java))
            exchange.requestMethod == "GET" && path.matches("posts", "*", "comments", "*", "thread") -> thread(path[1], path[3])
            exchange.requestMethod == "POST" && path.matches("posts", "*", "typing") -> {
                if (gson.fromJson(body, Map::class.java)["typing"] == true) typing[path[1] to user] = now() else typing -= path[1] to user
                realTime(path[1], user, Long.MAX_VALUE)
            }
            exchange.requestMethod == "GET" && path.matches("posts", "*", "realtime") -> {
                viewing[path[1] to user] = now()
                realTime(path[1], user, query["since"]?.toLong() ?: Long.MAX_VALUE)
            }
            exchange.requestMethod == "GET" && path.matches("posts", "*", "config") -> ConversationConfig(path[1] in readOnlyPosts, labels)
            exchange.requestMethod == "POST" && path.matches("notifications") ->
                notificationsOf(user, gson.fromJson(body, ReadNotificationRequest::class.java))
            exchange.requestMethod == "GET" && path.matches("notifications", "count") -> counter(user)
            exchange.requestMethod == "PUT" && path.matches("notifications", "*", "read") -> markRead(user, path[1])
            exchange.requestMethod == "POST" && path.matches("posts", "*", "comments", "*", "reports") ->
                report(path[1], path[3], gson.fromJson(body, CommentReport::class.java))
            else -> null
        }
        val bytes = gson.toJson(answer ?: mapOf("error" to "not found")).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(if (answer == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun List<String>.matches(vararg parts: String) =
        size == parts.size && parts.indices.all { parts[it] == "*" || parts[it] == this[it] }

    private fun page(postId: String, sort: String, offset: Int, count: Int): CommentsPage {
        val post = comments.filter { it.postId == postId }
        val top = post.filter { it.parentId == null }.map { comment -> comment.copy(repliesCount = post.count { it.parentId == comment.id }) }
        val sorted = when (sort) {
            "newest" -> top.sortedByDescending { it.createdAt }
            "oldest" -> top.sortedBy { it.createdAt }
            else -> top.sortedWith(compareByDescending<Comment> { it.repliesCount }.thenByDescending { it.createdAt })
        }
        return CommentsPage(sorted.drop(offset).take(count), post.size)
    }

    private fun now() = System.currentTimeMillis()

    private fun thread(postId: String, commentId: String): CommentsPage? {
        val root = comments.find { it.postId == postId && it.id == commentId } ?: return null
        val replies = comments.filter { it.parentId == root.id }
        return CommentsPage(listOf(root.copy(repliesCount = replies.size)) + replies, replies.size + 1)
    }

    /** Changes a comment of its own author; null (404) for anyone else's. */
    private fun edit(postId: String, commentId: String, user: String, request: CommentRequest): Comment? {
        val index = comments.indexOfFirst { it.postId == postId && it.id == commentId && it.commentUser?.id == user }
        if (index < 0) return null
        comments[index] = comments[index].copy(content = listOf(CommentContent(ContentType.TEXT, request.text)), labels = request.labels, edited = true)
        return comments[index]
    }

    /** Typing counts for 10 s after the last word of it, viewing for 30 s after the last read; the reader's own are left out of typing. */
    private fun realTime(postId: String, user: String, since: Long) = RealTimeState(
        typing.count { (key, time) -> key.first == postId && key.second != user && now() - time < 10_000 },
        comments.count { it.postId == postId && it.createdAt > since && it.commentUser?.id != user },
        viewing.count { (key, time) -> key.first == postId && now() - time < 30_000 },
    )

    /** Records a report of a comment of the post with a known reason; null (404) for anything else. */
    private fun report(postId: String, commentId: String, report: CommentReport): CommentReport? {
        val reason = ReportType.fromValue(report.type)
        if (reason == null || reason == ReportType.NOT_EXIST || comments.none { it.id == commentId && it.postId == postId }) return null
        return report.copy(postId = postId, commentId = commentId).also { reportList += it }
    }

    private fun add(postId: String, user: String, request: CommentRequest): Comment {
        clock = maxOf(clock + 1, System.currentTimeMillis())
        val comment = Comment(
            id = "c${comments.size + 1}", postId = postId, parentId = request.parentId, repliedToId = request.repliedToId,
            content = listOf(CommentContent(ContentType.TEXT, request.text)), commentUser = CommentUser(user, user),
            labels = request.labels, createdAt = clock,
        )
        request.articleTitle?.let { articles.putIfAbsent(postId, it to request.articleUrl.orEmpty()) }
        val owner = comments.find { it.id == (request.repliedToId ?: request.parentId) }?.commentUser?.id
        if (owner != null && owner != user) {
            val (title, url) = articles[postId] ?: (postId to "")
            notifications += owner to NotificationRemote(
                "reply", "n${notifications.size + 1}", title, url, "", MessageRemote(comment.id, postId, false),
                listOf(NotificationUserRemote(clock, user, "")), clock,
            )
        }
        comments += comment
        typing -= postId to user
        return comment
    }

    private fun notificationsOf(user: String, request: ReadNotificationRequest): NotificationsRemote {
        val all = notifications.filter { it.first == user }.map { it.second }.sortedByDescending { it.updatedAt }
        val page = all.drop(request.offset).take(request.count)
        return NotificationsRemote(page, CursoreRemote(request.offset + page.size, request.offset + page.size < all.size))
    }

    private fun counter(user: String): NotificationCounter {
        val unread = notifications.count { it.first == user && !it.second.message.isRead }
        return NotificationCounter(unread.toString(), unread > 0)
    }

    private fun markRead(user: String, entityId: String): NotificationCounter? {
        val index = notifications.indexOfFirst { it.first == user && it.second.entityId == entityId }
        if (index < 0) return null
        val (owner, notification) = notifications[index]
        notifications[index] = owner to notification.copy(message = notification.message.copy(isRead = true))
        return counter(user)
    }
}
