package b0

import on.ValueCallback

/** Hands each observed value to the screen's callback (6: BaseMvvmFragment.observeLiveData). */
class CallbackWrapper<T>(private val callback: ValueCallback<T>, private val index: Int) : (T) -> Unit {
    override fun invoke(value: T) = callback(value)
}
