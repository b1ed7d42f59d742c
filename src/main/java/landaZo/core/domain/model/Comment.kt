/*
 * Holds a comment's fields and travels between screens as its JSON through jsonCreator. Its
 * readable text is the first text item of its content.
 */
package landaZo.core.domain.model

import landaZo.core.domain.appenum.ContentType

/** A comment or a reply of a post, as the server gives it. */
data class Comment(
    val id: String,
    val postId: String,
    val parentId: String? = null,
    val repliedToId: String? = null,
    val content: List<CommentContent> = emptyList(),
    val commentUser: CommentUser? = null,
    val labels: List<String> = emptyList(),
    val createdAt: Long = 0,
    val repliesCount: Int = 0,
    val edited: Boolean = false,
) : JsonParcelable() {
    /**
     * If there is no TEXT item, or its text is null, the result is an empty string. For example,
     * [IMAGE, TEXT("hi")] gives "hi".
     */
    val text get() = content.firstOrNull { it.type == ContentType.TEXT }?.text.orEmpty()

    companion object {
        // Rebuilds a comment from the JSON that JsonParcelable wrote to the Parcel.
        @JvmField
        val CREATOR = jsonCreator<Comment>()
    }
}

data class CommentContent(val type: ContentType, val text: String? = null, val imageId: String? = null)

/**
 * The list compares id with the userId given at initialisation to decide whether to show the edit
 * action.
 */
data class CommentUser(val id: String, val displayName: String, val imageId: String? = null, val online: Boolean = false)
