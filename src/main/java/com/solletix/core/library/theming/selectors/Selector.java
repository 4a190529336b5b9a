package com.solletix.core.library.theming.selectors;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/** Minimal stand-in for the theming selectors (the theming work replaces it). */
public abstract class Selector {

  public static class Builder {
    private final Class<?> viewClass;
    private final Set<String> styleClasses = new LinkedHashSet<>();

    private Builder(Class<?> viewClass) {
      this.viewClass = viewClass;
    }

    public static Builder sel() {
      return new Builder(null);
    }

    /** Adds the style classes named by the given string resources. */
    public Builder c(Context context, int... classIds) {
      for (int id : classIds) styleClasses.add(context.getString(id));
      return this;
    }

    public Builder c(Context context, Integer[] classIds) {
      for (Integer id : classIds) styleClasses.add(context.getString(id));
      return this;
    }

    /** Adds the class named by a string resource and a literal style class. */
    public Builder c(Context context, int classId, String styleClass) {
      styleClasses.add(context.getString(classId));
      styleClasses.add(styleClass);
      return this;
    }

    @SuppressWarnings("unchecked")
    public <T> SimpleSelector<T> build() {
      return new SimpleSelector<>((Class<T>) viewClass, null, styleClasses.isEmpty() ? null : styleClasses);
    }
  }
}
