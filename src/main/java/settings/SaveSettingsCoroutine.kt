package settings

import kotlinx.coroutines.CoroutineScope

/** Stores the ads test group whose radio button is checked (none checked stores nothing). */
class SaveSettingsCoroutine(
    private val viewModel: SettingsViewModel, private val a: Boolean, private val b: Boolean, private val c: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.save(if (a) "A" else if (b) "B" else if (c) "C" else return)
    }
}
