package owners

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import landaZo.core.presentation.base.BaseMvvmFragment

/** The store of a fragment's view model. */
class ViewModelStoreProducer(private val fragment: Fragment, private val index: Int) : () -> ViewModelStore {
    override fun invoke() = fragment.viewModelStore
}

/** The creation extras of a fragment's view model. */
class CreationExtrasProducer(private val fragment: Fragment, private val index: Int) : () -> CreationExtras {
    override fun invoke() = fragment.defaultViewModelCreationExtras
}

/** The library's view-model factory that the fragment was given. */
class ViewModelFactoryProducer(private val fragment: BaseMvvmFragment<*>) : () -> ViewModelProvider.Factory {
    override fun invoke() = fragment.getViewModelFactory()
}
