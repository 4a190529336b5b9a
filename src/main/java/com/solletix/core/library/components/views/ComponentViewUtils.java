package com.solletix.core.library.components.views;

import android.view.View;

import com.solletix.core.R;
import com.solletix.core.library.components.specs.Component;

/** The component a view currently shows, kept as a view tag. */
public final class ComponentViewUtils {
  private ComponentViewUtils() {}

  public static Component<?, ?> getComponent(View view) {
    return (Component<?, ?>) view.getTag(R.id.component);
  }

  public static void setComponent(View view, Component<?, ?> component) {
    view.setTag(R.id.component, component);
  }
}
