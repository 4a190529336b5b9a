/*
 * Holds one value that may be null, and uses a single shared instance for empty. Every factory and
 * accessor treats a non-null value as present. Equality and hash compare the held values, so any
 * two empties are equal. of(null) throws at creation, and get on an empty throws
 * NoSuchElementException.
 */
package com.solletix.core.util;

import androidx.annotation.Nullable;

import java.util.NoSuchElementException;
import java.util.Objects;

/** A value that may be absent; usable as an Rx item, unlike null. */
public final class Optional<T> {
  /**
   * Shared by every empty Optional of any type. The unchecked cast in empty() relies on this,
   * since an empty holds no T.
   */
  private static final Optional<?> EMPTY = new Optional<>(null);
  private final T value;

  private Optional(T value) {
    this.value = value;
  }

  public static <T> Optional<T> of(T value) {
    return new Optional<>(Objects.requireNonNull(value));
  }

  @SuppressWarnings("unchecked")
  public static <T> Optional<T> empty() {
    return (Optional<T>) EMPTY;
  }

  public static <T> Optional<T> ofNullable(@Nullable T value) {
    return value == null ? empty() : new Optional<>(value);
  }

  public boolean isPresent() {
    return value != null;
  }

  public boolean isNotPresent() {
    return value == null;
  }

  public T get() {
    if (value == null) throw new NoSuchElementException("No value present");
    return value;
  }

  @Nullable
  public T getValueOrNull() {
    return value;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Optional && Objects.equals(value, ((Optional<?>) o).value);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(value);
  }

  @Override
  public String toString() {
    return value == null ? "Optional.empty" : "Optional[" + value + "]";
  }
}
