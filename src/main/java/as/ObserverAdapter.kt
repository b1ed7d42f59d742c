package `as`

import androidx.lifecycle.Observer

/** Observes a LiveData for a callback: 1 the base fragment's, 6 the thread header's, 11 the settings'. */
class ObserverAdapter(private val callback: (Any?) -> Unit, private val index: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) = callback(value)
}
