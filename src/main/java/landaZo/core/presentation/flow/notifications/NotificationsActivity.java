/*
 * Shows the notification list. It takes the view-model factory and ad manager from the core
 * component, inflates the layout, and builds a NotificationsBinding only after confirming that
 * each required child view exists. It then applies a dark or default theme, attaches a
 * NotificationsAdapter, observes the notification and unread streams, and launches the initial
 * load. If any required view is absent, onCreate throws instead of continuing. getViewModel builds
 * a ViewModelProvider on each call, which returns the one instance kept for this activity.
 */
package landaZo.core.presentation.flow.notifications;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import bindings.NotificationsBinding;

import listeners.ActivityCloseListener;

import com.doapps.android.mln.app.R;

import rr.CoreComponent;
import rr.CoreComponentHolder;

import notifications.LoadNotificationsCoroutine;
import notifications.NotificationsAdapter;
import notifications.NotificationsCallback;
import notifications.NotificationsViewModel;

import landaZo.core.domain.appenum.ToolbarType;
import landaZo.core.presentation.base.BaseMvvmActivity;
import landaZo.core.view.notificationsview.NotificationCounterTextView;

import styles.ThemeUtils;

import ui.ActivityThemes;

import as.BaseViewModel;

/**
 * Activity displaying notifications.
 */
public final class NotificationsActivity
        extends BaseMvvmActivity<NotificationsViewModel> {

    // Toolbar configuration overridden from base activity.
    public final ToolbarType toolbarType = ToolbarType.DEFAULT;

    public NotificationsActivity() {
        super(0);
    }

    @Override
    public final ToolbarType getToolbarType() {
        return toolbarType;
    }

    /**
     * Both fields are assigned in onCreate only after every view lookup succeeds, and they stay
     * null if onCreate throws.
     */
    public NotificationsBinding binding;
    public NotificationsAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The factory must be in place before getViewModel is first called; with no core
        // component, both fields keep their previous values.
        CoreComponent callbacks = CoreComponentHolder.getInstance().coreComponent;
        if (callbacks != null) {
            viewModelFactory = callbacks.viewModelFactoryProvider.get();
            advertisementManager = callbacks.provideAdvertisementManager();
        }
        super.onCreate(savedInstanceState);

        // The layout is inflated with no parent and without attaching, so it is installed later by
        // setContentView.
        View view = getLayoutInflater().inflate(R.layout.landazo_core_activity_notifications, null, false);
        // missingId always holds the ID of the lookup in progress. When any lookup returns null,
        // the exception names that view. For example, if the counter is absent, the message ends
        // with the resource name of landazo_core_notification_counter.
        int missingId = R.id.landazo_core_close;
        AppCompatImageView closeView = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.landazo_core_close);
        if (closeView != null) {
            missingId = R.id.landazo_core_notification_counter;
            NotificationCounterTextView counterView = (NotificationCounterTextView) ViewBindings.findChildViewById(view,
                    R.id.landazo_core_notification_counter);
            if (counterView != null) {
                // The inflated root itself is cast to LinearLayout and passed to the binding
                // twice, once as the root and once as notificationRoot.
                LinearLayout root = (LinearLayout) view;
                missingId = R.id.landazo_core_notification_title;
                AppCompatTextView titleView = (AppCompatTextView) ViewBindings.findChildViewById(view,
                        R.id.landazo_core_notification_title);
                if (titleView != null) {
                    missingId = R.id.landazo_core_notifications_list;
                    RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(view,
                            R.id.landazo_core_notifications_list);
                    if (listView != null) {
                        missingId = R.id.landazo_toolbar;
                        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.landazo_toolbar);
                        if (toolbar != null) {
                            final NotificationsBinding binding = new NotificationsBinding(root, closeView, counterView,
                                    root, titleView, listView, toolbar);
                            this.binding = binding;
                            // The content view is set only after all five lookups have succeeded.
                            setContentView(root);

                            // themeParams comes from the base activity, and isDarkTheme chooses
                            // between its dark theme resource and the default theme.
                            if (themeParams.isDarkTheme(this)) {
                                ActivityThemes.applyTheme(this, themeParams.darkThemeRes);
                            } else {
                                ActivityThemes.applyDefaultTheme(this);
                            }

                            // The adapter's callback holds this activity, and the fixed-size flag
                            // tells the list that item changes do not alter its own size.
                            adapter = new NotificationsAdapter(new NotificationsCallback(this, 0));
                            final RecyclerView list = (RecyclerView) binding.notificationsList;
                            list.setHasFixedSize(true);
                            list.setAdapter(this.adapter);
                            list.setLayoutManager(new LinearLayoutManager(this));

                            // The observers are registered before the load coroutine is launched;
                            // each holds this activity, and they are told apart by their numbers.
                            observeLiveData(getViewModel().notificationsLiveData, new NotificationsCallback(this, 1));
                            observeLiveData(getViewModel().unreadLiveData, new NotificationsCallback(this, 2));
                            binding.closeButton.setOnClickListener(new ActivityCloseListener(this, 17));

                            NotificationsViewModel viewModel = getViewModel();
                            BaseViewModel.launch(viewModel, new LoadNotificationsCoroutine(viewModel));

                            // Only the root layout and the counter are passed to applyTheme; the
                            // title, list and toolbar are not.
                            View[] views = new View[2];
                            LinearLayout notificationRoot = (LinearLayout) binding.notificationRoot;
                            views[0] = notificationRoot;
                            NotificationCounterTextView notificationCounter =
                                    (NotificationCounterTextView) binding.notificationCounter;
                            views[1] = notificationCounter;
                            ThemeUtils.applyTheme(themeParams, views);
                            return;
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
    public final NotificationsViewModel getViewModel() {
        // Builds a provider on each call, but ViewModelProvider returns the same stored instance
        // for this activity and class.
        return new ViewModelProvider(this, this.getViewModelFactory()).get(NotificationsViewModel.class);
    }
}
