package preconversation

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import landaZo.core.domain.model.Comment
import landaZo.core.presentation.base.BaseMvvmFragment
import preconversation.PreConversationViewModel.Companion.fire

/**
 * The widget's taps: 0 write a comment, 1-2 the full conversation, 3-6 the terms, privacy and brand
 * links, 7 retry, 8 the notifications; as ContextClickListener 0 the reader's avatar (sign-in) and 1
 * closing the notification badge; as CommentClickListener a comment, and ViewClickListener 1 the
 * widget, open the conversation.
 */
class FragmentClickListener(private val fragment: BaseMvvmFragment<*>, private val index: Int) : View.OnClickListener {
    constructor(fragment: BaseMvvmFragment<*>, context: Context, index: Int) : this(fragment, 9 + index)

    @Suppress("UNUSED_PARAMETER")
    constructor(fragment: BaseMvvmFragment<*>, comment: Comment, index: Int) : this(fragment, 2)

    override fun onClick(view: View) {
        val model = fragment.createViewModel() as PreConversationViewModel
        when (index) {
            0 -> fragment.startActivity(model.creationIntent())
            1, 2 -> fragment.startActivity(model.conversationIntent())
            3, 4, 5, 6 -> model.openLinkEvent.fire(view.context.getString(LINKS[index - 3]))
            7 -> model.reload()
            8 -> fragment.startActivity(model.notificationsIntent())
            9 -> model.profileEvent.fire(Unit)
            10 -> model.notificationVisibilityState.value = false
        }
    }

    private companion object {
        val LINKS = intArrayOf(R.string.landazo_core_preconv_terms_url, R.string.landazo_core_preconv_privacy_url, R.string.landazo_core_preconv_brand_url,
            R.string.landazo_core_preconv_brand_url)
    }
}

typealias ContextClickListener = FragmentClickListener
typealias ViewClickListener = FragmentClickListener
typealias CommentClickListener = FragmentClickListener

/** The show-comments button's and the ad containers' scroll and layout listeners: the stand-in has no ad whose sight to report, and the root's own listener reports the widget's. */
@Suppress("UNUSED_PARAMETER")
class PreConversationScrollListener(fragment: Fragment, index: Int) : ViewTreeObserver.OnScrollChangedListener, ViewTreeObserver.OnGlobalLayoutListener {
    override fun onScrollChanged() = Unit
    override fun onGlobalLayout() = Unit
}

typealias AdGlobalLayoutListener = PreConversationScrollListener
