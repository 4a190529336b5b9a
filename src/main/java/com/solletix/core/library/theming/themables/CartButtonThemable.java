/*
 * Themes a cart button made of separate icon and badge views. Text setters reach the badge through
 * the textView override, the icon colour tints the icon image, and the badge has its own setters
 * for its background tint, text colour and padding.
 */
package com.solletix.core.library.theming.themables;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Themes a cart button made of an icon and a badge; text settings reach the badge.
 */
public class CartButtonThemable extends ViewThemable<View> {
    private final ImageView icon;
    private final TextView badge;

    public CartButtonThemable(View view, ImageView icon, TextView badge) {
        super(view);
        this.icon = icon;
        this.badge = badge;
    }

    @Override
    protected TextView textView() {
        return badge;
    }

    @Override
    public void setIconColor(int color) {
        icon.setImageTintList(ColorStateList.valueOf(color));
    }

    public void setBadgeColor(int color) {
        // Tints the badge's existing background rather than replacing it, so the badge keeps its
        // shape.
        badge.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    public void setBadgeTextColor(int color) {
        badge.setTextColor(color);
    }

    /**
     * Each dp value becomes whole pixels, e.g. 2.5 dp at density 2 gives 5 px.
     */
    public void setBadgeTextPaddingDp(float left, float top, float right, float bottom) {
        badge.setPadding((int) dp(left), (int) dp(top), (int) dp(right), (int) dp(bottom));
    }
}
