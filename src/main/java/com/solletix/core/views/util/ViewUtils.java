package com.solletix.core.views.util;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import com.solletix.core.library.debug.ObjectWatcher;

public final class ViewUtils {
  private ViewUtils() {}

  public static int dpToPx(int dp) {
    return Math.round(dpToPxF(dp));
  }

  public static int dpToPx(float dp) {
    return Math.round(dpToPxF(dp));
  }

  public static float dpToPxF(float dp) {
    return dp * Resources.getSystem().getDisplayMetrics().density;
  }

  public static float pxToDp(int px) {
    return px / Resources.getSystem().getDisplayMetrics().density;
  }

  /** A square of the colour, size px on each side, to space or divide a LinearLayout's children. */
  public static Drawable dividerDrawable(int color, int size) {
    GradientDrawable divider = new GradientDrawable();
    divider.setColor(color);
    divider.setSize(size, size);
    return divider;
  }

  /** Extends the view's touch area by px on every side, through a touch delegate on its parent. */
  public static void growHitArea(View view, int px) {
    View parent = (View) view.getParent();
    parent.post(() -> {
      Rect area = new Rect();
      view.getHitRect(area);
      area.inset(-px, -px);
      parent.setTouchDelegate(new TouchDelegate(area, view));
    });
  }

  /** Has the watcher watch every view below group (a closed screen's views should be collected). */
  public static void watchChildViewsRecursively(ViewGroup group, ObjectWatcher watcher) {
    if (group == null || watcher == null) return;
    for (int i = 0; i < group.getChildCount(); i++) {
      View child = group.getChildAt(i);
      watcher.watch(child);
      if (child instanceof ViewGroup) watchChildViewsRecursively((ViewGroup) child, watcher);
    }
  }
}
