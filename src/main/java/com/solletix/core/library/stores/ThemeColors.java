/*
 * Declares the nineteen int colour getters a store palette provides, grouped by role: text, tint,
 * menu bar, title and status bars, dividers, ripple, errors and backgrounds.
 */
package com.solletix.core.library.stores;

/**
 * A store's colour palette.
 */
public interface ThemeColors {
    int dividerColor();

    int errorColor();

    int inactiveColor();

    int menuBarColor1();

    int menuBarColor2();

    int menuBarColor3();

    int popoverBackgroundColor();

    int productBackgroundColor();

    int rippleColor();

    int specialTextColor1();

    int specialTextColor2();

    int specialTextColor3();

    int statusBarColor();

    int textColor1();

    int textColor2();

    int tintColor1();

    int tintColor2();

    int tintColor3();

    int titleBarColor();
}
