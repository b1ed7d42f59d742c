package betamodel

/** The beta label's states, in [model.LabelViewState]'s order. */
enum class LabelState { WRITING_IDLE, WRITING_SELECTED, READING }
