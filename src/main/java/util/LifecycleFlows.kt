package util

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** Flows shown on a fragment's view. */
object LifecycleFlows {
    /** Runs action on each value of flow while the fragment's view is started. */
    fun <T> collectWhenStarted(fragment: Fragment, flow: Flow<T>, action: (T) -> Unit) {
        val owner = fragment.viewLifecycleOwner
        owner.lifecycleScope.launch { owner.repeatOnLifecycle(Lifecycle.State.STARTED) { flow.collect { action(it) } } }
    }
}
