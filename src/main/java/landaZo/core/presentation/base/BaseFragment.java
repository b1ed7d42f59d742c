/*
 * Base for the SDK's fragments: onCreateView inflates the layout named by layoutResId, or gives no
 * view when that id is 0.
 */
package landaZo.core.presentation.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import bs.FragmentHost;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseFragment extends Fragment {

    public final int layoutResId = 0;

    public BaseFragment() {
        // Zero tells Fragment there is no constructor layout, so any view comes only from
        // onCreateView.
        super(0);
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        if (context instanceof FragmentHost) {
            FragmentHost host = (FragmentHost) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        int i = this.layoutResId;
        if (i == 0) {
            return null;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. The container is passed only so the layout's params resolve against
        // it.
        return inflater.inflate(i, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            Context context = getContext();
            if (context instanceof FragmentHost) {
                FragmentHost host = (FragmentHost) context;
            }
        } catch (ClassCastException e) {}
    }
}
