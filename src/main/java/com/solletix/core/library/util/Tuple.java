/*
 * A pair with final fields, compared by value: equals and hashCode go through Objects, so null
 * members are allowed.
 */
package com.solletix.core.library.util;

import java.util.Objects;

public class Tuple<A, B> {
  public final A first;
  public final B second;

  public Tuple(A first, B second) {
    this.first = first;
    this.second = second;
  }

  public static <A, B> Tuple<A, B> create(A first, B second) {
    return new Tuple<>(first, second);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Tuple)) return false;
    Tuple<?, ?> t = (Tuple<?, ?>) o;
    return Objects.equals(first, t.first) && Objects.equals(second, t.second);
  }

  @Override
  public int hashCode() {
    return Objects.hash(first, second);
  }
}
