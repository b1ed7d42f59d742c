/*
 * Hosts the floating comment writer as a whole screen, giving it the intent's extras plus the post
 * id as its arguments. When the activity-scoped SharedConversationViewModel emits the sent comment
 * through applyComment, the activity starts the thread or conversation activity with that comment
 * and its action type, then finishes.
 */
package landaZo.core.presentation.flow.comment

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import landaZo.core.LandaZoSdkManager
import landaZo.core.domain.appenum.ToolbarType
import landaZo.core.domain.appenum.UserActionEventType
import landaZo.core.presentation.base.BaseMvvmActivity
import landaZo.core.presentation.flow.comment.floating.FloatingCommentCreationFragment
import landaZo.core.presentation.flow.commentThread.CommentThreadActivity
import rr.CoreComponentHolder
import viewmodel.SharedConversationViewModel

/** The comment writer as a screen of its own (the options parser's creation intents): it returns the sent comment to the thread it came from ("is_thread"), else to the conversation. */
class CommentCreationActivity : BaseMvvmActivity<SharedConversationViewModel>(0) {
    override fun getToolbarType() = ToolbarType.DEFAULT

    override fun getViewModel() = ViewModelProvider(this, getViewModelFactory())[SharedConversationViewModel::class.java]

    override fun onCreate(savedInstanceState: Bundle?) {
        CoreComponentHolder.getInstance().initialize(this)
        // The factory is set before super.onCreate so it is already in place when getViewModel()
        // reads it through getViewModelFactory().
        viewModelFactory = CoreComponentHolder.getInstance().coreComponent!!.viewModelFactoryProvider.get()
        super.onCreate(savedInstanceState)
        // The fragment is added only on first creation. After a restore, the fragment manager
        // brings back the existing writer, so adding it again would stack a second one.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(
            android.R.id.content, FloatingCommentCreationFragment().apply { arguments = (intent.extras ?: Bundle()).apply { putString("post id", postId) } },
        ).commit()
        observeLiveData(viewModel.applyComment) { comment ->
            val back = if (intent.getBooleanExtra("is_thread", false)) Intent(this, CommentThreadActivity::class.java)
            else LandaZoSdkManager.newConversationIntent(this, postId!!, intent.getBundleExtra("conversation_options"))
            // CLEAR_TOP together with SINGLE_TOP makes an instance of the target that is already
            // in the task come to the top and receive these extras in onNewIntent, rather than a
            // new copy being started. A comment with a parentId is reported as a reply.
            startActivity(back
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("userActionType", if (comment.parentId != null) UserActionEventType.ACTION_REPLY_COMMENT else UserActionEventType.ACTION_CREATE_COMMENT)
                .putExtra("comment", comment))
            finish()
        }
    }
}
