package com.solletix.core.library.theming.utils;

import android.view.View;

import com.solletix.core.R;
import com.solletix.core.library.theming.ThemingEngine;
import com.solletix.core.library.theming.selectors.SimpleSelector;

/**
 * Minimal stand-in (the theming work replaces it): keeps a view's selector and theming flags as
 * view tags; the stand-in engine has no rules to apply.
 */
public final class ThemingUtils {
  private ThemingUtils() {}

  public static void applySelector(View view, SimpleSelector<? extends View> selector) {
    view.setTag(R.id.theming_selector, selector);
    setNeedsTheme(view);
  }

  public static void themeIfNeeded(ThemingEngine engine, View view) {
    view.setTag(R.id.theming_needs_theme, null);
  }

  public static void setIsThemingLeaf(View view, boolean leaf) {
    view.setTag(R.id.theming_leaf, leaf);
  }

  public static void setNeedsTheme(View view) {
    view.setTag(R.id.theming_needs_theme, true);
  }
}
