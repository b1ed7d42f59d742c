/*
 * EditText whose only added behavior is taking focus back when its window gains focus. It asks for
 * focus directly and then again through a FocusRequestRunnable posted to its own message queue.
 */
package landaZo.core.view.beta;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import tasks.FocusRequestRunnable;

public final class FloatingInputEditText extends AppCompatEditText {

    public FloatingInputEditText(Context context) {
        this(context, null, 6, 0);
    }

    public FloatingInputEditText(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 4, 0);
    }

    public FloatingInputEditText(Context context, AttributeSet attributeSet, int mask, int marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, 0);
    }

    public FloatingInputEditText(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // All constructor paths reach here with defStyleAttr 0, and the one-argument path also
        // passes null attributes.
        super(context, attributeSet, defStyleAttr);
    }

    // Takes focus again whenever the window regains focus.
    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            requestFocus();
            // The posted request runs on the UI thread after messages already queued, which gives
            // a second attempt after the direct call above.
            post(new FocusRequestRunnable(this, 9));
        }
    }
}
