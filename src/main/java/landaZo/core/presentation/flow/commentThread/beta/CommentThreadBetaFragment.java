/*
 * Hosts a comment thread screen. On attach it takes a view-model factory and an ad manager from
 * the shared core component. Once the view exists, it copies conversation options and the post and
 * comment ids from the fragment arguments into the view model and dispatches a load. It then
 * themes the root and wires a RecyclerView to a BetaCommentListAdapter. After that, the view model
 * drives the screen through a series of LiveData streams, each paired with its own handler.
 */
package landaZo.core.presentation.flow.commentThread.beta;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapters.BetaCommentListAdapter;

import bindings.FragmentCommentThreadBinding;

import callbacks.IndexedCallback;

import gq.ConfigStore;

import rr.CoreComponent;
import rr.CoreComponentHolder;

import drawing.CommentListContext;

import listeners.RefreshListener;

import qm.AdapterCallbacks;

import observers.HeaderObserver;

import xo.ConversationOptionsParser;

import landaZo.core.presentation.base.BaseMvvmFragment;

import styles.ThemeUtils;

import hq.ThemeParams;

import thread.CommentThreadBetaViewModel;
import thread.LoadCommentCommand;
import thread.ThreadUpdateObserver;

import threadactions.ThreadAction;
import threadactions.ThreadClickAction;

import as.BaseViewModel;
import as.ObserverAdapter;

public final class CommentThreadBetaFragment extends BaseMvvmFragment<CommentThreadBetaViewModel> {
    /**
     * Set in onCreateView and read throughout onViewCreated without a null check, so it is null
     * until the view has been created.
     */
    public FragmentCommentThreadBinding binding;
    /**
     * Created in onViewCreated and attached to the comments list; the ThreadAction and
     * ThreadClickAction callbacks it receives each hold this fragment.
     */
    public BetaCommentListAdapter adapter;

    @Override
    public final CommentThreadBetaViewModel createViewModel() {
        // A new provider is built on every call, but ViewModelProvider returns the instance
        // already stored for this fragment and class. Every createViewModel call in onViewCreated
        // therefore reaches the same view model, and only the first one uses the factory, which
        // must already be set by onAttach.
        return new ViewModelProvider(this, getViewModelFactory()).get(CommentThreadBetaViewModel.class);
    }

    @Override
    public final void onAttach(final Context context) {
        // The holder is initialized before its component is read; if coreComponent is still null
        // afterwards, viewModelFactory and advertisementManager keep whatever values they had.
        CoreComponentHolder.getInstance().initialize(requireContext());
        CoreComponent callbacks = CoreComponentHolder.getInstance().coreComponent;
        if (callbacks != null) {
            viewModelFactory = callbacks.viewModelFactoryProvider.get();
            advertisementManager = callbacks.provideAdvertisementManager();
        }
        // The base onAttach runs only after the factory and ad manager fields have been assigned.
        super.onAttach(context);
    }

    @Override
    public final View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = FragmentCommentThreadBinding.inflate(inflater);
        // The inflated root becomes the fragment's view, and binding must be assigned here because
        // onViewCreated dereferences it directly.
        ConstraintLayout root = binding.getRoot();
        return root;
    }

    @Override
    public final void onViewCreated(
            final View view,
            final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View-model events go through a HeaderObserver wrapped in an ObserverAdapter and are tied
        // to the fragment's own lifecycle rather than the view lifecycle owner.
        BaseViewModel baseViewModel = createViewModel();
        LiveData eventsLiveData = baseViewModel.eventsLiveData;
        HeaderObserver headerObserver = new HeaderObserver(baseViewModel, 19);
        eventsLiveData.observe(this, new ObserverAdapter(headerObserver, 6));
        Bundle bundle = getArguments();
        // The options sit in a nested bundle under conversation_options; if the arguments or that
        // nested bundle are missing, the options on the thread state are left as they were.
        if (bundle != null && (bundle = bundle.getBundle("conversation_options")) != null) {
            ConfigStore configStore = ConversationOptionsParser.parse(bundle);
            CommentThreadBetaViewModel commentThreadState = createViewModel().commentThreadState;
            commentThreadState.options = configStore;
        }
        // A load is dispatched only when both comment_id and the key "post id" (with a space) are
        // present; for example, arguments holding a comment id but no post id load nothing.
        Bundle arguments = getArguments();
        if (arguments != null) {
            String commentId = arguments.getString("comment_id");
            if (commentId != null) {
                Bundle postArguments = getArguments();
                if (postArguments != null) {
                    String postId = postArguments.getString("post id");
                    if (postId != null) {
                        createViewModel().commentThreadState.dispatch(new LoadCommentCommand(postId, commentId));
                    }
                }
            }
        }
        FragmentCommentThreadBinding themeBinding = this.binding;
        // Only the thread's ConstraintLayout root is passed to applyTheme, using the theme
        // parameters from the commentsState options.
        ThemeParams themeParams = createViewModel().commentsState.options.themeParams;
        ThemeUtils.applyTheme(themeParams, new View[]{(ConstraintLayout) themeBinding.clCommentThread});
        Context context = requireContext();
        CommentListContext listContext = new CommentListContext(context);
        CommentThreadBetaViewModel viewModel = createViewModel();
        ConfigStore options = createViewModel().commentsState.options;
        // The adapter gets the same view model and commentsState options, two shared
        // AdapterCallbacks constants, and five callbacks that hold this fragment and are told
        // apart by their numbers.
        adapter = new BetaCommentListAdapter(
                new ThreadAction(this, 0),
                listContext,
                options,
                AdapterCallbacks.CONVERSATION_CALLBACK,
                viewModel,
                new ThreadAction(this, 1),
                new ThreadClickAction(this, 0),
                AdapterCallbacks.CLICK_TO_EXPAND_CALLBACK,
                new ThreadClickAction(this, 1),
                new ThreadClickAction(this, 2));
        // Pull-to-refresh is handled by a RefreshListener that holds this fragment.
        FragmentCommentThreadBinding refreshBinding = this.binding;
        ((SwipeRefreshLayout) refreshBinding.swipeRefresh).setOnRefreshListener(new RefreshListener(this, 19));
        FragmentCommentThreadBinding listBinding = this.binding;
        RecyclerView commentsList = (RecyclerView) listBinding.commentsList;
        // A fixed size lets RecyclerView skip relaying itself out when adapter contents change,
        // which assumes item changes never resize the list view.
        commentsList.setHasFixedSize(true);
        commentsList.setAdapter(adapter);
        Context layoutContext = requireContext();
        commentsList.setLayoutManager(new LinearLayoutManager(layoutContext));
        // Change animations are turned off only when the animator is a SimpleItemAnimator, so an
        // item updated in place is rebound without a cross-fade; any other animator is left as it
        // is.
        RecyclerView.ItemAnimator itemAnimator = commentsList.getItemAnimator();
        SimpleItemAnimator animator;
        if (itemAnimator instanceof SimpleItemAnimator) {
            animator = (SimpleItemAnimator) itemAnimator;
        } else {
            animator = null;
        }
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
        // The binding is captured once here and handed to the thread-update, scroll and refresh
        // observers, so they act on this view instance.
        FragmentCommentThreadBinding observedBinding = this.binding;
        // Each call pairs one view-model stream with its handler; loadingLiveData and
        // isLoadingLiveData are observed separately, with different ThreadAction numbers.
        observeLiveData(
                createViewModel().isLoadingLiveData,
                new ThreadAction(this, 3));
        observeLiveData(
                createViewModel().commentsState.commentsLiveData,
                new ThreadAction(this, 4));
        observeLiveData(
                createViewModel().commentsState.threadUpdates,
                new IndexedCallback(20, this, observedBinding));
        observeLiveData(
                createViewModel().commentsState.errorLiveData,
                new ThreadAction(this, 5));
        observeLiveData(
                createViewModel().commentsState.emptyLiveData,
                new ThreadAction(this, 6));
        observeLiveData(
                createViewModel().commentsState.sortLiveData,
                new ThreadAction(this, 7));
        observeLiveData(
                createViewModel().commentsState.filterLiveData,
                new ThreadAction(this, 8));
        observeLiveData(
                createViewModel().commentsState.toastLiveData,
                new ThreadAction(this, 9));
        observeLiveData(
                createViewModel().commentsState.dialogLiveData,
                new ThreadAction(this, 10));
        observeLiveData(
                createViewModel().loadingLiveData,
                new ThreadAction(this, 2));
        observeLiveData(createViewModel().commentsState.scrollLiveData,
                new ThreadUpdateObserver(observedBinding, 2));
        observeLiveData(createViewModel().commentsState.refreshLiveData,
                new ThreadUpdateObserver(observedBinding, 3));
    }
}
