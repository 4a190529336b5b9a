/*
 * Routes text settings for a toolbar to its first TextView child, which it treats as the title,
 * and tints the navigation and overflow icons. The title colour is set on the toolbar itself, so
 * the themable remembers the last colour it set to answer getForegroundColor.
 */
package com.solletix.core.library.theming.themables;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.solletix.core.ui.Toolbar;

/**
 * Text settings reach the toolbar's title, the icon colour its navigation and overflow icons.
 */
public class ToolbarThemable extends ViewThemable<Toolbar> {
    /**
     * Zero until setForegroundColor runs; getForegroundColor returns this value, not the title's
     * current colour.
     */
    private int foregroundColor;

    public ToolbarThemable(Toolbar view) {
        super(view);
    }

    @Override
    protected TextView textView() {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof TextView) return (TextView) view.getChildAt(i);
        }
        // With no TextView child yet, this returns null and every text setter does nothing.
        return null;
    }

    @Override
    public int getForegroundColor() {
        return foregroundColor;
    }

    /**
     * The int overload in the base class ends up here too, so both forms update the stored colour.
     */
    @Override
    public void setForegroundColor(ColorStateList colors) {
        foregroundColor = colors.getDefaultColor();
        view.setTitleTextColor(colors);
    }

    @Override
    public void setIconColor(int color) {
        for (Drawable icon : new Drawable[]{view.getNavigationIcon(), view.getOverflowIcon()}) {
            // A missing icon is skipped, so toolbars without navigation or overflow icons still
            // work.
            if (icon != null) icon.setTint(color);
        }
    }
}
