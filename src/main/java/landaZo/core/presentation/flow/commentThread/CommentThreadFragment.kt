/*
 * Shows a single comment's thread in the classic style. The theme params come from the arguments
 * before super.onCreate. The view model receives the conversation options and a LoadCommentCommand
 * for the post and comment ids. The swipe refresh, the list adapter and five LiveData observers
 * are wired to that view model and the binding.
 */
package landaZo.core.presentation.flow.commentThread

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import bindings.FragmentCommentThreadBinding
import callbacks.IndexedCallback
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import drawing.CommentListContext
import hq.ThemeParams
import hs.ConversationAdapter
import landaZo.core.presentation.flow.ThemedFragment
import listeners.RefreshListener
import qm.AdapterCallbacks
import rr.CoreComponentHolder
import thread.CommentThreadBetaViewModel
import thread.LoadCommentCommand
import thread.ThreadUpdateObserver
import threadactions.ThreadAction
import threadactions.ThreadClickAction
import xo.ConversationOptionsParser

/** The classic look of a comment thread: the comment and its replies in the theme of its arguments. */
class CommentThreadFragment : ThemedFragment<CommentThreadBetaViewModel>() {
    override fun createViewModel() = ViewModelProvider(this, viewModelFactory)[CommentThreadBetaViewModel::class.java]

    override fun onAttach(context: Context) {
        CoreComponentHolder.getInstance().initialize(context)
        // Injection happens before super.onAttach, so viewModelFactory, which createViewModel
        // reads, is set for every later step. The ?. skips injection when there is no component.
        CoreComponentHolder.getInstance().coreComponent?.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(bundle: Bundle?) {
        // The theme params are set before super.onCreate, so the base class already has them
        // during its own creation.
        setThemeParams(ThemeParams.fromBundle(arguments))
        super.onCreate(bundle)
    }

    override fun inflateView(layoutResId: Int, inflater: LayoutInflater, container: ViewGroup?): View =
        inflater.inflate(R.layout.landazo_core_fragment_comment_thread, container, false)

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // ViewModelProvider with this fragment as owner returns the same instance on each call, so
        // calling it here does not create a second view model.
        val viewModel = createViewModel()
        val arguments = requireArguments()
        viewModel.options = ConversationOptionsParser.fromBundle(arguments.getBundle("conversation_options"))
        // Missing ids become empty strings, not null.
        viewModel.dispatch(LoadCommentCommand(arguments.getString("post id").orEmpty(), arguments.getString("comment_id").orEmpty()))
        val binding = FragmentCommentThreadBinding.bind(view)
        binding.swipeRefresh.setOnRefreshListener(RefreshListener(this, 19))
        // The themed context is used so the list is built in the fragment's theme.
        binding.commentsList.layoutManager = LinearLayoutManager(themedContext)
        binding.commentsList.adapter = ConversationAdapter(
            ThreadAction(this, 0), CommentListContext(themedContext), themeParams, AdapterCallbacks.CONVERSATION_CALLBACK, viewModel, ThreadAction(this, 1),
            ThreadClickAction(this, 0), AdapterCallbacks.CLICK_TO_EXPAND_CALLBACK, ThreadClickAction(this, 1), ThreadClickAction(this, 2),
        )
        observeLiveData(viewModel.loadingLiveData, ThreadUpdateObserver(binding, 3))
        observeLiveData(viewModel.commentsLiveData, ThreadAction(this, 4))
        observeLiveData(viewModel.threadUpdates, IndexedCallback(20, this, binding))
        observeLiveData(viewModel.errorLiveData, ThreadAction(this, 5))
        observeLiveData(viewModel.toastLiveData, ThreadAction(this, 9))
    }
}
