package state

/** The thread fragment's initial state, as its decompiled constructor names it. */
object DefaultState
