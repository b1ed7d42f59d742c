package fs

import `as`.BaseViewModel

/** The thread activity's view model; the thread's data is its fragment's. */
class CommentThreadViewModel : BaseViewModel()
