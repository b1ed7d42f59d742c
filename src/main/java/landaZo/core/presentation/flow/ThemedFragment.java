/*
 * Themes the fragment's view: onCreateView resolves a theme resource from themeParams, wraps the
 * inflater's context in that theme and inflates the layout through inflateView, which subclasses
 * may override. The resolved theme id and themed context are kept for later reads. onViewCreated
 * records whether themeParams reports dark mode for the view's context. themeParams therefore has
 * to be set before onCreateView for it to affect the theme.
 */
package landaZo.core.presentation.flow;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import as.BaseViewModel;

import hq.ThemeParams;

import od.Contexts;

import kotlin.jvm.internal.Intrinsics;

import viewmodel.SharedConversationViewModel;

import landaZo.core.presentation.base.BaseMvvmFragment;

import zn.ThemeResolver;

public abstract class ThemedFragment<VM extends BaseViewModel> extends BaseMvvmFragment<VM> {
    /**
     * Zero until onCreateView runs; after that, it holds the theme ThemeResolver picked.
     */
    public int themeResId;
    public ThemeParams themeParams = ThemeParams.DEFAULT;
    public boolean isDarkMode;
    /**
     * Null until onCreateView, then the ContextThemeWrapper the view was inflated with.
     */
    public Context themedContext;

    public ThemedFragment(int layoutResId) {
        super(0);
    }

    /**
     * Returns no view for layout id 0, as BaseFragment does; otherwise it inflates without
     * attaching to viewGroup.
     */
    public View inflateView(int layoutResId, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        if (layoutResId == 0) {
            return null;
        }
        return layoutInflater.inflate(layoutResId, viewGroup, false);
    }

    public final void setThemeParams(ThemeParams themeParams) {
        Intrinsics.checkNotNullParameter(themeParams, "<set-?>");
        this.themeParams = themeParams;
    }

    /** The activity's shared view model: the comments written in the screens it opens. */
    public final SharedConversationViewModel getSharedViewModel() {
        return new ViewModelProvider(requireActivity(), getViewModelFactory()).get(SharedConversationViewModel.class);
    }

    public final Context getThemeContext() {
        return themedContext;
    }

    public final int getThemeResId() {
        return themeResId;
    }

    /**
     * Returns the dark-mode flag set in onViewCreated, which is false before then.
     */
    public final boolean getThemeApplied() {
        return isDarkMode;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        ThemeParams themeParams = this.themeParams;
        Context wrappedContext = Contexts.wrap(layoutInflater.getContext());
        this.themeResId = ThemeResolver.resolveTheme(wrappedContext, themeParams);
        this.themedContext = new ContextThemeWrapper(wrappedContext, this.themeResId);
        // The clone keeps the inflater's setup but uses the themed context. If the clone is null,
        // the unthemed inflater is used.
        LayoutInflater cloneInContext = layoutInflater.cloneInContext(this.themedContext);
        if (cloneInContext != null) {
            layoutInflater = cloneInContext;
        }
        return inflateView(this.layoutResId, layoutInflater, viewGroup);
    }

    @Override // landaZo.core.presentation.base.BaseFragment, androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        this.isDarkMode = this.themeParams.isDarkMode(context);
    }

    public ThemedFragment() {
        this(0);
    }
}
