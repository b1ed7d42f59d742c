/*
 * CollapsingToolbarLayout subclass that adds no behavior of its own. Its constructors only lead
 * into the superclass constructor with defStyleAttr 0.
 */
package landaZo.core.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class SPCollapsingToolbarLayout extends CollapsingToolbarLayout {
    public SPCollapsingToolbarLayout(Context context) {
        this(context, null, 6, 0);
    }

    public SPCollapsingToolbarLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 4, 0);
    }

    /**
     * Bit 2 of mask replaces the attribute set with null, and marker is ignored.
     */
    public SPCollapsingToolbarLayout(Context context, AttributeSet attributeSet, int mask, int marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, 0);
    }

    public SPCollapsingToolbarLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
