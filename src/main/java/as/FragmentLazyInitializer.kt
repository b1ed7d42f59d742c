package `as`

import landaZo.core.presentation.base.BaseMvvmFragment

/** The lazy post id argument of BaseMvvmFragment (0). */
@Suppress("UNUSED_PARAMETER")
class FragmentLazyInitializer(private val fragment: BaseMvvmFragment<*>, index: Int) : () -> Any? {
    override fun invoke(): Any? = fragment.arguments?.getString("post id")
}
