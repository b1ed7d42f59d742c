package sdk

/** The settings the host initialises the library with: the comments API address and the reader. */
class SdkConfig(@JvmField val apiUrl: String, @JvmField val userId: String)
