package com.solletix.core.viewmodels.helpers;

/** A new value, and whether the view should animate to it. */
public class Change<T> {
  public final T value;
  public final boolean animated;

  public Change(T value, boolean animated) {
    this.value = value;
    this.animated = animated;
  }
}
