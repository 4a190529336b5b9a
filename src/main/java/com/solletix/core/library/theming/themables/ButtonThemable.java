/*
 * Extends the plain view theming so a button's background can also carry a stroke and a ripple.
 * Each setter stores its values and rebuilds the background through the overridden
 * updateBackground, which layers the stroke and the ripple over the shared colour and corner
 * shape. It also switches the strikethrough flag of the button's text.
 */
package com.solletix.core.library.theming.themables;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.widget.TextView;

/**
 * Themes a button: besides the view settings, a stroke and a ripple join its background.
 */
public class ButtonThemable<V extends View> extends ViewThemable<V> {
    /**
     * In dp, converted to pixels only when the background is built.
     */
    private int strokeWidthDp;
    private ColorStateList strokeColors;
    /**
     * Boxed so that null can mean no ripple, apart from any real colour value.
     */
    private Integer rippleColor;
    private float rippleRadiusDp;

    public ButtonThemable(V view) {
        super(view);
    }

    public void setBackgroundStrokeDp(int widthDp, ColorStateList colors) {
        strokeWidthDp = widthDp;
        strokeColors = colors;
        updateBackground();
    }

    public void setBackgroundRippleDp(int color, float radiusDp) {
        rippleColor = color;
        rippleRadiusDp = radiusDp;
        updateBackground();
    }

    public void setStrikethrough(boolean strikethrough) {
        TextView textView = textView();
        if (textView == null) return;
        int flags = textView.getPaintFlags();
        // Only the strikethrough bit changes; the other paint flags stay as they were.
        textView.setPaintFlags(strikethrough ? flags | Paint.STRIKE_THRU_TEXT_FLAG : flags & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    protected void updateBackground() {
        // With neither stroke nor ripple set, the plain colour and radius background is built.
        if (strokeColors == null && rippleColor == null) {
            super.updateBackground();
            return;
        }
        GradientDrawable shape = shape();
        // The dp width becomes whole pixels, e.g. 1 dp at density 2.625 gives 2 px.
        if (strokeColors != null) shape.setStroke((int) dp(strokeWidthDp), strokeColors);
        if (rippleColor == null) {
            view.setBackground(shape);
            return;
        }
        // The mask limits the ripple to a rectangle with rounded corners of rippleRadiusDp; its
        // colour only marks that area.
        GradientDrawable mask = new GradientDrawable();
        mask.setColor(Color.WHITE);
        mask.setCornerRadius(dp(rippleRadiusDp));
        view.setBackground(new RippleDrawable(ColorStateList.valueOf(rippleColor), shape, mask));
    }
}
