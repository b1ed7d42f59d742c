/*
 * Sets up each screen before its layout inflates. onCreate applies the theme taken from the intent
 * options and reads the post id, then lets the superclass inflate the content. onContentChanged
 * wires the toolbar and the back button into the inflated layout.
 */
package landaZo.core.presentation.base;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import as.BaseViewModel;

import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R;

import cs.AdvertisementManager;

import hq.ThemeParams;

import on.ValueCallback;

import kotlin.jvm.internal.Intrinsics;

import xo.ConversationOptionsParser;

import landaZo.core.domain.appenum.ToolbarType;

import zn.ThemeResolver;

/**
 * Base for the library's activities backed by a BaseViewModel. viewModelFactory and
 * advertisementManager must be assigned before onCreate runs. The theme comes from the intent's
 * "conversation_options" (or a getThemeParams override), the post from its "post_id" extra; the
 * view with getToolbarId() becomes the action bar and ivBack goes back.
 */
public abstract class BaseMvvmActivity<VM extends BaseViewModel> extends AppCompatActivity {

    /**
     * Read through getViewModelFactory, which throws if this is unset.
     */
    public ViewModelProvider.Factory viewModelFactory;
    public AdvertisementManager advertisementManager;
    public ThemeParams themeParams = ThemeParams.DEFAULT;
    public View backButton;
    public String postId;

    public BaseMvvmActivity(int contentLayoutId) {
        super(contentLayoutId);
    }

    public abstract ToolbarType getToolbarType();

    public int getToolbarId() {
        return R.id.landazo_toolbar;
    }

    public ThemeParams getThemeParams() {
        return themeParams;
    }

    /** Subclasses override this or createViewModel. */
    @SuppressWarnings("unchecked")
    public VM getViewModel() {
        // By default each of these two methods calls the other.
        return (VM) createViewModel();
    }

    public BaseViewModel createViewModel() {
        return getViewModel();
    }

    public final ViewModelProvider.Factory getViewModelFactory() {
        ViewModelProvider.Factory factory = this.viewModelFactory;
        if (factory != null) {
            return factory;
        }
        // Throws UninitializedPropertyAccessException naming the field, so the following throw is
        // never reached.
        Intrinsics.throwUninitializedPropertyAccessException("viewModelFactory");
        throw null;
    }

    public final <T> void observeLiveData(LiveData<T> liveData, ValueCallback<? super T> callback) {
        // Registers with this activity as the lifecycle owner, so the callback runs only while the
        // activity is started and is removed when it is destroyed.
        liveData.observe(this, callback::invoke);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parsed theme is stored first so that the default getThemeParams returns it. An
        // override can replace it on the next line.
        themeParams = ConversationOptionsParser.fromBundle(getIntent().getBundleExtra("conversation_options")).themeParams;
        themeParams = getThemeParams();
        // Must come before super.onCreate: the constructor's layout inflates there and takes
        // whatever theme is set at that point.
        setTheme(ThemeResolver.resolveTheme(this, themeParams));
        postId = getIntent().getStringExtra("post_id");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs after the content view is set. A view with this id that is not a Toolbar is left as
        // it is.
        View toolbar = findViewById(getToolbarId());
        if (toolbar instanceof Toolbar) {
            setSupportActionBar((Toolbar) toolbar);
            if (getToolbarType() == ToolbarType.DEPEND_ON_BRAND_COLOUR) {
                TypedValue brandColour = new TypedValue();
                // Reads the brand colour from the theme chosen in onCreate.
                getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, brandColour, true);
                toolbar.setBackgroundColor(brandColour.data);
            }
        }
        backButton = findViewById(R.id.ivBack);
        if (backButton != null) {
            // Dispatching through OnBackPressedDispatcher lets any registered back callbacks
            // handle the press before the activity finishes.
            backButton.setOnClickListener(view -> getOnBackPressedDispatcher().onBackPressed());
        }
    }
}
