package model

/** A comment label: its id, text, colour and icon. */
class LabelParams(@JvmField val id: String?, @JvmField val text: String, @JvmField val color: Int?, @JvmField val iconUrl: String?)

/** How a label looks: a chip to pick while writing (idle or selected), or a label read on a comment; the views style by this order. */
enum class LabelViewState { WRITING_IDLE, WRITING_SELECTED, READING }
