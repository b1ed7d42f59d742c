/*
 * Shows a comment label as an icon and text inside a rounded background whose look depends on a
 * view state and the theme. bind stores the label id, color, state and theme, fills in the text,
 * loads the icon URL with Glide, and then calls updateColors. updateColors builds a new
 * GradientDrawable through applyRoundedBackground and tints the text and icon to match.
 * setIsSelected moves the view between the two writing states and repaints, but a view in READING
 * keeps its state. Nothing is painted until both a state and a label color are set.
 */
package landaZo.core.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R;

import hq.ThemeParams;

import databinding.CommentLabelBinding;

import model.LabelParams;
import model.LabelViewState;

public final class CommentLabelView extends FrameLayout {

    /**
     * Holds the inflated root, icon and text. It is assigned once, in the three-argument
     * constructor, which throws before assigning it if either child is absent.
     */
    public final CommentLabelBinding binding;
    public ThemeParams themeParams;
    public LabelViewState state;
    public Integer labelColor;
    public String labelId;

    private final CommentLabelBinding getBinding() {
        CommentLabelBinding commentLabelBinding = binding;
        return commentLabelBinding;
    }

    /**
     * The fields must be set before updateColors runs, because it returns early while state or
     * labelColor is null. The Glide load completes later, but the color filter set on the
     * ImageView still applies when the image arrives.
     */
    public final void bind(LabelParams labelParams, ThemeParams themeParams, LabelViewState state) {
        this.labelId = labelParams.id;
        this.labelColor = labelParams.color;
        this.state = state;
        this.themeParams = themeParams;
        getBinding().landazoCoreTvLabel.setText(labelParams.text);
        com.bumptech.glide.Glide.with(getContext()).load(labelParams.iconUrl)
            .into(getBinding().landazoCoreIvLabel);
        updateColors();
    }

    public final void updateColors() {
        ThemeParams themeParams = this.themeParams;
        // With no theme the flag is null, and the view is painted as in light mode.
        Boolean darkModeFlag = themeParams == null ? null : themeParams.isDarkModeEnabled(getContext());
        final boolean isDarkMode = Boolean.TRUE.equals(darkModeFlag);
        LabelViewState currentState = this.state;
        // Returning here leaves the previous background and colors in place.
        if (currentState == null) {
            return;
        }
        Integer labelColor = this.labelColor;
        if (labelColor == null) {
            return;
        }
        final int color = labelColor.intValue();
        int ordinal = currentState.ordinal();
        // Opaque white fill, or the theme's dark background in dark mode, with a 1dp stroke
        // in the label color. Mask 2 drops alpha, so the fill stays fully opaque.
        if (ordinal == 0) {
            int backgroundColor = Color.WHITE;
            if (isDarkMode && themeParams != null) {
                backgroundColor = themeParams.darkBackgroundColor;
            }
            applyRoundedBackground(this, backgroundColor, null, Integer.valueOf(color), 2);
            getBinding().landazoCoreTvLabel.setTextColor(color);
            getBinding().landazoCoreIvLabel.setColorFilter(color);
        } else if (ordinal == 1) {
            // Solid fill in the label color at alpha 178 of 255, about 70 percent. Mask 4 drops
            // the stroke, and the text and icon turn white.
            applyRoundedBackground(this, color, Integer.valueOf(178), null, 4);
            getBinding().landazoCoreTvLabel.setTextColor(Color.WHITE);
            getBinding().landazoCoreIvLabel.setColorFilter(Color.WHITE);
        } else if (ordinal == 2) {
            // Faint fill with alpha (int)(0.2 * 255) = 51 in dark mode and (int)(0.1 * 255) = 25
            // otherwise, since 25.5 truncates. The text and icon keep the full label color. An
            // ordinal above 2 changes nothing.
            applyRoundedBackground(this, color, Integer.valueOf((int) ((isDarkMode ? 0.2 : 0.1) * 255)), null, 4);
            getBinding().landazoCoreTvLabel.setTextColor(color);
            getBinding().landazoCoreIvLabel.setColorFilter(color);
        }
    }

    // Bits set in mask mark the optional arguments that fall back to null.
    public static void applyRoundedBackground(CommentLabelView commentLabelView, int color, Integer alpha, Integer strokeColor, int mask) {
        if ((mask & 2) != 0) {
            alpha = null;
        }
        if ((mask & 4) != 0) {
            strokeColor = null;
        }
        // Each call builds a new drawable and replaces the view's background.
        final GradientDrawable gradientDrawable = new GradientDrawable();
        // The 3dp corner and 1dp stroke are converted to pixels by density. At 2.0 that gives 6px
        // corners and a 2px stroke; at 1.5 the stroke truncates from 1.5 to 1px.
        final float density = commentLabelView.getResources().getDisplayMetrics().density;
        gradientDrawable.setCornerRadius(3 * density);
        gradientDrawable.setColor(color);
        if (alpha != null) {
            gradientDrawable.setAlpha(alpha.intValue());
        }
        if (strokeColor != null) {
            gradientDrawable.setStroke((int) (1 * density), strokeColor.intValue());
        }
        commentLabelView.setBackground(gradientDrawable);
    }

    public final String getLabelId() {
        String str = this.labelId;
        return str;
    }

    /**
     * A view in READING ignores selection. Any other state, including null before bind, becomes
     * WRITING_SELECTED or WRITING_IDLE, and updateColors repaints only if a label color is already
     * set.
     */
    public final void setIsSelected(boolean selected) {
        LabelViewState state = this.state;
        if (state == LabelViewState.READING) {
            return;
        }
        if (!selected) {
            state = LabelViewState.WRITING_IDLE;
        } else {
            state = LabelViewState.WRITING_SELECTED;
        }
        this.state = state;
        updateColors();
    }

    public CommentLabelView(Context context) {
        this(context, null, 6, 0);
    }

    public CommentLabelView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 4, 0);
    }

    /**
     * Bit 2 of mask discards the attribute set, and marker is never read. The one-argument
     * constructor passes 6, so the attributes become null. The two-argument constructor passes 4,
     * whose bit 2 is clear, so the attributes are kept. Both paths end with defStyleAttr 0.
     */
    public CommentLabelView(Context context, AttributeSet attributeSet, int mask, int marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, 0);
    }

    public CommentLabelView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // The layout is inflated with attachToRoot false and then added by hand, so its root is
        // the child that this FrameLayout adds here.
        View view = LayoutInflater.from(context).inflate(R.layout.landazo_core_layout_comment_label, this, false);
        addView(view);
        // missingId follows the lookup in progress, so the exception names the first required
        // child that was not found.
        int missingId = R.id.landazo_core_iv_label;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.landazo_core_iv_label);
        if (imageView != null) {
            missingId = R.id.landazo_core_tv_label;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.landazo_core_tv_label);
            if (textView != null) {
                this.binding = new CommentLabelBinding((ConstraintLayout) view, imageView, textView);
                return;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
