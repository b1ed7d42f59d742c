package betamodel

import model.LabelParams

/** The beta label's params: a [LabelParams] without an id. */
class LabelParams2(text: String, color: Int?, iconUrl: String?) : LabelParams(null, text, color, iconUrl)

/** The beta label's states, in [model.LabelViewState]'s order. */
enum class LabelState { WRITING_IDLE, WRITING_SELECTED, READING }
