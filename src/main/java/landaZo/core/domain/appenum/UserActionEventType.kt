package landaZo.core.domain.appenum

/** What a screen is opened to do; the companion gives some of the actions a second name. */
enum class UserActionEventType {
    ACTION_CREATE_COMMENT, ACTION_REPLY_COMMENT, ACTION_REPORT_COMMENT, EXTERNAL_LINK, OPEN_FROM_PUBLISHER_APP, OPEN_BLITZ;

    companion object {
        @JvmField val ADD_COMMENT = ACTION_CREATE_COMMENT
        @JvmField val CREATE_COMMENT = ACTION_CREATE_COMMENT
        @JvmField val REPLY_COMMENT = ACTION_REPLY_COMMENT
        @JvmField val REPORT_REASONS = ACTION_REPORT_COMMENT
        @JvmField val NEWEST_SORT = OPEN_BLITZ
    }
}
