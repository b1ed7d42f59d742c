package helper

/** The conversation activity's helper; it needs none of its own. */
class InternalHelper
