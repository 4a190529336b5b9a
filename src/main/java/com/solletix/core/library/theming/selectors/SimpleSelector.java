package com.solletix.core.library.theming.selectors;

import java.util.Objects;
import java.util.Set;

/** Minimal stand-in (the theming work replaces it): a view class, a style id and style classes. */
public class SimpleSelector<V> extends Selector {
  public final Class<? extends V> viewClass;
  public final String styleId;
  public final Set<String> styleClasses;

  public SimpleSelector(Class<? extends V> viewClass, String styleId, Set<String> styleClasses) {
    this.viewClass = viewClass;
    this.styleId = styleId;
    this.styleClasses = styleClasses;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof SimpleSelector)) return false;
    SimpleSelector<?> s = (SimpleSelector<?>) o;
    return Objects.equals(viewClass, s.viewClass) && Objects.equals(styleId, s.styleId) && Objects.equals(styleClasses, s.styleClasses);
  }

  @Override
  public int hashCode() {
    return Objects.hash(viewClass, styleId, styleClasses);
  }
}
