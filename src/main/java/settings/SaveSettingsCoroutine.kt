package settings

import kotlinx.coroutines.CoroutineScope

/** Stores the ads test group whose radio button is checked (none checked stores nothing). */
class SaveSettingsCoroutine(
    private val viewModel: SettingsViewModel, private val groupA: Boolean, private val groupB: Boolean, private val groupC: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.save(if (groupA) "A" else if (groupB) "B" else if (groupC) "C" else return)
    }
}
