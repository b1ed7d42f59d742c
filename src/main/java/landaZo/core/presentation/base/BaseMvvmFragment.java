/*
 * Adds view-model wiring to BaseFragment: an injected ViewModelProvider.Factory and
 * AdvertisementManager, a lazily read post id, and helpers that observe MutableLiveData for the
 * fragment's lifecycle. On creation it reads the "post id" argument and the "conversation_options"
 * bundle. With a post id it prepares advertising for that post and hands the id to the view model
 * from createViewModel. Without one it only logs. advertisementManager must be assigned before
 * onCreate runs with a post id, because its getter throws while the field is empty.
 */
package landaZo.core.presentation.base;

import android.os.BaseBundle;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import as.BaseViewModel;
import as.FragmentLazyInitializer;
import as.ObserverAdapter;

import b0.CallbackWrapper;

import cs.AdvertisementManager;

import gq.ConfigStore;
import gq.ExtraOptions;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import o7.Logger;

import on.ValueCallback;

import xo.ConversationOptionsParser;

public abstract class BaseMvvmFragment<VM extends BaseViewModel> extends BaseFragment {

    public ViewModelProvider.Factory viewModelFactory;
    public AdvertisementManager advertisementManager;
    /**
     * Computed once, on the first getPostId call, by FragmentLazyInitializer; later calls return
     * the same value.
     */
    public final Lazy postIdDelegate = LazyKt.lazy(new FragmentLazyInitializer(this, 0));

    public BaseMvvmFragment(int layoutResId) {
    }

    /**
     * An unassigned field is reported through throwUninitializedPropertyAccessException. The throw
     * null after it means this never returns null.
     */
    public final AdvertisementManager getAdvertisementManager() {
        AdvertisementManager manager = this.advertisementManager;
        if (manager != null) {
            return manager;
        }
        Intrinsics.throwUninitializedPropertyAccessException("advertisementManager");
        throw null;
    }

    public final String getPostId() {
        return (String) this.postIdDelegate.getValue();
    }

    /**
     * Same contract as getAdvertisementManager: it throws instead of returning null while the
     * factory is unassigned.
     */
    public final ViewModelProvider.Factory getViewModelFactory() {
        ViewModelProvider.Factory factory = this.viewModelFactory;
        if (factory != null) {
            return factory;
        }
        Intrinsics.throwUninitializedPropertyAccessException("viewModelFactory");
        throw null;
    }

    public final <T> void observeLiveData(MutableLiveData<T> mutableLiveData, ValueCallback<? super T> callback) {
        Intrinsics.checkNotNullParameter(mutableLiveData, "<this>");
        CallbackWrapper wrapper = new CallbackWrapper(callback, 6);
        // The fragment itself is the lifecycle owner, so the callback runs only while the fragment
        // is at least started, and it is removed when the fragment is destroyed.
        mutableLiveData.observe(this, new ObserverAdapter(wrapper, 1));
    }

    /**
     * observeData and observe are aliases; each only forwards to observeLiveData.
     */
    public final <T> void observeData(MutableLiveData<T> liveData, ValueCallback<? super T> callback) {
        observeLiveData(liveData, callback);
    }

    public final <T> void observe(MutableLiveData<T> liveData, ValueCallback<? super T> callback) {
        observeLiveData(liveData, callback);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        BaseBundle arguments = getArguments();
        String extraValue = null;
        // The key is "post id" with a space, and CommentThreadActivity writes that same key into
        // the fragment arguments.
        String postId = arguments != null ? arguments.getString("post id") : null;
        Bundle optionArguments = getArguments();
        ConfigStore options = ConversationOptionsParser.fromBundle(optionArguments != null ? optionArguments.getBundle("conversation_options") : null);
        if (postId != null) {
            AdvertisementManager advertisementManager = getAdvertisementManager();
            ExtraOptions extraOptions = options.extraOptions;
            if (extraOptions != null) {
                extraValue = extraOptions.value;
            }
            // A missing extraOptions or value becomes "", so preparePost never gets null; for
            // example, extraOptions null gives preparePost(postId, "").
            advertisementManager.preparePost(postId, extraValue == null ? "" : extraValue);
            BaseViewModel createViewModel = createViewModel();
            // postId is stored on the view model before initPost is called, so it is already set
            // while initPost runs.
            createViewModel.postId = postId;
            createViewModel.initPost(postId);
            return;
        }
        // Without a post id, neither the advertisement manager nor any view model is touched.
        Logger.log("To get the post into the pre conversation view you should setup postId. Use LandaZoSdkManager.instanse.getPreConversationFragment(conversationId: String?) method", null);
    }

    @Override
    public void onDestroy() {
        // Throws here if the manager was never assigned, before the fragment's own teardown runs.
        getAdvertisementManager();
        super.onDestroy();
    }

    public abstract BaseViewModel createViewModel();

    public BaseMvvmFragment() {
        this(0);
    }
}
