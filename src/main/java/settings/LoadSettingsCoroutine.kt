package settings

import kotlinx.coroutines.CoroutineScope

/** Loads the settings into the view model's LiveData. */
class LoadSettingsCoroutine(private val viewModel: SettingsViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.load()
}
