/*
 * Hosts the thread of one comment. newIntent packs the comment id, post id and conversation
 * options into the intent. onCreate assigns the injected dependencies, builds the layout by
 * looking up each required view, and adds a thread fragment chosen by the options' thread style.
 * Later intents that carry a comment are passed on to the hosted fragment's view model.
 */
package landaZo.core.presentation.flow.commentThread;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBindings;

import aq.ClassicThreadStyle;

import as.BaseViewModel;

import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R;

import fs.CommentThreadViewModel;

import gq.ConfigStore;

import hq.ThemeParams;

import kotlin.jvm.internal.Intrinsics;

import qr.ActivityCommentThreadBinding;

import rr.CoreComponent;
import rr.CoreComponentHolder;

import xo.ConversationOptionsParser;

import thread.CommentThreadBetaViewModel;

import landaZo.core.domain.appenum.ToolbarType;
import landaZo.core.domain.model.Comment;
import landaZo.core.presentation.base.BaseMvvmActivity;
import landaZo.core.presentation.base.BaseMvvmFragment;
import landaZo.core.presentation.flow.commentThread.beta.CommentThreadBetaFragment;

public final class CommentThreadActivity extends BaseMvvmActivity<CommentThreadViewModel> {
    public final ToolbarType toolbarType = ToolbarType.DEPEND_ON_BRAND_COLOUR;

    public CommentThreadActivity() {
        super(0);
    }

    /** Opens the thread of a comment of a post; themeResId is not read, the options carry the theme. */
    public static android.content.Intent newIntent(android.content.Context context, String commentId, String postId, int themeResId, ConfigStore options) {
        // options.toBundle() is called here, so options must not be null. The ids may be null;
        // onCreate reads them back as "".
        return new android.content.Intent(context, CommentThreadActivity.class).putExtra("comment_id", commentId)
                .putExtra("post_id", postId).putExtra("conversation_options", options.toBundle());
    }

    @Override
    public final ToolbarType getToolbarType() {
        return this.toolbarType;
    }

    @Override
    public final BaseViewModel createViewModel() {
        // Scoped to this activity, so repeated calls, including after a configuration change,
        // return the same CommentThreadViewModel.
        return new ViewModelProvider(this, getViewModelFactory()).get(CommentThreadViewModel.class);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // The holder is initialized from this activity before its component is read. If
        // coreComponent is still null, both injected fields stay unassigned.
        CoreComponentHolder.getInstance().initialize(this);
        CoreComponent component = CoreComponentHolder.getInstance().coreComponent;
        if (component != null) {
            viewModelFactory = component.viewModelFactoryProvider.get();
            advertisementManager = component.provideAdvertisementManager();
        }
        // super.onCreate comes after the assignments, so anything it reads sees them already set.
        super.onCreate(bundle);
        // Inflated with no parent; the view becomes the content view only after every required
        // child is found.
        View view = getLayoutInflater().inflate(R.layout.landazo_core_activity_comment_thread, null, false);
        // i starts as the toolbar id, which is the view reported if the toolbar itself is missing.
        int i = R.id.landazo_toolbar;
        View toolbarView = ViewBindings.findChildViewById(view, R.id.landazo_toolbar);
        // Leaving this block means a required view is missing; i holds its id
        missingView: {
            if (toolbarView != null) {
                // i1 tracks which toolbar child is being looked up, ivBack and then toolbarTitle,
                // so the error names the first one missing.
                int i1 = R.id.ivBack;
                AppCompatImageView backView = (AppCompatImageView) ViewBindings.findChildViewById(toolbarView, R.id.ivBack);
                if (backView != null) {
                    i1 = R.id.toolbarTitle;
                    AppCompatTextView titleView = (AppCompatTextView) ViewBindings.findChildViewById(toolbarView,
                            R.id.toolbarTitle);
                    if (titleView != null) {
                        ActivityCommentThreadBinding toolbarBinding = new ActivityCommentThreadBinding((Toolbar) toolbarView, backView, titleView, 10);
                        FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(view,
                                R.id.thread_fragment_container);
                        if (container != null) {
                            ConstraintLayout root = new ActivityCommentThreadBinding((ConstraintLayout) view, toolbarBinding, container, 0).getRoot();
                            Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
                            setContentView(root);
                            FragmentManager supportFragmentManager = getSupportFragmentManager();
                            Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "getSupportFragmentManager(...)");
                            // A new thread fragment is created only when the manager holds none
                            // in R.id.thread_fragment_container (after recreation it holds one).
                            if (supportFragmentManager.findFragmentById(R.id.thread_fragment_container) == null) {
                                FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
                                Intrinsics.checkNotNullExpressionValue(beginTransaction, "beginTransaction(...)");
                                // Missing extras become "", so the fragment always gets non-null
                                // ids; for example, no post_id extra gives "post id" = "".
                                String stringExtra = getIntent().getStringExtra("comment_id");
                                String str = "";
                                if (stringExtra == null) {
                                    stringExtra = "";
                                }
                                String stringExtra2 = getIntent().getStringExtra("post_id");
                                if (stringExtra2 != null) {
                                    str = stringExtra2;
                                }
                                ConfigStore options = ConversationOptionsParser.fromBundle(getIntent().getBundleExtra("conversation_options"));
                                Fragment fragment;
                                // ClassicThreadStyle selects CommentThreadFragment. Any other
                                // style, including null, selects CommentThreadBetaFragment. Both
                                // branches build the same arguments.
                                if (options.threadStyle instanceof ClassicThreadStyle) {
                                    ThemeParams themeParams = this.themeParams;
                                    Intrinsics.checkNotNullParameter(themeParams, "themeParams");
                                    Bundle arguments = new Bundle();
                                    arguments.putString("comment_id", stringExtra);
                                    // The fragment key is "post id" with a space, unlike the
                                    // intent's post_id, because BaseMvvmFragment.onCreate reads
                                    // that key.
                                    arguments.putString("post id", str);
                                    // themeParams' own entries are merged flat into the arguments,
                                    // beside the ids and the options bundle.
                                    arguments.putAll(themeParams.toBundle());
                                    arguments.putBundle("conversation_options", options.toBundle());
                                    fragment = new CommentThreadFragment();
                                    fragment.setArguments(arguments);
                                } else {
                                    ThemeParams themeParams = this.themeParams;
                                    Intrinsics.checkNotNullParameter(themeParams, "themeParams");
                                    Bundle arguments = new Bundle();
                                    arguments.putString("comment_id", stringExtra);
                                    arguments.putString("post id", str);
                                    arguments.putAll(themeParams.toBundle());
                                    arguments.putBundle("conversation_options", options.toBundle());
                                    fragment = new CommentThreadBetaFragment();
                                    fragment.setArguments(arguments);
                                }
                                // replace leaves only this fragment in the container. commit only
                                // schedules the transaction, so the fragment is attached after
                                // this call returns.
                                beginTransaction.replace(R.id.thread_fragment_container, fragment);
                                beginTransaction.commit();
                            }
                            return;
                        }
                        // Reached only when the container is missing: i takes its id, and the
                        // block is left for the shared error below.
                        i = R.id.thread_fragment_container;
                        break missingView;
                    }
                }
                // Reached when ivBack or the title view is missing; i1 holds that view's id, and
                // its resource name goes into the exception.
                String resourceName = toolbarView.getResources().getResourceName(i1);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
        // Reached when the toolbar is missing, with i still holding its id, or when the container
        // is missing.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /** A reply or an edit sent from this thread comes back here: the thread shows it. */
    @Override
    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        // Null when the intent has no "comment" extra, and then nothing is updated.
        Comment comment = intent.getParcelableExtra("comment");
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.thread_fragment_container);
        // Only a hosted BaseMvvmFragment is updated. The view model from its createViewModel is
        // cast to CommentThreadBetaViewModel, and the comment is set on its threadUpdates.
        if (comment != null && fragment instanceof BaseMvvmFragment) {
            ((CommentThreadBetaViewModel) ((BaseMvvmFragment<?>) fragment).createViewModel()).threadUpdates.setValue(comment);
        }
    }
}
