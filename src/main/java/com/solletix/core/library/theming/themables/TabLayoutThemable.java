/*
 * Gives theming declarations the colour of the selected tab's indicator and the normal and
 * selected tab text colours, each passed straight to the tab layout.
 */
package com.solletix.core.library.theming.themables;

import com.google.android.material.tabs.TabLayout;

public class TabLayoutThemable extends ViewThemable<TabLayout> {

    public TabLayoutThemable(TabLayout view) {
        super(view);
    }

    public void setSelectedTabColor(int color) {
        view.setSelectedTabIndicatorColor(color);
    }

    public void setTabTextColor(int normalColor, int selectedColor) {
        view.setTabTextColors(normalColor, selectedColor);
    }
}
