/*
 * Holds the Compact widget's views; its page fields share qr.SimpleLayoutBinding through type
 * aliases, and kind is taken but not kept.
 */
package bindings

import android.widget.ViewFlipper
import androidx.viewbinding.ViewBinding
import landaZo.core.view.PreConversationLayout

/** The views of the Compact widget (landazo_core_preconversation_compact): its root, header and the body's pages. */
@Suppress("UNUSED_PARAMETER")
class PreConversationCompactBinding(
    private val root: PreConversationLayout, @JvmField val preConversationLayout: PreConversationLayout, @JvmField val itemBody: ViewFlipper,
    @JvmField val itemEmpty: IconTextBinding, @JvmField val itemEnded: IconTextBinding, @JvmField val itemError: ThreeViewBinding,
    @JvmField val itemHeader: HeaderBinding, @JvmField val itemImage: ThreeViewBinding, @JvmField val itemText: TwoViewBinding, kind: Int,
) : ViewBinding {
    /**
     * getRoot returns the root parameter, not the preConversationLayout field.
     */
    override fun getRoot() = root
}
