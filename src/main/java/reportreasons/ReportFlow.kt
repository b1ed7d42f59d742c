package reportreasons

/** Where a report screen sends the flow: back a screen, to the popup in its THANK_YOU or CANCEL form, or out. */
enum class ReportStep { BACK, THANK_YOU, CANCEL, CLOSE }

/** Keys of the report flow's request params: the intent's extras and what the flow adds on its way. */
object ReportParams {
    const val POST_ID = "post_id"
    const val MESSAGE_ID = "message_id"
    const val PARENT_ID = "parent_id"
    const val OPTIONS = "conversation_options"
    const val REPORT_TYPE = "report_type"
    const val POPUP_VIEW = "popup_view"
}
