package source

/** Where comment creation was opened from. */
enum class EntryPointSource { FRAGMENT, ACTIVITY }
