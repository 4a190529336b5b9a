/*
 * Adds a third member to the pair. Equality needs another Tuple3 whose three members are all
 * equal.
 */
package com.solletix.core.library.util;

import java.util.Objects;

public class Tuple3<A, B, C> extends Tuple<A, B> {
  public final C third;

  public Tuple3(A first, B second, C third) {
    super(first, second);
    this.third = third;
  }

  public static <A, B, C> Tuple3<A, B, C> create(A first, B second, C third) {
    return new Tuple3<>(first, second, third);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Tuple3 && super.equals(o) && Objects.equals(third, ((Tuple3<?, ?, ?>) o).third);
  }

  @Override
  public int hashCode() {
    // 31 times the pair's hash plus the third member's hash; a null third adds 0.
    return 31 * super.hashCode() + Objects.hashCode(third);
  }
}
