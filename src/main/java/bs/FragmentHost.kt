package bs

/** Implemented by a host Activity that embeds the library's fragments. */
interface FragmentHost
