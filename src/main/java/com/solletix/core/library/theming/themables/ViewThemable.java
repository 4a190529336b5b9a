/*
 * Adapts one view to the setters that theming declarations call; subclasses redirect textView() or
 * override setters for their own view types. Text setters act through textView() and do nothing
 * when it returns null. Background colours and corner radius are stored in fields so that,
 * whichever is set last, updateBackground builds one drawable from both. Sizes given in dp become
 * pixels through the display density.
 */
package com.solletix.core.library.theming.themables;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Themes one view. Text settings reach textView() (the view itself if it is a TextView), the
 * foreground colour is the text colour, the button tint of a CompoundButton or the image tint of an
 * ImageView. Background colours and corner radius build one background together.
 */
public class ViewThemable<V extends View> implements Themable {
    protected final V view;
    /**
     * Null until a background colour is set; while it is null, changing only the corner radius
     * leaves the background alone.
     */
    protected ColorStateList backgroundColors;
    protected float cornerRadiusDp;

    public ViewThemable(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    /**
     * Subclasses can return a child instead; a null result turns every text setter into a no-op
     * and makes the text getters return 0 or false.
     */
    protected TextView textView() {
        return view instanceof TextView ? (TextView) view : null;
    }

    /**
     * E.g. 8 dp at density 2.625 gives 21 px; callers that need ints drop the fraction with a
     * cast.
     */
    protected float dp(float dp) {
        return dp * view.getResources().getDisplayMetrics().density;
    }

    @Override
    public void setTypeface(Typeface typeface) {
        TextView textView = textView();
        if (textView != null) textView.setTypeface(typeface);
    }

    @Override
    public float getTextSize() {
        TextView textView = textView();
        // Pixels divided by scaledDensity give sp, the unit setTextSize takes, so reading a size
        // and setting it back does not change it.
        return textView == null ? 0 : textView.getTextSize() / view.getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    public void setTextSize(float textSize) {
        TextView textView = textView();
        if (textView != null) textView.setTextSize(textSize);
    }

    @Override
    public int getForegroundColor() {
        TextView textView = textView();
        return textView == null ? 0 : textView.getCurrentTextColor();
    }

    @Override
    public void setForegroundColor(int color) {
        setForegroundColor(ColorStateList.valueOf(color));
    }

    @Override
    public void setForegroundColor(ColorStateList colors) {
        // The order decides the target: a CompoundButton is also a TextView, and here it gets its
        // button tinted instead of its text coloured.
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setButtonTintList(colors);
        } else if (textView() != null) {
            textView().setTextColor(colors);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageTintList(colors);
        }
    }

    @Override
    public float getLetterSpacing() {
        TextView textView = textView();
        return textView == null ? 0 : textView.getLetterSpacing();
    }

    @Override
    public void setLetterSpacing(float letterSpacing) {
        TextView textView = textView();
        if (textView != null) textView.setLetterSpacing(letterSpacing);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }

    @Override
    public void setPaddingDp(float left, float top, float right, float bottom) {
        view.setPadding((int) dp(left), (int) dp(top), (int) dp(right), (int) dp(bottom));
    }

    @Override
    public void setLineSpacing(float add, float multiplier) {
        TextView textView = textView();
        if (textView != null) textView.setLineSpacing(add, multiplier);
    }

    @Override
    public int getBackgroundColor() {
        Drawable background = view.getBackground();
        // A ColorDrawable reports its own colour; any other background reports the stored list's
        // default colour, or 0 when no colour was ever set.
        if (background instanceof ColorDrawable) return ((ColorDrawable) background).getColor();
        return backgroundColors != null ? backgroundColors.getDefaultColor() : 0;
    }

    @Override
    public void setBackgroundColor(int color) {
        setBackgroundColors(ColorStateList.valueOf(color));
    }

    public void setBackgroundColors(ColorStateList colors) {
        backgroundColors = colors;
        updateBackground();
    }

    public void setCornerRadiusDp(float radiusDp) {
        cornerRadiusDp = radiusDp;
        updateBackground();
    }

    public void setBackground(Drawable background) {
        view.setBackground(background);
    }

    public void setCircleBackgroundRipple(int color) {
        // With no content and no mask the ripple has no bounds or background of its own, and it
        // replaces whatever background the view had.
        view.setBackground(new RippleDrawable(ColorStateList.valueOf(color), null, null));
    }

    public boolean getAllCaps() {
        TextView textView = textView();
        return textView != null && textView.isAllCaps();
    }

    public void setAllCaps(boolean allCaps) {
        TextView textView = textView();
        if (textView != null) textView.setAllCaps(allCaps);
    }

    public void setTextShadow(int color, float dx, float dy, float radius) {
        TextView textView = textView();
        if (textView != null) textView.setShadowLayer(radius, dx, dy, color);
    }

    public void setElevationDp(float elevationDp) {
        view.setElevation(dp(elevationDp));
    }

    public int getVisibility() {
        return view.getVisibility();
    }

    public void setVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    public void setIconColor(int color) {
        // An ImageView gets its image tinted, a text view its compound drawables; any other view
        // is left unchanged.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageTintList(ColorStateList.valueOf(color));
        } else if (textView() != null) {
            textView().setCompoundDrawableTintList(ColorStateList.valueOf(color));
        }
    }

    protected void updateBackground() {
        if (backgroundColors == null) return;
        // A single colour with square corners gets a plain ColorDrawable; a state-dependent list
        // or a nonzero radius needs a shape, e.g. red with radius 0 gives a ColorDrawable, while
        // red with radius 4 gives a shape with 4 dp corners.
        view.setBackground(backgroundColors.isStateful() || cornerRadiusDp != 0 ? shape() : new ColorDrawable(backgroundColors.getDefaultColor()));
    }

    /**
     * A new drawable is built on every call, so a background set through setBackground is replaced
     * by the next colour or radius change.
     */
    protected GradientDrawable shape() {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(backgroundColors);
        shape.setCornerRadius(dp(cornerRadiusDp));
        return shape;
    }
}
