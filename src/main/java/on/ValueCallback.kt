package on

/** A callback that takes a value: what the screens observe LiveData with. */
fun interface ValueCallback<in T> {
    operator fun invoke(value: T)
}
