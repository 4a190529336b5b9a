package com.solletix.core.util;

import androidx.annotation.Nullable;

import java.util.NoSuchElementException;

/**
 * A value that may be absent; RxJava streams carry it where a null item is not allowed.
 */
public final class Optional<T> {
  private static final Optional<?> EMPTY = new Optional<>(null);

  @Nullable private final T value;

  private Optional(@Nullable T value) {
    this.value = value;
  }

  public static <T> Optional<T> of(T value) {
    if (value == null) throw new NullPointerException();
    return new Optional<>(value);
  }

  public static <T> Optional<T> ofNullable(@Nullable T value) {
    return value == null ? empty() : new Optional<>(value);
  }

  @SuppressWarnings("unchecked")
  public static <T> Optional<T> empty() {
    return (Optional<T>) EMPTY;
  }

  public boolean isPresent() {
    return value != null;
  }

  public T get() {
    if (value == null) throw new NoSuchElementException();
    return value;
  }

  @Nullable
  public T getValueOrNull() {
    return value;
  }
}
