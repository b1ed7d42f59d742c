/*
 * Settings screen that saves three radio-button choices when the user leaves. onCreate takes the
 * view-model factory and ad manager from the core component, then checks that each of nine
 * required child views exists before building a SettingsBinding. It then launches a settings load
 * and observes three view-model streams. onBackPressed reads the three radio buttons and launches
 * a save before the default back handling runs. If any required view is missing, onCreate throws a
 * NullPointerException naming that view.
 */
package landaZo.core.presentation.flow.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBindings;

import bindings.SettingsBinding;

import listeners.ActivityCloseListener;

import com.doapps.android.mln.app.R;

import rr.CoreComponent;
import rr.CoreComponentHolder;

import settings.LoadSettingsCoroutine;
import settings.SaveSettingsCoroutine;
import settings.SettingsObserver;
import settings.SettingsViewModel;

import landaZo.core.domain.appenum.ToolbarType;
import landaZo.core.presentation.base.BaseMvvmActivity;

import as.BaseViewModel;
import as.ObserverAdapter;

/**
 * Activity for app settings
 */
public final class SettingsActivity
        extends BaseMvvmActivity<SettingsViewModel> {

    /**
     * Overrides the base toolbar type with DEPEND_ON_BRAND_COLOUR, which getToolbarType returns.
     */
    public final ToolbarType toolbarType = ToolbarType.DEPEND_ON_BRAND_COLOUR;

    public SettingsActivity() {
        super(0);
    }

    @Override
    public final ToolbarType getToolbarType() {
        return toolbarType;
    }

    /**
     * Assigned only at the end of the lookups in onCreate; onBackPressed reads it without a null
     * check, so onCreate must have completed first.
     */
    public SettingsBinding binding;

    @Override
    public final void onBackPressed() {
        SettingsViewModel viewModel = getViewModel();
        // The checked states are read in the order A, B, C and passed to the save coroutine in
        // that order; for example, with only groupB checked the coroutine gets false, true, false.
        boolean groupAChecked = binding.groupA.isChecked();
        boolean groupBChecked = binding.groupB.isChecked();
        boolean groupCChecked = binding.groupC.isChecked();
        // The save is launched before super.onBackPressed performs the default back handling.
        BaseViewModel.launch(viewModel,
                new SaveSettingsCoroutine(viewModel, groupAChecked, groupBChecked, groupCChecked));
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The factory must be set before getViewModel is first called; with no core component,
        // both fields keep their previous values.
        CoreComponent callbacks = CoreComponentHolder.getInstance().coreComponent;
        if (callbacks != null) {
            viewModelFactory = callbacks.viewModelFactoryProvider.get();
            advertisementManager = callbacks.provideAdvertisementManager();
        }
        super.onCreate(savedInstanceState);

        // The layout is inflated detached, with no parent, and installed later by setContentView.
        View view = getLayoutInflater().inflate(R.layout.landazo_core_activity_settings, null, false);
        // Each successful lookup advances missingId to the next ID, so the exception names the
        // first absent view; for example, if groupC is missing, the message ends with the resource
        // name of groupC.
        int missingId = R.id.adsTest;
        TextView adsTestView = (TextView) ViewBindings.findChildViewById(view, R.id.adsTest);
        if (adsTestView != null) {
            missingId = R.id.groupA;
            RadioButton groupAButton = (RadioButton) ViewBindings.findChildViewById(view, R.id.groupA);
            if (groupAButton != null) {
                missingId = R.id.groupB;
                RadioButton groupBButton = (RadioButton) ViewBindings.findChildViewById(view, R.id.groupB);
                if (groupBButton != null) {
                    missingId = R.id.groupC;
                    RadioButton groupCButton = (RadioButton) ViewBindings.findChildViewById(view, R.id.groupC);
                    if (groupCButton != null) {
                        missingId = R.id.ivBack;
                        AppCompatImageView backView = (AppCompatImageView) ViewBindings.findChildViewById(view,
                                R.id.ivBack);
                        if (backView != null) {
                            missingId = R.id.landazo_core_google_ads_warning;
                            TextView googleAdsWarning = (TextView) ViewBindings.findChildViewById(view,
                                    R.id.landazo_core_google_ads_warning);
                            if (googleAdsWarning != null) {
                                missingId = R.id.landazo_core_webview_ads_warning;
                                TextView webviewAdsWarning = (TextView) ViewBindings.findChildViewById(view,
                                        R.id.landazo_core_webview_ads_warning);
                                if (webviewAdsWarning != null) {
                                    missingId = R.id.landazo_toolbar;
                                    Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view,
                                            R.id.landazo_toolbar);
                                    if (toolbar != null) {
                                        missingId = R.id.toolbarTitle;
                                        AppCompatTextView toolbarTitle = (AppCompatTextView) ViewBindings.findChildViewById(view,
                                                R.id.toolbarTitle);
                                        if (toolbarTitle != null) {
                                            // The inflated root must be a ConstraintLayout for
                                            // this cast to succeed.
                                            final ConstraintLayout root = (ConstraintLayout) view;
                                            this.binding = new SettingsBinding(root, adsTestView, groupAButton,
                                                    groupBButton, groupCButton, backView, googleAdsWarning,
                                                    webviewAdsWarning, toolbar, toolbarTitle);
                                            // The content view is set only after all nine lookups
                                            // have succeeded.
                                            setContentView(root);

                                            SettingsViewModel viewModel = getViewModel();
                                            // The three streams are then observed with
                                            // SettingsObserver numbers 0, 1 and 2, each wrapped in
                                            // an ObserverAdapter built with 11 and tied to this
                                            // activity's lifecycle.
                                            BaseViewModel.launch(viewModel, new LoadSettingsCoroutine(viewModel));
                                            getViewModel().adsTestLiveData.observe(this, new ObserverAdapter(new SettingsObserver(this, 0), 11));
                                            getViewModel().googleAdsLiveData.observe(this, new ObserverAdapter(new SettingsObserver(this, 1), 11));
                                            getViewModel().webviewAdsLiveData.observe(this, new ObserverAdapter(new SettingsObserver(this, 2), 11));

                                            // backButton is the ivBack view above (the base finds it).
                                            View backButton = this.backButton;
                                            // The close listener is attached only when the base
                                            // activity's back button is non-null.
                                            if (backButton != null) {
                                                backButton.setOnClickListener(new ActivityCloseListener(this, 18));
                                            }
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the failed ID into its package, type and name for the exception
        // message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final SettingsViewModel getViewModel() {
        // Builds a provider on each call, but ViewModelProvider returns the same stored instance
        // for this activity and class.
        return new ViewModelProvider(this, this.getViewModelFactory()).get(SettingsViewModel.class);
    }
}
