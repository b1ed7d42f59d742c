package landaZo.core.domain.appenum

/** The kind of a comment's content item. */
enum class ContentType { TEXT, IMAGE }
