/*
 * Builds the writer screen from parcelable arguments, where the create, reply or edit info picks
 * the title, the starting text and the starting labels. The send button's state comes from the
 * text and from the view model's sending and failed values. Label chips toggle ids in the view
 * model's chosen set. A sent comment is handed to the activity-scoped SharedConversationViewModel,
 * and the back stack is popped. The full-screen button uses the same shared view model to ask for
 * full-screen creation.
 */
package landaZo.core.presentation.flow.comment.floating

import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R
import landaZo.core.data.remote.model.CreateCommentInfo
import landaZo.core.data.remote.model.EditCommentInfo
import landaZo.core.data.remote.model.ReplyCommentInfo
import landaZo.core.domain.appenum.UserActionEventType
import landaZo.core.presentation.flow.comment.CommentCreationActivity
import landaZo.core.presentation.flow.comment.CommentCreationViewModel
import landaZo.core.view.beta.CommentLabel
import landaZo.core.view.beta.FloatingInputEditText
import model.LabelParams
import rr.CoreComponentHolder
import viewmodel.SharedConversationViewModel

/**
 * The comment writer for the post in its arguments: a new comment, a reply or an edit. Over the
 * conversation it hands the sent comment to the activity's SharedConversationViewModel and removes itself.
 */
class FloatingCommentCreationFragment : Fragment(R.layout.landazo_core_comment_creation) {
    /**
     * This is a getter, not a stored value. Each read initializes the core component with the
     * fragment's context and asks the provider for a factory, so it needs the fragment to be
     * attached.
     */
    private val factory get() = CoreComponentHolder.getInstance().run { initialize(requireContext()); coreComponent!!.viewModelFactoryProvider.get() }
    private val viewModel: CommentCreationViewModel by viewModels { factory }
    /**
     * Scoped to the activity, so the hosting activity and this fragment share one instance.
     */
    private val shared get() = ViewModelProvider(requireActivity(), factory)[SharedConversationViewModel::class.java]

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        val create = args.info<CreateCommentInfo>("create comment info")
        val reply = args.info<ReplyCommentInfo>("reply comment info")
        val edit = args.info<EditCommentInfo>("edit comment info")
        // start() returns early once a post id is set. A recreated view therefore keeps the labels
        // already chosen and does not fetch the config again. A missing "post id" makes the !!
        // throw.
        viewModel.start(args.getString("post id")!!, edit?.labels.orEmpty())
        val input = view.findViewById<FloatingInputEditText>(R.id.landazo_core_comment_creation_input)
        val send = view.findViewById<Button>(R.id.landazo_core_comment_creation_send)
        val labels = view.findViewById<LinearLayout>(R.id.landazo_core_comment_creation_labels)
        // Edit is tested first, so edit info wins over reply info. A reply with a name gets the
        // named title.
        view.findViewById<TextView>(R.id.landazo_core_comment_creation_title).text = when {
            edit != null -> getString(R.string.landazo_core_comment_creation_edit)
            reply?.replyToName != null -> getString(R.string.landazo_core_comment_creation_reply_to, reply.replyToName)
            reply != null -> getString(R.string.landazo_core_comment_creation_reply)
            else -> getString(R.string.landazo_core_comment_creation_new)
        }
        // Filled only on first creation, because after a restore the EditText brings back its own
        // text and setting it again would replace what the reader typed.
        if (savedInstanceState == null && edit != null) input.setText(edit.text)
        // Enabled only for non-blank text while nothing is sending. The label order is sending,
        // then retry after a failure, then send. For example, failed is true and the reader types
        // again: the button is enabled and reads retry.
        fun update() {
            send.isEnabled = !input.text.isNullOrBlank() && viewModel.sending.value != true
            send.setText(when {
                viewModel.sending.value == true -> R.string.landazo_core_report_info_sending
                viewModel.failed.value == true -> R.string.landazo_core_report_info_retry
                else -> R.string.landazo_core_comment_creation_send
            })
        }
        // Each change goes to the view model, which only tells the server about typing every few
        // seconds, and refreshes the button.
        input.doAfterTextChanged { viewModel.onTextChanged(it.toString()); update() }
        send.setOnClickListener { viewModel.send(input.text.toString(), create, reply, edit) }
        view.findViewById<View>(R.id.landazo_core_comment_creation_full_screen).apply {
            // Offered only for a new comment, and only when not already inside the full-screen
            // activity.
            isVisible = reply == null && edit == null && requireActivity() !is CommentCreationActivity
            setOnClickListener {
                shared.openFullScreenCreation.value = UserActionEventType.ACTION_CREATE_COMMENT
                parentFragmentManager.popBackStack()
            }
        }
        view.findViewById<View>(R.id.landazo_core_comment_creation_close).setOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        // Only sending is observed. The view model sets failed before setting sending back to
        // false, so this refresh already reads the new failed value.
        viewModel.sending.observe(viewLifecycleOwner) { update() }
        // The chips are rebuilt from scratch on each emission. Selection is read back from chosen,
        // so picks survive a recreated view.
        viewModel.labels.observe(viewLifecycleOwner) { list ->
            labels.removeAllViews()
            list.forEach { label ->
                labels.addView(CommentLabel(requireContext()).apply {
                    tag = label.id
                    // 8 dp of right spacing in pixels; at density 2.0 this is 16 px.
                    setPadding(0, 0, (8 * resources.displayMetrics.density).toInt(), 0)
                    // parseColor throws IllegalArgumentException on a colour string it cannot
                    // parse.
                    CommentLabel.bind(this, LabelParams(null, label.text, Color.parseColor(label.color), label.iconUrl))
                    isSelected = label.id in viewModel.chosen
                    // chosen is a set, so toggling never adds the same id twice.
                    setOnClickListener { isSelected = !isSelected; if (isSelected) viewModel.chosen += label.id else viewModel.chosen -= label.id }
                })
            }
        }
        viewModel.sent.observe(viewLifecycleOwner) { comment ->
            shared.applyComment.value = comment
            parentFragmentManager.popBackStack()
        }
    }

    /**
     * getParcelable(String) is deprecated from API 33. A missing key yields null, which means that
     * mode is absent.
     */
    @Suppress("DEPRECATION")
    private inline fun <reified T : Parcelable> Bundle.info(key: String): T? = getParcelable(key)
}
