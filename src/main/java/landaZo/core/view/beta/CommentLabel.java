/*
 * Label view that inflates a LinearLayout holding an icon and text. It shows its state through the
 * level and tint of that layout's background drawable. bind stores the color, sets the text, loads
 * the icon URL with Glide, and then repaints through setState. setSelected switches between the
 * two writing states, but only after the state has left its initial READING value.
 */
package landaZo.core.view.beta;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.doapps.android.mln.MLN_4b58f048a3aff4df5db305a0cdf5a273.R;

import betamodel.LabelState;

import model.LabelParams;

public final class CommentLabel extends FrameLayout {

    public final LinearLayout root;
    public final TextView textView;
    public final ImageView icon;
    /**
     * The label starts in READING, so setSelected has no effect until bind has run.
     */
    public LabelState state = LabelState.READING;
    public Integer labelColor;

    public static void bind(CommentLabel commentLabel, LabelParams labelParams) {
        LabelState labelState = commentLabel.state;
        commentLabel.labelColor = labelParams.color;
        commentLabel.textView.setText(labelParams.text);
        com.bumptech.glide.Glide.with(commentLabel.getContext())
            .load(labelParams.iconUrl)
            .into(commentLabel.icon);
        // The first call repaints in the state the label already had. The second always leaves it
        // in WRITING_IDLE.
        commentLabel.setState(labelState);
        commentLabel.setState(LabelState.WRITING_IDLE);
    }

    /**
     * The state is stored before the color is checked. With no color yet, the state still changes
     * but nothing is repainted.
     */
    private final void setState(LabelState labelState) {
        this.state = labelState;
        Integer num = this.labelColor;
        if (num == null) {
            return;
        }
        int color = num.intValue();
        int ordinal = labelState.ordinal();
        if (ordinal == 0) {
            // Each state picks a background level (2, 1 or 0 for ordinals 0, 1 and 2) and tints it
            // with the label color. Only ordinal 1 draws the text and icon in white. An ordinal
            // above 2 records the state and repaints nothing.
            this.root.getBackground().setLevel(2);
            this.root.getBackground().setTint(color);
            this.textView.setTextColor(color);
            this.icon.setColorFilter(color);
            return;
        }
        if (ordinal == 1) {
            this.root.getBackground().setLevel(1);
            this.root.getBackground().setTint(color);
            this.textView.setTextColor(Color.WHITE);
            this.icon.setColorFilter(Color.WHITE);
            return;
        }
        if (ordinal != 2) {
            return;
        }
        this.root.getBackground().setLevel(0);
        this.root.getBackground().setTint(color);
        this.textView.setTextColor(color);
        this.icon.setColorFilter(color);
    }

    @Override
    public void setSelected(boolean selected) {
        // The platform's selected flag is updated first, even when the label is in READING and its
        // colors stay the same.
        super.setSelected(selected);
        if (this.state == LabelState.READING) {
            return;
        }
        setState(!selected ? LabelState.WRITING_IDLE : LabelState.WRITING_SELECTED);
    }

    public CommentLabel(Context context) {
        this(context, null, 6, 0);
    }

    public CommentLabel(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 4, 0);
    }

    public CommentLabel(Context context, AttributeSet attributeSet, int mask, int marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, 0);
    }

    public CommentLabel(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.landazo_core_comment_label_b, this, false);
        addView(view);
        int missingId = R.id.landazo_core_iv_label;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.landazo_core_iv_label);
        if (imageView != null) {
            missingId = R.id.landazo_core_tv_label;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.landazo_core_tv_label);
            if (textView != null) {
                LinearLayout linearLayout = (LinearLayout) view;
                this.root = linearLayout;
                // mutate gives this view its own drawable state, so the level and tint set later
                // do not change other views drawing the same resource.
                linearLayout.getBackground().mutate();
                this.icon = imageView;
                this.textView = textView;
                return;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
