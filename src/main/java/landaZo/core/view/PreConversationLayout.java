/*
 * Vertical LinearLayout whose reporting follows the window lifecycle. On attach it registers a
 * scroll listener with the view tree observer. On detach it removes that listener and drops both
 * the height reporter and the layout listener. Its visibility checks go through
 * getGlobalVisibleRect.
 */
package landaZo.core.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.landazo.reactnative.HeightReporter;

import listeners.VisibilityScrollListener;

import model.LayoutListener;

/**
 * Vertical list that reports its laid-out height to heightReporter after every
 * layout.
 */
public final class PreConversationLayout extends LinearLayout {

    /**
     * Reused buffer for getGlobalVisibleRect, so the visibility checks allocate nothing per call.
     */
    public final Rect visibleRect = new Rect();
    public final VisibilityScrollListener scrollListener = new VisibilityScrollListener(this, 2);
    public boolean hasPendingUpdate;
    public boolean isScrollEnabled;
    public boolean isAttached;
    public HeightReporter heightReporter;
    public LayoutListener layoutListener;

    /**
     * Both setters write the same field, so the later call replaces the earlier listener.
     */
    public void setListener(LayoutListener listener) { this.layoutListener = listener; }
    public void setOnResizeRootListener(LayoutListener listener) { this.layoutListener = listener; }
    /**
     * isExpanded and getViewportState return this same result, which is true while some part of
     * the view is on screen.
     */
    public boolean isShownOnScreen() { return getGlobalVisibleRect(visibleRect); }
    public boolean isExpanded() { return isShownOnScreen(); }
    public boolean getViewportState() { return isShownOnScreen(); }

    public PreConversationLayout(Context context) {
        this(context, null, 6, 0);
    }

    public PreConversationLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 4, 0);
    }

    /**
     * Bit 2 of mask drops the attribute set. The one-argument constructor passes 6, so it builds
     * the view without attributes.
     */
    public PreConversationLayout(Context context, AttributeSet attributeSet, int mask, int marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, 0);
    }

    public PreConversationLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setOrientation(VERTICAL);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(this.scrollListener);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detach the view reports no height, even when reattached, until a new
        // heightReporter is assigned.
        this.layoutListener = null;
        this.heightReporter = null;
        getViewTreeObserver().removeOnScrollChangedListener(this.scrollListener);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        HeightReporter heightReporter = this.heightReporter;
        if (heightReporter != null) {
            // The height is bottom minus top in pixels. A layout from 0 to 480 posts 480 under the
            // reporter's viewId.
            heightReporter.listener.postHeight(heightReporter.viewId, bottom - top);
        }
    }
}
